/*
 * Exposes the bytes of a Buffer's segment chain as an immutable byte string without copying them.
 * The constructor walks the chain twice: first to count segments, then to record each segment's
 * array, its start position and the running byte count through it, marking each recorded segment
 * as shared. Reads such as getByte and rangeEquals use segmentIndex to find the segment holding a
 * position, then translate that position into the segment's array. Operations that need contiguous
 * bytes, and serialization, copy everything into a plain ByteString through toByteArray.
 */
package buffer;

import java.util.Arrays;

/**
 * A ByteString backed by the segments of a Buffer. The segments are marked shared so that later
 * writes to the buffer don't change this string.
 */
public final class SegmentedByteString extends ByteString {
    /**
     * One data array per recorded segment, in buffer order; the arrays are referenced directly,
     * not copied.
     */
    public final transient byte[][] segments;
    /**
     * Two halves of segments.length entries each: the first holds the cumulative byte count at the
     * end of each segment, the second holds each segment's start position in its array. For
     * segments of 3 bytes at pos 5 and 4 bytes at pos 0 with byteCount 7, it is [3, 7, 5, 0].
     */
    public final transient int[] directory;

    public SegmentedByteString(Buffer buffer, int byteCount) {
        super(null);
        Util.checkOffsetAndCount(buffer.size, 0, byteCount);

        // Walk through the buffer to count how many segments we'll need.
        int offset = 0;
        int segmentCount = 0;
        // Stops at the first segment that brings the running total to byteCount or past it, so a
        // partly used last segment is still counted.
        for (Segment s = buffer.head; offset < byteCount; s = s.next) {
            int limit = s.limit;
            int pos = s.pos;
            // An empty segment would repeat a cumulative offset in the directory, so it is
            // rejected.
            if (limit == pos) {
                throw new AssertionError("s.limit == s.pos");
            }
            offset += limit - pos;
            segmentCount++;
        }

        this.segments = new byte[segmentCount][];
        this.directory = new int[segmentCount * 2];

        // Walk through the buffer again to assign segments and build the directory.
        offset = 0;
        int segmentIndex = 0;
        for (Segment s = buffer.head; offset < byteCount; s = s.next) {

            segments[segmentIndex] = s.data;
            offset += s.limit - s.pos;
            // Clamps the last entry so the string ends at byteCount even when that segment holds
            // more bytes.
            if (offset > byteCount) {
                offset = byteCount;
            }
            directory[segmentIndex] = offset;
            // Each segment's bytes start at this position in its array, since a segment's data
            // need not begin at index 0.
            directory[segments.length + segmentIndex] = s.pos;
            // Prevent writes to this segment from modifying this string.
            s.shared = true;
            segmentIndex++;
        }
    }

    /**
     * The fields are transient, so serialization writes a plain ByteString copy instead.
     */
    private Object writeReplace() {
        return toByteString();
    }

    @Override public ByteString substring(int beginIndex, int endIndex) {
        return toByteString().substring(beginIndex, endIndex);
    }

    @Override public ByteString toAsciiLowercase() {
        return toByteString().toAsciiLowercase();
    }

    @Override public byte[] toByteArray() {
        int[] directory = this.directory;

        byte[][] segments = this.segments;
        // The last cumulative offset is the total size.
        byte[] result = new byte[directory[segments.length - 1]];


        int segmentCount = segments.length;
        for (int s = 0, pos = 0; s < segmentCount; s++) {
            int segmentPos = directory[segmentCount + s];
            int nextSegmentOffset = directory[s];
            // The slice length is this segment's end offset minus the previous segment's end
            // offset.
            System.arraycopy(segments[s], segmentPos, result, pos, nextSegmentOffset - pos);
            pos = nextSegmentOffset;
        }
        return result;
    }

    @Override public String base64() {
        return toByteString().base64();
    }

    /**
     * Appends the segments to the buffer without copying bytes: each new Segment points at the
     * same array and is marked shared and not owner, then the buffer's size grows by the total.
     */
    @Override public void writeTo(Buffer buffer) {
        int pos = 0;
        for (int s = 0, segmentCount = segments.length; s < segmentCount; s++) {
            int segmentPos = directory[segmentCount + s];
            int nextSegmentOffset = directory[s];

            // The limit is the start plus this segment's length; for example, start 5 with offsets
            // 0 to 3 gives limit 8.
            Segment segment = new Segment(segments[s], segmentPos, segmentPos + nextSegmentOffset - pos,
                    true /* shared */, false /* owner */);
            Segment head = buffer.head;
            if (head == null) {
                // An empty buffer gets a one-element circular list.
                segment.prev = segment.next = segment;
                buffer.head = segment;
            } else {
                // Append to the tail.
                head.prev.push(segment);
            }
            pos = nextSegmentOffset;
        }
        buffer.size += pos;
    }

