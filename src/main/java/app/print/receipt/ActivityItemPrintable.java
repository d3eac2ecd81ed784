/*
 * Turns an activity response into receipt printer bytes. The print action's ids pick which entries
 * print and in what order, its headers and footers frame them, and the style list decides how each
 * label and value is laid out. render creates a fresh ReceiptBuilder, prints the headers through
 * printHeader, then prints each selected entry as text, a line feed or a Code 128 barcode image,
 * then the footers, and returns the builder's buffer. Image headers print only bytes already in
 * the session file cache, which ImagePrintHelper.loadImages fills, so that loading must finish
 * before render runs.
 */
package app.print.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.List;

import app.util.bytes.ByteArrays;
import app.prefs.PrinterSettings;
import app.printer.ReceiptBuilder;
import app.session.Session;
import app.ui.payment.UiUtils;

import money.whish.android.response.ActivityItemDataResponse;
import money.whish.android.response.ActivityItemHeader;
import money.whish.android.response.ActivityItemPrintActionResponse;
import money.whish.android.response.ActivityItemResponse;
import money.whish.android.response.ActivityItemStyleResponse;

public class ActivityItemPrintable implements Printable {

    public ActivityItemResponse activityResponse;
    public ArrayList<ActivityItemStyleResponse> styles;
    public Context context;
    /**
     * A value of 1 hides "index" headers in printHeader; the four-argument constructor sets 1, and
     * any other value lets them print.
     */
    public int printMode;
    public ActivityItemPrintActionResponse printAction;
    public ArrayList<Integer> ids;

    /**
     * render assigns a new builder on every call, and printHeader writes into this field, so
     * printHeader depends on render having set it first.
     */
    public ReceiptBuilder printer;

    public ActivityItemPrintable(Context context, ActivityItemResponse activityResponse, ArrayList<ActivityItemStyleResponse> styles, ActivityItemPrintActionResponse printAction) {
        this.activityResponse = activityResponse;
        this.styles = styles;
        this.context = context;
        this.printAction = printAction;
        ids = printAction.getIds();
        printMode = 1;
    }

    public ActivityItemPrintable(Context context, ActivityItemResponse activityResponse, ArrayList<ActivityItemStyleResponse> styles, ActivityItemPrintActionResponse printAction, int printMode) {
        this.activityResponse = activityResponse;
        this.styles = styles;
        this.context = context;
        this.printAction = printAction;
        ids = printAction.getIds();
        this.printMode = printMode;
    }


