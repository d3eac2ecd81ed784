/*
 * Builds a receipt's printer command bytes in buffer, adding one text command per call by
 * concatenating the new chunk onto the bytes so far. Most helpers route through appendTextStyled
 * with fixed size, alignment and flag choices, and the caller reads buffer when done.
 */
package app.printer;

import app.util.bytes.ByteArrays;
import app.util.RequestFactory;
import java.util.Arrays;

import app.printer2.PrinterCommands;

public class ReceiptBuilder {

    /**
     * Always passes newline as true; null text adds nothing. Note that the flag order here is
     * isMargin before isBold, the reverse of appendTextStyled.
     */
    public ReceiptBuilder appendText(Object text, byte sizeCode, byte alignmentCode, boolean isMargin, boolean isBold) {
        if (text != null) {
            byte[] data = RequestFactory.printerText(text.toString(), sizeCode, alignmentCode, (byte) 0x1a, (byte) 0, true, isBold, isMargin);
            buffer = ByteArrays.concat(this.buffer, data);
        }

        return this;
    }

    public ReceiptBuilder appendTextStyled(Object text, byte sizeCode, byte alignmentCode, boolean newline, boolean isBold, boolean isMargin) {
        if (text != null) {
            byte[] data = RequestFactory.printerText(text.toString(), sizeCode, alignmentCode, (byte) 0x1a, (byte) 0, newline, isBold, isMargin);
            buffer = ByteArrays.concat(this.buffer, data);
        }

        return this;
    }

    public ReceiptBuilder newLine() {
        appendTextStyled("\n", PrinterCommands.fontSizeCode(null), (byte) 0, true, false, false);
        return this;
    }

    /**
     * Appends count raw line-feed bytes (0x0A) with no text command; 0 adds nothing and a negative
     * count throws.
     */
    public ReceiptBuilder feedLines(int count) {
        byte[] data = new byte[count];
        Arrays.fill(data, (byte) 0xa);

        buffer = ByteArrays.concat(this.buffer, data);
        return this;
    }

    public ReceiptBuilder appendRaw(byte[] data) {
        if (data != null) {
            buffer = ByteArrays.concat(this.buffer, data);
        }

        return this;
    }

    public ReceiptBuilder appendLine(Object text) {
        appendTextStyled(text, PrinterCommands.fontSizeCode(null), (byte) 1, true, false, false);
        return this;
    }

    /**
     * Uses alignment 1 like appendLine; bold goes to isBold and underline to the isMargin slot.
     */
    public ReceiptBuilder appendStyledLine(Object text, String fontSizeName, boolean bold, boolean underline) {
        appendTextStyled(text, PrinterCommands.fontSizeCode(fontSizeName), (byte) 1, true, bold, underline);
        return this;
    }

    public ReceiptBuilder appendLeft(Object text) {
        appendTextStyled(text, PrinterCommands.fontSizeCode(null), (byte) 0, true, false, false);
        return this;
    }

    public ReceiptBuilder appendFontText(Object text, String fontSizeName, boolean bold, boolean underline) {
        appendTextStyled(text, PrinterCommands.fontSizeCode(fontSizeName), (byte) 0, true, bold, underline);
        return this;
    }

    /**
     * Starts empty and is reassigned on each append; callers read it directly.
     */
    public byte[] buffer = new byte[0];
}
