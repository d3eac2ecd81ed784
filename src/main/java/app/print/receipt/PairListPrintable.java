/*
 * Builds a receipt that lists label and text pairs under a header line stamped with the current
 * date and time in the default time zone, formatted yyyy-MM-dd HH:mm:ss with an English locale.
 * Each pair becomes two styled lines, the label plain and the text in normal size and bold, and
 * one extra blank line follows the last pair.
 */
package app.print.receipt;

import com.garsator.android.network.bean.Pair;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.printer.ReceiptBuilder;

public class PairListPrintable implements Printable {
    public List<Pair> pairs;

    public PairListPrintable(List<Pair> pairs) {
        this.pairs = pairs;
    }

    @Override
    public byte[] render() {
        ReceiptBuilder p = new ReceiptBuilder();
        StringBuilder sb = new StringBuilder("Date: ");
        Date currentTime = new Date();
        sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(currentTime))
            .append("\n");
        p.appendFontText(sb.toString(), null, false, false);

        for (int i = 0; i < pairs.size(); i++) {
            p.appendStyledLine(pairs.get(i).getLabel(), null, false, false);
            p.appendStyledLine(pairs.get(i).getText() + "\n", "normal", false, true);
        }
        p.newLine();

        return p.buffer;
    }


}