    @Override
    public byte[] render() {
        printer = new ReceiptBuilder();
        ArrayList<ActivityItemDataResponse> printables = new ArrayList<>();
        // Order follows ids, not the entry list: for each id the first entry with a matching id is
        // taken, an id with no match is dropped, and an id listed twice prints its entry twice.
        for (int i = 0; i < ids.size(); i++) {
            for (int j = 0; j < activityResponse.getEntries().size(); j++) {
                ActivityItemDataResponse d = activityResponse.getEntries().get(j);
                if(ids.get(i).equals(d.getId().intValue())) {
                    printables.add(d);
                    break;
                }
            }

        }
        // Headers and footers are optional; a null list prints nothing.
        if (printAction.getPrintingHeaders() != null) {
            for (int i = 0; i < printAction.getPrintingHeaders().size(); i++) {
                printHeader(printAction.getPrintingHeaders().get(i));
            }
        }
        for (int i = 0; i < printables.size(); i++)
        {
            ActivityItemDataResponse p = printables.get(i);
            // An item without an entry definition has no label or style ids, so it is skipped.
            if(null == p.getEntry()) {
                continue;
            }
            ActivityItemStyleResponse labelStyle = UiUtils.findStyleById(p.getEntry().getLabelPrintStyleId(), styles);
            ActivityItemStyleResponse valueStyle = UiUtils.findStyleById(p.getEntry().getValuePrintStyleId(), styles);

            // A value that is null or does not start with "{" is plain text; brace-prefixed values
            // are tags handled after this branch.
            if (p.getValue() == null || !p.getValue().startsWith("{")) {
                if ("SKIP_LINES".equals(p.getEntry().getLabel())) {
                    // Here the value holds a line count; a null or non-numeric value makes
                    // parseInt throw NumberFormatException, and zero or a negative count feeds
                    // nothing.
                    int number = Integer.parseInt(p.getValue());
                    if (number > 0) {
                        printer.feedLines(number);
                    }
                } else if (labelStyle != null && valueStyle != null) {
                    // if they have the same alignment, print on the same line.
                    StringBuilder sb = new StringBuilder();
                    // Label and value are joined only when both alignments are "center" or both
                    // are "left", and the label's style alone then sets size, underline and bold.
                    // Example: label "Total" with value "10.00" gives "Total 10.00", and an empty
                    // label gives just "10.00" because the space is added only after non-empty
                    // text.
                    if (("center".equals(labelStyle.getAlignment()) && "center".equals(valueStyle.getAlignment())) || ("left".equals(labelStyle.getAlignment()) && "left".equals(valueStyle.getAlignment()))) {
                        if (p.getEntry().getLabel() != null && !p.getEntry().getLabel().isEmpty()) {
                            sb.append(p.getEntry().getLabel());
                        }
                        if (!sb.toString().isEmpty()) {
                            sb.append(" ");
                        }
                        if (p.getValue() != null && !p.getValue().isEmpty()) {
                            sb.append(p.getValue());
                        }
                        // Both alignments are equal here, so the label's decides: center goes
                        // through appendStyledLine and left through appendFontText.
                        switch (labelStyle.getAlignment()) {
                            case "center":
                                printer.appendStyledLine(sb.toString(), labelStyle.getFontSize(), labelStyle.getUnderline(), labelStyle.getBold());
                                break;
                            case "left":
                                printer.appendFontText(sb.toString(), labelStyle.getFontSize(), labelStyle.getUnderline(), labelStyle.getBold());
                                break;
                        }
                    } else {
                        // print their data separately.
                        if ("separate-center".equals(labelStyle.getAlignment())) {
                            printer.appendStyledLine(p.getEntry().getLabel() + "\n", labelStyle.getFontSize(), labelStyle.getUnderline(), labelStyle.getBold());
                        }
                        if ("separate-center".equals(valueStyle.getAlignment())) {
                            printer.appendStyledLine(p.getValue(), valueStyle.getFontSize(), valueStyle.getUnderline(), valueStyle.getBold());
                        }
                    }
                } else if (labelStyle == null && valueStyle == null) {
                    // With no styles at all, both parts go out as unstyled text separated by one
                    // space.
                    printer.appendFontText(p.getEntry().getLabel() + " " + p.getValue(), null, false, false);
                } else if (labelStyle != null) {
                    // we have just the style for the label, print that way.
                    if ("separate-center".equals(labelStyle.getAlignment())) {
                        printer.appendStyledLine(p.getEntry().getLabel() + "\n", labelStyle.getFontSize(), labelStyle.getUnderline(), labelStyle.getBold());
                    } else if ("separate-left".equals(labelStyle.getAlignment())) {
                        printer.appendFontText(p.getEntry().getLabel(), labelStyle.getFontSize(), labelStyle.getUnderline(), labelStyle.getBold());
                    }
                } else {
                    // we have just the style for the value, print that way.
                    if ("separate-center".equals(valueStyle.getAlignment())) {
                        printer.appendStyledLine(p.getValue(), valueStyle.getFontSize(), valueStyle.getUnderline(), valueStyle.getBold());
                    } else if ("separate-left".equals(valueStyle.getAlignment())) {
                        printer.appendFontText(p.getValue(), valueStyle.getFontSize(), valueStyle.getUnderline(), valueStyle.getBold());
                    }
                }
                // Text entries end here, so the code below sees only brace-prefixed values.
                continue;
            }
            // Looks for "barcode" right after the opening brace, as in "{barcode}12345"; any other
            // brace-prefixed value prints nothing.
            if (p.getValue().startsWith("barcode", 1))
            {
                if (labelStyle != null && p.getEntry().getLabel() != null && !p.getEntry().getLabel().isEmpty()) {
                    String appendText = p.getEntry().getLabel() + "\n";
                    // in barcode tag the label style is used for the text on barcode.
                    if ("center".equals(labelStyle.getAlignment())) {
                        printer.appendStyledLine(appendText, labelStyle.getFontSize(), labelStyle.getUnderline(), labelStyle.getBold());
                    } else if ("left".equals(labelStyle.getAlignment())) {
                        printer.appendFontText(appendText, labelStyle.getFontSize(), labelStyle.getUnderline(), labelStyle.getBold());
                    }
                }
                // Everything after the first closing brace is the data to encode, so
                // "{barcode}12345" encodes "12345".
                String cleanedValue = p.getValue().substring(p.getValue().indexOf("}") + 1);
                Bitmap bitmap = null;

                MultiFormatWriter writer = new MultiFormatWriter();
                try {
                    // Asks for a 300 by 100 Code 128 matrix; the loop below paints each set module
                    // black and every other pixel white.
                    BitMatrix bitMatrix = writer.encode(cleanedValue, BarcodeFormat.CODE_128, 300, 100, null);
                    bitmap = Bitmap.createBitmap(bitMatrix.getWidth(), bitMatrix.getHeight(), Bitmap.Config.ARGB_8888);

                    for (int x = 0; x < bitmap.getWidth(); x++) {
                        for (int y = 0; y < bitmap.getHeight(); y++) {
                            bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                        }
                    }
                } catch (WriterException e) {
                    e.printStackTrace();
                }

                // The barcode is laid out at printer width, then encoded for the printer type:
                // raster stripes for type 0, column bit images for any other type.
                Bitmap whish = ImagePrintHelper.renderBitmap(context, bitmap);
                List<Byte> data;
                if (PrinterSettings.instance.getPrinterType() == 0) {
                    data = ImagePrintHelper.toRasterBytes(whish);
                } else {
                    data = ImagePrintHelper.toBitImageBytes(whish);
                }
                // The helpers return boxed bytes, so these are copied one by one into the array
                // that appendRaw takes.
                byte[] rasterImage = new byte[data.size()];
                for (int k = 0; k < data.size(); k++) {
                    rasterImage[k] = data.get(k);
                }
                printer.appendRaw(rasterImage);
            }
        }
        // Footer items go through printHeader as well, so they accept the same types and styles as
        // headers.
        if (printAction.getPrintingFooter() != null) {
            for (int i = 0; i < printAction.getPrintingFooter().size(); i++) {
                printHeader(printAction.getPrintingFooter().get(i));
            }
        }
        // ESC/POS GS L command (left margin) appended at the end of the receipt.
        printer.buffer = ByteArrays.concat(printer.buffer, new byte[]{0x1D, 0x4C, 0x04, 0x00});
        return printer.buffer;
    }

