package app.printer2;

public class PrinterCommands
{
    /**
     * ESC E 1 turns bold on and ESC - 1 turns underline on.
     */
    public static byte[] BOLD_ON = { (byte)0x1b, (byte)'E', (byte)0x01 };
    public static byte[] UNDERLINE_ON = { (byte)0x1b, (byte)'-', (byte)0x01 };

    // Maps a font size name to its printer code; unknown or missing sizes give 0x01
    public static byte fontSizeCode(String fontSize)
    {
        byte b = (byte)0x01;

        if (fontSize == null)
            return b;

        // Matching is case-sensitive, so "Large" keeps 0x01.
        switch (fontSize)
        {
            case "normal":
                b = (byte)0x00;
                break;
            case "large":
                b = (byte)0x10;
                break;
        }

        return b;
    }
}
