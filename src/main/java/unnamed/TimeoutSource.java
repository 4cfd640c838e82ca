/*
 * Implements StreamSource in two modes, fixed by the constructor and stored in kind. Kind 0 wraps
 * another source and runs each read and close between enter and exit of an AsyncTimeout, turning a
 * call that outlived its deadline into a timeout exception. Kind 1 reads from an InputStream
 * directly into the sink's tail segment after checking a plain Timeout. primary and secondary hold
 * each mode's two collaborators, and sneakyThrow lets checked exceptions escape methods that
 * declare none.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class TimeoutSource implements StreamSource {
    public final int kind;
    public final Object primary;
    public final Object secondary;

    /**
     * Wrapping mode: timeout supplies the deadline, and source does the reading and closing.
     */
    public TimeoutSource(AsyncTimeout timeout, TimeoutSource source) {
        kind = 0;
        primary = timeout;
        secondary = source;
    }

    public TimeoutSource(InputStream inputStream, Timeout timeout) {
        kind = 1;
        // getClass() makes a null stream fail here with NullPointerException rather than at the
        // first read.
        inputStream.getClass();
        primary = inputStream;
        secondary = timeout;
    }

    @Override
    public final long read(DataBuffer sink, long byteCount) {
        try {
            // A null sink fails at once, in either mode.
            sink.getClass();
            switch (kind) {
                case 0: {
                    AsyncTimeout timeout = (AsyncTimeout) primary;
                    StreamSource source = (StreamSource) secondary;
                    // If the read throws IOException, exit reports whether the deadline passed,
                    // and the exception is wrapped as a timeout exception if so. Any throwable
                    // then also runs exit in the outer catch before rethrowing.
                    timeout.enter();
                    long read;
                    try {
                        try {
                            read = source.read(sink, byteCount);
                        } catch (IOException e) {
                            throw timeout.exit() ? timeout.newTimeoutException(e) : e;
                        }
                    } catch (Throwable th) {
                        timeout.exit();
                        throw th;
                    }
                    // A read that returned normally but passed the deadline still fails, with a
                    // timeout exception that has no cause.
                    if (timeout.exit()) {
                        throw timeout.newTimeoutException(null);
                    }
                    return read;
                }
                default: {
                    long result = 0L;
                    // A request for zero bytes returns 0 without touching the stream or the
                    // timeout.
                    if (byteCount != 0L) {
                        if (byteCount >= 0L) {
                            try {
                                ((Timeout) secondary).throwIfReached();
                                Segment writableSegment = sink.writableSegment(1);
                                // Reads no more than the free room in the tail segment, so one
                                // call fills at most one segment. For example, with 192 bytes free
                                // and byteCount 1000, up to 192 bytes are read.
                                int min = (int) Math.min(byteCount, Segment.SIZE - writableSegment.limit);
                                int read = ((InputStream) primary).read(writableSegment.data, writableSegment.limit, min);
                                if (read == -1) {
                                    // At end of stream, an empty tail segment is unlinked from the
                                    // sink and returned to the pool, and -1 is reported.
                                    if (writableSegment.pos == writableSegment.limit) {
                                        sink.head = writableSegment.pop();
                                        SegmentPool.recycle(writableSegment);
                                    }
                                    result = -1L;
                                } else {
                                    // The segment limit and the sink's size both grow by the bytes
                                    // read, keeping the sink's total in step with its segments.
                                    writableSegment.limit += read;
                                    result = read;
                                    sink.size += result;
                                }
                            } catch (AssertionError e) {
                                // Only an AssertionError that ErrorUtils identifies as a
                                // getsockname failure becomes an IOException; others propagate
                                // unchanged.
                                if (ErrorUtils.isGetsocknameFailure(e)) {
                                    throw new IOException(e);
                                }
                                throw e;
                            }
                        } else {
                            Checks.illegalArgument(Strings.concat("byteCount < 0: ", byteCount));
                        }
                    }
                    return result;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow itself throws the original throwable unchanged; the throw keyword only
            // satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void close() {
        try {
            switch (kind) {
                case 0: {
                    AsyncTimeout timeout = (AsyncTimeout) primary;
                    StreamSource source = (StreamSource) secondary;
                    // Closing gets the same enter, exit and timeout handling as reading.
                    timeout.enter();
                    try {
                        try {
                            source.close();
                        } catch (IOException e) {
                            throw timeout.exit() ? timeout.newTimeoutException(e) : e;
                        }
                    } catch (Throwable th) {
                        timeout.exit();
                        throw th;
                    }
                    if (timeout.exit()) {
                        throw timeout.newTimeoutException(null);
                    }
                    return;
                }
                default:
                    ((InputStream) primary).close();
                    return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Timeout timeout() {
        // Wrapping mode reports its AsyncTimeout, stream mode its plain Timeout.
        switch (kind) {
            case 0:
                return (AsyncTimeout) primary;
            default:
                return (Timeout) secondary;
        }
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 0:
                // Wrapping mode prints as AsyncTimeout.source(inner source), stream mode as
                // source(stream).
                StringBuilder builder = new StringBuilder("AsyncTimeout.source(");
                builder.append(secondary);
                builder.append(")");
                return builder.toString();
            default:
                StringBuilder sourceBuilder = new StringBuilder("source(");
                sourceBuilder.append(primary);
                sourceBuilder.append(')');
                return sourceBuilder.toString();
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
