/*
 * Lets an edit through only if the resulting text parses as an int inside an inclusive range. min
 * and max may be given in either order.
 */
package app.widgets;

import android.text.InputFilter;
import android.text.Spanned;

public class RangeInputFilter implements InputFilter {
    public int max;
    public int min;

    public RangeInputFilter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Removes the replaced range dstart..dend from the current text.
            String number = dest.toString().substring(0, dstart) + dest.toString().substring(dend, dest.toString().length());
            // Inserts the new text at dstart. Example: with "12" and "5" typed at the end (dstart
            // = dend = 2), the result is "125".
            String input = number.substring(0, dstart) + source.toString() + number.substring(dstart, number.length());
            boolean z = false;
            // Both bounds are inclusive. When min exceeds max, the checks swap, so (10, 1) accepts
            // 1 through 10.
            if (this.max > this.min ? Integer.parseInt(input) >= this.min && Integer.parseInt(input) <= this.max : Integer.parseInt(input) >= this.max && Integer.parseInt(input) <= this.min) {
                z = true;
            }
            if (z) {
                // Returning null keeps the edit unchanged, and "" drops it.
                return null;
            }
            return "";
        } catch (NumberFormatException e) {
            // Text that isn't an int, or that exceeds int range, is rejected.
            return "";
        }
    }
}
