package buffer;

/**
 * Bytes held in a circular list of segments: head is the first segment and size the byte count.
 */
public final class Buffer {
    public Segment head;
    public long size;

    public long size() {
        return size;
    }

    /** Appends byteCount bytes of source from offset. */
    public Buffer write(byte[] source, int offset, int byteCount) {
        Util.checkOffsetAndCount(source.length, offset, byteCount);
        int limit = offset + byteCount;
        while (offset < limit) {
            Segment tail = writableSegment();
            int toCopy = Math.min(limit - offset, Segment.SIZE - tail.limit);
            System.arraycopy(source, offset, tail.data, tail.limit, toCopy);
            offset += toCopy;
            tail.limit += toCopy;
        }
        size += byteCount;
        return this;
    }

    private Segment writableSegment() {
        if (head == null) {
            head = new Segment();
            head.next = head.prev = head;
            return head;
        }
        Segment tail = head.prev;
        if (tail.limit == Segment.SIZE || !tail.owner) {
            tail = tail.push(new Segment());
        }
        return tail;
    }

    /** A copy of every byte in the buffer. */
    public byte[] readByteArray() {
        byte[] result = new byte[(int) size];
        int offset = 0;
        for (Segment s = head; offset < result.length; s = s.next) {
            System.arraycopy(s.data, s.pos, result, offset, s.limit - s.pos);
            offset += s.limit - s.pos;
        }
        return result;
    }

    public ByteString snapshot() {
        return new ByteString(readByteArray());
    }
}
