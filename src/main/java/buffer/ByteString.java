/*
 * Wraps a byte array, storing the given reference, and offers UTF-8, Base64 and hex views, ASCII
 * lowercasing, substrings and range comparisons. The UTF-8 string and hashCode are computed lazily
 * and kept in transient fields. equals compares content through rangeEquals, and writeTo appends
 * all bytes to a Buffer.
 */
package buffer;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/**
 * An immutable sequence of bytes. SegmentedByteString passes null and overrides every method that
 * reads data.
 */
public class ByteString implements Serializable {
    static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    final byte[] data;
    /** Cached hashCode; 0 until computed. */
    transient int hash;
    transient String utf8;

    public ByteString(byte[] data) {
        this.data = data;
    }

    public String utf8() {
        String result = utf8;
        // The first call decodes and stores the string; later calls return the stored one.
        return result != null ? result : (utf8 = new String(data, StandardCharsets.UTF_8));
    }

    public String base64() {
        return Base64.getEncoder().encodeToString(data);
    }

    public String hex() {
        char[] result = new char[data.length * 2];
        int c = 0;
        for (byte b : data) {
            // The shift sign-extends negative bytes, and the mask keeps just the high nibble, so
            // byte -1 (0xff) yields "ff".
            result[c++] = HEX_DIGITS[(b >> 4) & 0xf];
            result[c++] = HEX_DIGITS[b & 0xf];
        }
        return new String(result);
    }

    public ByteString toAsciiLowercase() {
        byte[] lowercase = data.clone();
        for (int i = 0; i < lowercase.length; i++) {
            byte c = lowercase[i];
            // Subtracting ('A' - 'a'), which is -32, adds 32: 'A' 65 becomes 'a' 97; every other
            // byte is left unchanged.
            if (c >= 'A' && c <= 'Z') lowercase[i] = (byte) (c - ('A' - 'a'));
        }
        return new ByteString(lowercase);
    }

    public ByteString substring(int beginIndex, int endIndex) {
        // endIndex is exclusive, so equal indexes give an empty result.
        if (beginIndex < 0 || endIndex > data.length || endIndex < beginIndex) {
            throw new IllegalArgumentException("beginIndex=" + beginIndex + " endIndex=" + endIndex);
        }
        return new ByteString(Arrays.copyOfRange(data, beginIndex, endIndex));
    }

    public byte getByte(int pos) {
        return data[pos];
    }

    public int size() {
        return data.length;
    }

    public byte[] toByteArray() {
        return data.clone();
    }

    public void writeTo(Buffer buffer) {
        buffer.write(data, 0, data.length);
    }

    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        // Roles swap so that other's own byte-array overload reads other's bytes against this
        // data.
        return other.rangeEquals(otherOffset, this.data, offset, byteCount);
    }

    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // Out-of-range offsets or counts return false instead of throwing.
        return offset >= 0 && offset <= data.length - byteCount
                && otherOffset >= 0 && otherOffset <= other.length - byteCount
                && Util.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        return o instanceof ByteString
                && ((ByteString) o).size() == data.length
                && ((ByteString) o).rangeEquals(0, data, 0, data.length);
    }

    @Override
    public int hashCode() {
        int result = hash;
        // Zero marks the hash as unknown, so content whose hash really is 0 is recomputed on each
        // call.
        return result != 0 ? result : (hash = Arrays.hashCode(data));
    }

    @Override
    public String toString() {
        return "[hex=" + hex() + "]";
    }
}
