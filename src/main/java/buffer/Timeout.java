package buffer;

/**
 * Deadline of a BufferSource or BufferSink; this one never times out.
 */
public class Timeout {
    public static final Timeout NONE = new Timeout();
}
