/*
 * Reads bytes into a Buffer by requested count, exposing a timeout and close.
 */
package buffer;

import java.io.Closeable;

public interface BufferSource extends Closeable {
    long read(Buffer sink, long byteCount);
    Timeout timeout();
    void close();
}
