/*
 * Holds fixed GridStyle constants, each pairing an integer with an Android colour. Some share a
 * colour but carry different integers, such as SAND and LINEN, or BLACK, DARK_LINE and INK.
 */
package app.chart.grid;

import android.graphics.Color;

import app.chart.grid.style.GridStyle;

/**
 * All the constants are built once when the class loads, so every user shares the same GridStyle
 * objects.
 */
public class Palette {

    public static final GridStyle CYAN = new GridStyle(4, Color.CYAN);
    public static final GridStyle FALLBACK_RED = new GridStyle(5, Color.RED);
    public static final GridStyle MAGENTA = new GridStyle(6, Color.MAGENTA);
    public static final GridStyle SAND = new GridStyle(10, Color.rgb(230, 225, 222));
    public static final GridStyle LINEN = new GridStyle(11, Color.rgb(230, 225, 222));
    public static final GridStyle BLACK = new GridStyle(12, Color.BLACK);
    public static final GridStyle DARK_LINE = new GridStyle(13, Color.BLACK);

    public static final GridStyle AQUA = new GridStyle(1, Color.CYAN);
    public static final GridStyle GRAY = new GridStyle(2, Color.LTGRAY);
    public static final GridStyle BLUE = new GridStyle(3, Color.BLUE);
    public static final GridStyle RED_FILL = new GridStyle(7, Color.RED);
    public static final GridStyle PINK = new GridStyle(8, Color.MAGENTA);
    public static final GridStyle INK = new GridStyle(9, Color.BLACK);
    public static final GridStyle NONE = new GridStyle(-1000, -1000);
}