    /**
     * Returns the index of the segment that contains {@code pos}.
     */
    public final int segmentIndex(int pos) {
        // Searches the end offsets for pos + 1. With offsets [3, 7], pos 2 finds 3 at index 0,
        // while pos 3 finds no match and ~i gives insertion point 1.
        int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
        return i >= 0 ? i : ~i;
    }

    public final ByteString toByteString() {
        return new ByteString(toByteArray());
    }

    @Override public String hex() {
        return toByteString().hex();
    }

    @Override public boolean equals(Object o) {
        if (o == this) return true;
        if (o instanceof ByteString) {
            ByteString byteString = (ByteString) o;
            return byteString.size() == size()
                    && rangeEquals(0, byteString, 0, size());
        }
        return false;
    }

    @Override public int hashCode() {
        // A cached zero counts as not yet computed, so a string whose hash is zero recomputes it
        // on every call.
        int result = hash;
        if (result != 0) return result;

        // Uses the same 31-based polynomial over the bytes in order as Arrays.hashCode, walked
        // segment by segment.
        result = 1;
        for (int s = 0, segmentCount = segments.length, pos = 0; s < segmentCount; s++) {
            byte[] segment = segments[s];
            int segmentPos = directory[segmentCount + s];
            int nextSegmentOffset = directory[s];
            int segmentSize = nextSegmentOffset - pos;

            for (int i = segmentPos, limit = segmentPos + segmentSize; i < limit; i++) {
                result = 31 * result + segment[i];
            }
            pos += segmentSize;
        }
        return hash = result;
    }

    @Override public byte getByte(int pos) {
        Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1);

        int s = segmentIndex(pos);
        // This is the byte count before segment s. With directory [3, 7, 5, 0], getByte(4) picks
        // segment 1, offset 3 and start 0, and so reads segments[1][1].
        int segmentOffset = s == 0 ? 0 : directory[s - 1];
        int segmentPos = directory[segments.length + s];

        return segments[s][pos - segmentOffset + segmentPos];
    }

    @Override public int size() {
        return directory[segments.length - 1];
    }

    @Override public String utf8() {
        return toByteString().utf8();
    }

    @Override public String toString() {
        return toByteString().toString();
    }

    @Override public boolean rangeEquals(int offset, ByteString other,
                                  int otherOffset, int byteCount) {
        // A range running past either end returns false rather than throwing.
        if (offset < 0 || offset > size() - byteCount) return false;

        for (int s = segmentIndex(offset); byteCount > 0; s++) {
            int segmentOffset = s == 0 ? 0 : directory[s - 1];
            // This equals directory[s] - offset, the bytes left in this segment from offset,
            // capped by byteCount; for example, offset 1 in a 3-byte first segment gives 2.
            int segmentSize = Math.min(byteCount, directory[s] - segmentOffset + segmentOffset - offset);
            int segmentPos = directory[segments.length + s];
            int segmentstartPosition = offset - segmentOffset + segmentPos;
            // Each slice is checked through the other string's byte-array form of rangeEquals.
            if (!other.rangeEquals(otherOffset, segments[s], segmentstartPosition, segmentSize)) {
                return false;
            }
            offset += segmentSize;
            otherOffset += segmentSize;
            byteCount -= segmentSize;
        }
        return true;
    }

    @Override public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // Out-of-range offsets on either side yield false.
        if (offset < 0 || offset > size() - byteCount
                || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }

        for (int s = segmentIndex(offset); byteCount > 0; s++) {
            int segmentOffset = s == 0 ? 0 : directory[s - 1];
            int segmentSize = Math.min(byteCount, directory[s] - segmentOffset + segmentOffset - offset);
            int segmentPos = directory[segments.length + s];
            if (!Util.arrayRangeEquals(segments[s], segmentPos + offset - segmentOffset,
                    other, otherOffset, segmentSize)) {
                return false;
            }
            offset += segmentSize;
            otherOffset += segmentSize;
            byteCount -= segmentSize;
        }
        return true;
    }
}
