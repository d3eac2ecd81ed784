/*
 * Joins two byte arrays into a new one with src first. A null src counts as empty, and an empty
 * dst returns src itself without copying it.
 */
package app.util.bytes;

public class ByteArrays
{
    public static byte[] concat(byte[] src, byte[] dst)
    {
        int srcLen = src == null ? 0 : src.length;
        int dstLen = dst.length;

        if (dstLen == 0)
            return src;

        byte [] ret = new byte[srcLen + dstLen];

        if (src != null)
            System.arraycopy(src, 0, ret, 0, srcLen);

        System.arraycopy(dst, 0, ret, srcLen, dstLen);

        return ret;
    }
}
