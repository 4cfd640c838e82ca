package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * Times operations bracketed by enter and exit: one fails when it takes longer than timeoutNanos
 * (0 for no limit) or ends past the deadline.
 */
public class AsyncTimeout extends Timeout {
    public long timeoutNanos;
    private long enteredAt;

    public void enter() {
        enteredAt = System.nanoTime();
    }

    /**
     * Tells whether the operation begun by enter ran out of time.
     */
    public boolean exit() {
        return (timeoutNanos > 0 && System.nanoTime() - enteredAt >= timeoutNanos) || deadlinePassed();
    }

    public IOException newTimeoutException(IOException cause) {
        InterruptedIOException e = new InterruptedIOException("timeout");
        if (cause != null) {
            e.initCause(cause);
        }
        return e;
    }
}
