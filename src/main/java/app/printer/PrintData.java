/*
 * Collects receipts as rendered byte arrays in the order they are added; getData returns the live
 * list, which the print tasks send one entry at a time.
 */
package app.printer;

import app.print.receipt.Printable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrintData implements Serializable {

    private List<byte[]> mData;

    public PrintData() {
        mData = new ArrayList<>();
    }

    public PrintData add(Printable printable) {
        mData.add(printable.render());
        return this;
    }

    public List<byte[]> getData() {
        return mData;
    }
}
