package unnamed;

import java.io.IOException;

/**
 * Supplies bytes into a DataBuffer. read returns the count read, or -1 at the end.
 */
public interface StreamSource {
    long read(DataBuffer sink, long byteCount) throws IOException;

    void close() throws IOException;

    Timeout timeout();
}
