package unnamed;

import java.io.InterruptedIOException;

/**
 * Optional deadline, a System.nanoTime() value, for the operations it guards.
 */
public class Timeout {
    public boolean hasDeadline;
    public long deadlineNanoTime;

    public void throwIfReached() throws InterruptedIOException {
        if (deadlinePassed()) {
            throw new InterruptedIOException("deadline reached");
        }
    }

    boolean deadlinePassed() {
        return hasDeadline && System.nanoTime() - deadlineNanoTime >= 0;
    }
}
