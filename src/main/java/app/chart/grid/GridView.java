/*
 * Draws a square grid of equal cells with axis labels, lets the user pinch-zoom and pan it, and
 * leaves drawing each cell's contents to a subclass through drawContent. onMeasure makes the view
 * square, and onLayout and onSizeChanged work out one square cell size and shift marginLeft so the
 * grid sits centred across the width. onDraw scales the canvas about (originX, originY), draws the
 * labels, moves to the grid's top-left corner and draws the lines and then the content. Each touch
 * goes to a GestureDetector, whose scrolls move the origin, and to a ScaleGestureDetector, which
 * changes the scale factors. A touch that ends without changing scale or origin is mapped by
 * cellAt to a column and row and passed to onCellTouch.
 */
package app.chart.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

import app.chart.grid.style.GridStyle;
import money.whish.android.R;
import money.whish.android.response.SectionResponse;

/**
 * T is the value type of each cell; grid stores it as Object, so getCell and getDrawGrid use
 * unchecked casts back to T.
 */
public abstract class GridView<T> extends View {
    /**
     * Starts as NONE, becomes ZOOMED when a pinch ends and returns to NONE only if both scale
     * factors end at exactly 1; onScaleBegin uses it to decide whether to move the zoom pivot.
     */
    public enum ZoomState {NONE, ZOOMED}

    ;
    /**
     * Static, so setMinZoom and setMaxZoom change the clamp range for every GridView at once.
     */
    public static float minZoom = 1f;
    public static float maxZoom = 100f;

    public float scaleFactorX = 1;
    public float scaleFactorY = 1;
    /**
     * Pivot of the canvas scale in onDraw; onScroll moves it and onScaleBegin places it under the
     * fingers.
     */
    public float originX;
    public float originY = 0;
    /**
     * Column and row counts; they divide the usable size as ints when cell size is computed, so
     * each must be at least 1.
     */
    public int cwidth = 1, cheight = 1;