    /**
     * Prints one header or footer item according to its type; any type other than the four cases
     * below prints nothing.
     */
    public final void printHeader(ActivityItemHeader h) {
        ActivityItemStyleResponse style = UiUtils.findStyleById(h.getStyle(), styles);
        String data = h.getValue();
        switch (h.getType()) {
            case "SKIP_LINES":
                int number = Integer.parseInt(data);
                if (number > 0) {
                    printer.feedLines(number);
                }
                break;
            case "text":
            case "index":
                // "text" and "index" share this case, and index items are dropped when printMode
                // is 1.
                if ("index".equals(h.getType()) && printMode == 1) {
                    break;
                }
                // Text with no matching style is not printed; a center alignment goes through
                // appendStyledLine and any other alignment through appendFontText.
                if (style != null) {
                    if ("center".equals(style.getAlignment())) {
                        printer.appendStyledLine(data, style.getFontSize(), style.getUnderline(), style.getBold());
                    } else {
                        printer.appendFontText(data, style.getFontSize(), style.getUnderline(), style.getBold());
                    }
                }
                break;
            case "image":
                // The value is the cache key, the same image URL under which
                // ImagePrintHelper.loadImages stores printer bytes; an image that is not yet
                // cached is left out.
                if (Session.instance.fileCache.get(data) != null) {
                    printer.appendRaw(Session.instance.fileCache.get(data));
                }
                break;
        }
    }
}
