package app.chart.grid.style;

/**
 * A cell style of a GridView: an id and the color its cells are painted with.
 */
public class GridStyle {
    public final int id;
    public final int color;

    public GridStyle(int id, int color) {
        this.id = id;
        this.color = color;
    }
}