    public int gridLineColor = Color.rgb(229, 229, 229);
    /**
     * Recomputed in onDraw, onLayout and onSizeChanged, and always set to the same value there,
     * which keeps cells square.
     */
    public int cellHeight, cellWidth;
    public float marginLeft = 25, marginTop = 25;
    /**
     * The horizontal centring amount last added to marginLeft; it is subtracted again before each
     * recomputation so the shift does not pile up.
     */
    private float centerOffset = 0;
    /**
     * Snapshot taken at ACTION_DOWN so that ACTION_UP can tell a tap from a finished pan or zoom.
     */
    public float savedScaleX, savedScaleY, savedTranslationX, savedTranslationY;
    /**
     * Grid offset after the last scroll or pinch; onScaleBegin adds it when placing a new pivot.
     */
    public float cachedTranslationX, cachedTranslationY = 0;
    public int xTickStart = 0, yTickStart = 0;
    public String xLabels = "0123456789";
    public String yLabels = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public ZoomState state;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    /**
     * Indexed [column][row], with cwidth columns of cheight rows each.
     */
    public Object[][] grid;
    public Map<Point, Drawable> cellDrawables = new HashMap<>();
    public Paint paint = new Paint();

    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Divides height in pixels by vertical dots per inch; the square and root return that same
     * value, so 1920 px at 480 dpi gives 4.0.
     */
    private double getDeviceInches() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        double x = Math.pow((double) dm.heightPixels / dm.ydpi, 2);
        return Math.sqrt(x);
    }

    /**
     * Undoes the canvas transform: divides by the scale, adds the grid offset and truncates by
     * cell size. With scale 2, originX 100 and marginLeft 25 the offset is 100 - 50 - 25 = 25, so
     * x = 150 gives 75 + 25 = 100, which with 50-pixel cells is column 2.
     */
    public Point cellAt(float x, float y) {
        float scaleX, scaleY, tx, ty;
        scaleX = getScaleFactorX();
        scaleY = getScaleFactorY();
        tx = getTranslationX();
        ty = getTranslationY();
        PointF scaledXY = new PointF(x / scaleX, y / scaleY);
        return new Point((int) ((scaledXY.x + tx) / getCellWidth()), (int) ((scaledXY.y + ty) / getCellHeight()));
    }

    public T getCell(int x, int y) {
        return (T) grid[x][y];
    }


    /**
     * Writes number in base refs.length(), using the characters of refs as digits, most
     * significant first. With the 26 letters, 0 gives "A" and 27 gives 27 % 26 = 1, then 27 / 26 =
     * 1, so "BB"; with the digits, 12 gives "12". A negative number makes charAt throw.
     */
    public final String toLabel(String refs, int number) {
        int mod = refs.length();
        int position = number % mod;
        String ret = "" + refs.charAt(position);
        int div = number / mod;
        while (div != 0) {
            position = div % mod;
            ret = refs.charAt(position) + ret;
            div = div / mod;

        }
        return ret;
    }

    /**
     * Final because the constructor calls it. Array.newInstance already fills in the rows, and the
     * loop then gives each column a fresh empty row.
     */
    public final void init() {

        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
        setState(ZoomState.NONE);
        grid = (Object[][]) Array.newInstance(Object.class, cwidth, cheight);
        for (int i = 0; i < cwidth; i++) {
            grid[i] = new Object[cheight];
        }

    }

    public void setCell(int x, int y, T t) {
        grid[x][y] = t;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public int getCheight() {
        return cheight;
    }

    public int getCwidth() {
        return cwidth;
    }

    public T[][] getDrawGrid() {
        return (T[][]) grid;
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public int getGridLineColor() {
        return gridLineColor;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public float getMinZoom() {
        return minZoom;
    }

    public ScaleGestureDetector getScaleDetector() {
        return scaleDetector;
    }

    public float getScaleFactorX() {
        return scaleFactorX;
    }

    public float getScaleFactorY() {
        return scaleFactorY;
    }

    public ZoomState getState() {
        return state;
    }

    /**
     * Overrides View's property with the grid's own offset: a screen x maps back to x / scale +
     * originX - originX / scale, and marginLeft is then taken off. At scale 1 this is just
     * -marginLeft.
     */
    @Override
    public float getTranslationX() {
        return originX - (originX / scaleFactorX) - marginLeft;
    }

    @Override
    public float getTranslationY() {
        return originY - (originY / scaleFactorY) - marginTop;
    }

    public float getTrueHeight() {
        return (getHeight() - marginTop);
    }

    /**
     * Shrinks as marginLeft grows by the centring amount.
     */
    public float getTrueWidth() {
        return (getWidth() - marginLeft);
    }

    public int getxTickStart() {
        return xTickStart;
    }

    public int getyTickStart() {
        return yTickStart;
    }

    /**
     * Accepts a colour with or without a leading '#'. A string parseColor rejects, or a null
     * segment or colour, lands in the catch and uses fallbackStyle's colour.
     */
    public void applyColor(Paint paintCopy, GridStyle fallbackStyle, SectionResponse segment) {
        try {
            int color;
            if (segment.getColor().startsWith("#")) {
                color = Color.parseColor(segment.getColor());
            } else {
                color = Color.parseColor("#" + segment.getColor());
            }
            paintCopy.setColor(color);

        } catch (Exception e) {
            paintCopy.setColor(fallbackStyle.color);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The smaller side is divided by the column count and by the row count, and the smaller
        // result wins so the whole grid fits. A 400 by 400 area with 8 columns and 4 rows gives 50
        // and 100, so cells of 50.
        cellWidth = (int) Math.min(getTrueWidth(), getTrueHeight()) / cwidth;
        cellHeight = (int) Math.min(getTrueWidth(), getTrueHeight()) / cheight;
        cellWidth = cellHeight = Math.min(cellHeight, cellWidth);

        // Filled before canvas.save and scale, so the white background covers the view unscaled.
        paint.setColor(Color.WHITE);
        canvas.drawPaint(paint);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        canvas.save();
        // The labels are drawn after this scale, so they zoom and move with the grid.
        canvas.scale(scaleFactorX, scaleFactorY, originX, originY);

        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < cwidth; i++) {
            paint.setTextSize(getResources().getDimension(R.dimen.t8));
            // Column labels count from xTickStart + 1 and row labels from yTickStart, so with both
            // at 0 the first column reads "1" and the first row reads "A".
            String label = toLabel(this.xLabels, this.xTickStart + i + 1);
            canvas.drawText(label, (i * cellWidth) + (marginLeft) + (cellWidth / 2), (marginTop) - 5, paint);
        }
        for (int i = 0; i < cheight; i++) {
            paint.setTextSize(getResources().getDimension(R.dimen.t8));
            String label = toLabel(this.yLabels, this.yTickStart + i);
            // The baseline sits three quarters of the way down each row, 10 pixels left of the
            // grid edge.
            canvas.drawText(label, (marginLeft - 10), (i * cellHeight) + marginTop + (3 * cellHeight / 4), paint);
        }

        // From here on, the point (0, 0) is the grid's top-left corner, both for the lines and for
        // drawContent.
        canvas.translate(marginLeft, marginTop);

        paint.setColor(gridLineColor);

        // Uses <= so that cwidth columns get cwidth + 1 lines, closing the right edge; the row
        // loop does the same.
        for (int i = 0; i <= cwidth; i++) {
            canvas.drawLine(i * cellWidth, 0, i * cellWidth, cheight * cellHeight, paint);
        }
        for (int i = 0; i <= cheight; i++) {
            canvas.drawLine(0, i * cellHeight, cwidth * cellWidth, i * cellHeight, paint);
        }

        drawContent(canvas, paint);

        canvas.restore();
    }

    /**
     * Called on every draw with the canvas scaled and moved to the grid corner, so cell (i, j)
     * spans i * cellWidth to (i + 1) * cellWidth. The shared paint arrives set to gridLineColor,
     * FILL and anti-aliased.
     */
    public abstract void drawContent(Canvas canvas, Paint paint);

    /**
     * Same steps as onSizeChanged. For example, with a 500 by 500 view, margins of 25, 10 columns
     * and 5 rows: 475 / 10 = 47 and 475 / 5 = 95, so cells are 47, leaving 475 - 470 = 5 spare,
     * and marginLeft becomes 27.5. The next call first takes the 2.5 back off.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        marginLeft = marginLeft - centerOffset;
        cellWidth = (int) Math.min(getTrueWidth(), getTrueHeight()) / cwidth;
        cellHeight = (int) Math.min(getTrueWidth(), getTrueHeight()) / cheight;
        cellWidth = cellHeight = Math.min(cellHeight, cellWidth);
        float center = getTrueWidth() - (cellWidth * cwidth);
        centerOffset = center > 0 ? center / 2 : 0;
        if (center > 0) {
            marginLeft = marginLeft + (center / 2);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        marginLeft = marginLeft - centerOffset;
        cellWidth = (int) Math.min(getTrueWidth(), getTrueHeight()) / cwidth;
        cellHeight = (int) Math.min(getTrueWidth(), getTrueHeight()) / cheight;
        cellWidth = cellHeight = Math.min(cellHeight, cellWidth);
        float center = getTrueWidth() - (cellWidth * cwidth);
        centerOffset = center > 0 ? center / 2 : 0;
        if (center > 0) {
            marginLeft = marginLeft + (center / 2);
        }
    }

    /**
     * Both detectors see every event. A non-ACTION_DOWN event reaches the cell hit test in
     * default, including MOVE, and so does an UP or CANCEL when nothing moved.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled;
        handled = getGestureDetector().onTouchEvent(event);
        handled = handled | getScaleDetector().onTouchEvent(event);
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                savedScaleX = scaleFactorX;
                savedScaleY = scaleFactorY;
                savedTranslationX = originX;
                savedTranslationY = originY;
                // Returning true here keeps the rest of the touch sequence coming to this view.
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                // Any change since ACTION_DOWN means a pan or zoom took place, so the event is
                // consumed without touching a cell.
                if (savedScaleX != scaleFactorX
                        || savedScaleY != scaleFactorY
                        || savedTranslationX != originX
                        || savedTranslationY != originY) {
                    return true;
                }

            /* Ignore any event that is still considered a scale or
             * pan */


            default:
                int x = event.getActionIndex();
                Point clickedCellPoint = cellAt(event.getX(x), event.getY(x));
                // Only the upper bounds are checked, so the indices handed to onCellTouch come
                // straight from cellAt.
                if (clickedCellPoint.x < cwidth && clickedCellPoint.y < cheight) {
                    if ((onCellTouch(clickedCellPoint.x, clickedCellPoint.y, event) || handled)) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return handled;
                }
        }

    }

    /**
     * The default reports every cell touch as handled; its result decides what onTouchEvent
     * returns for touches inside the grid.
     */
    public boolean onCellTouch(int x, int y, MotionEvent e) {
        return true;
    }

    /**
     * Copies the old values only when the new height is larger. A smaller or equal height gives
     * every column a fresh empty row, which drops all stored values. cache[0] needs at least one
     * column.
     */
    public void setCHeight(int cheight) {
        Object[][] cache = grid;
        this.cheight = cheight;
        grid = (Object[][]) Array.newInstance(Object.class, cwidth, cheight);
        if (cheight > cache[0].length) {
            for (int x = 0; x < cwidth; x++) {
                for (int y = 0; y < cache[x].length; y++) {
                    grid[x][y] = cache[x][y];
                }
            }
        } else {
            for (int i = 0; i < cwidth; i++) {
                grid[i] = new Object[cheight];
            }
        }
    }

    /**
     * Keeps the old columns only when the new width is larger; otherwise every column starts
     * empty.
     */
    public void setCWidth(int cwidth) {
        this.cwidth = cwidth;
        Object[][] cache = grid;
        grid = (Object[][]) Array.newInstance(Object.class, cwidth, cheight);
        if (cwidth > cache.length) {
            for (int x = 0; x < cache.length; x++) {
                for (int y = 0; y < cheight; y++) {
                    grid[x][y] = cache[x][y];
                }
            }
        } else {
            for (int i = 0; i < cwidth; i++) {
                grid[i] = new Object[cheight];
            }
        }
    }

    public void setCellHeight(int cellHeight) {
        this.cellHeight = cellHeight;
    }

    public void setCellWidth(int cellWidth) {
        this.cellWidth = cellWidth;
    }

    /**
     * Does not update cwidth or cheight, so the array passed in must already have those sizes.
     */
    public void setDrawGrid(T[][] grid) {
        this.grid = grid;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    public void setGridLineColor(int gridLineColor) {
        this.gridLineColor = gridLineColor;
    }

    public void setMaxZoom(float maxZoom) {
        GridView.maxZoom = maxZoom;
    }

    public void setMinZoom(float minZoom) {
        GridView.minZoom = minZoom;
    }

    public void setScaleDetector(
            ScaleGestureDetector scaleDetector) {
        this.scaleDetector = scaleDetector;
    }

    /**
     * Not clamped to minZoom and maxZoom here; invalidate schedules a redraw at the new scale.
     */
    public void setScaleFactorX(float scaleFactorX) {
        this.scaleFactorX = scaleFactorX;
        invalidate();
    }

    public void setScaleFactorY(float scaleFactorY) {
        this.scaleFactorY = scaleFactorY;
        invalidate();
    }

    public void setState(ZoomState state) {
        this.state = state;
    }

    public void setxTickStart(int xTickStart) {
        this.xTickStart = xTickStart;
    }

    public void setyTickStart(int yTickStart) {
        this.yTickStart = yTickStart;
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float dX = distanceX / scaleFactorX;
            float dY = distanceY / scaleFactorY;
            originX += dX;
            originY += dY;
            cachedTranslationX = getTranslationX();
            cachedTranslationY = getTranslationY();
            if (cachedTranslationX + marginLeft < 0) {
                originX -= dX;
                cachedTranslationX = getTranslationX();
            }
            if ((cellAt(getWidth(), getHeight()).x) >= grid.length) {
                originX -= dX;
                cachedTranslationX = getTranslationX();
            }

            if (cachedTranslationY + marginTop < 0) {
                originY -= dY;
                cachedTranslationY = getTranslationY();
            }
            invalidate();
            return true;
        }

    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            scaleFactorX *= detector.getScaleFactor();
            scaleFactorY *= detector.getScaleFactor();
            scaleFactorX = Math.max(minZoom, Math.min(scaleFactorX, maxZoom));
            scaleFactorY = Math.max(minZoom, Math.min(scaleFactorY, maxZoom));
            invalidate();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (state != ZoomState.ZOOMED) {
                float preScaleXPoint = cachedTranslationX;
                originX = (detector.getFocusX() / scaleFactorX) + preScaleXPoint;
                float preScaleYPoint = cachedTranslationY;
                originY = (detector.getFocusY() / scaleFactorY) + preScaleYPoint;
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            cachedTranslationX = getTranslationX();
            cachedTranslationY = getTranslationY();
            setState(ZoomState.ZOOMED);
            if (scaleFactorX == 1 && scaleFactorY == 1) {
                originX = 0;
                originY = 0;
                cachedTranslationX = 0;
                cachedTranslationY = 0;
                setState(ZoomState.NONE);
                invalidate();
            }
        }

    }

}
