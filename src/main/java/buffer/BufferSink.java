/*
 * Receives a given byte count from a Buffer; also flushable, closeable and timed.
 */
package buffer;

import java.io.Closeable;
import java.io.Flushable;

public interface BufferSink extends Closeable, Flushable {

    void write(Buffer source, long byteCount);

    Timeout timeout();
    void flush();

    void close();
}
