/*
 * Draws a venue map whose cells are styled by section and lets the user pick one section or table
 * at a time. findSectionAt maps a cell back to its entry in sectionList, and drawContent uses it
 * to color cells per section and to place table images and the STAGE label. markSectionCells
 * restyles every cell of a section's shapes. A tap marks the touched section MAGENTA, returns the
 * previous one to SAND or CYAN according to selectedIsTable, and reports the new selection, or
 * null, to the listener. onMeasure and onLayout keep the view square and size the cells from its
 * shorter side.
 */
package money.whish.android.widget.ticketingView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

import money.whish.android.R;
import money.whish.android.response.EventShapeListResponse;
import money.whish.android.response.SectionResponse;
import money.whish.android.response.SectionShapeListResponse;
import money.whish.android.response.ShapeModelResponse;

import app.chart.grid.GridView;
import app.chart.grid.Palette;
import app.chart.grid.style.GridStyle;

public class SectionView extends GridView<GridStyle> {
    /**
     * Starts with an empty shape list so that the drawing and lookup loops can run before data is
     * set.
     */
    public EventShapeListResponse sectionList;
    /**
     * The section currently painted MAGENTA, or null; selectedIsTable records which style it goes
     * back to when it is deselected or replaced.
     */
    public SectionShapeListResponse selectedSection;
    private boolean selectedIsTable;
    public SectionListener listener;

    /**
     * The return value is ignored by onCellTouch.
     */
    public interface SectionListener {
        boolean onSectionSelected(SectionShapeListResponse data);
    }

    public SectionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        sectionList = new EventShapeListResponse();
        sectionList.setEventSectionShapeList(new ArrayList<SectionShapeListResponse>());
    }

    public EventShapeListResponse getSectionList() {
        return sectionList;
    }

    public void setListener(SectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        int cellWidth = getCellWidth();
        int cellHeight = getCellHeight();
        float left, right, top, bottom;
        // draw background
        for (int x = 0; x < getCwidth(); x++) {
            for (int y = 0; y < getCheight(); y++) {
                if (getCell(x, y) == Palette.CYAN) {
                    // findSectionAt must find a section for every CYAN, FALLBACK_RED, BLACK or
                    // DARK_LINE cell, because getSection is called on its result.
                    applyColor(paint, Palette.CYAN, findSectionAt(x, y, Palette.CYAN).getSection());
                    left = x * cellWidth;
                    top = y * cellHeight;
                    right = left + cellWidth;
                    bottom = top + cellHeight;
                    canvas.drawRect(left + 1, top + 1, right - 1, bottom - 1, paint);
                } else if (getCell(x, y) == Palette.MAGENTA) {
                    // Selected cells get one fixed color instead of going through applyColor.
                    paint.setColor(0xFFFF00FF);
                    left = x * cellWidth;
                    top = y * cellHeight;
                    right = left + cellWidth;
                    bottom = top + cellHeight;
                    canvas.drawRect(left + 1, top + 1, right - 1, bottom - 1, paint);
                } else if (getCell(x, y) == Palette.FALLBACK_RED) {
                    applyColor(paint, Palette.FALLBACK_RED, findSectionAt(x, y, Palette.FALLBACK_RED).getSection());
                    left = x * cellWidth;
                    top = y * cellHeight;
                    right = left + cellWidth;
                    bottom = top + cellHeight;
                    canvas.drawRect(left + 1, top + 1, right - 1, bottom - 1, paint);
                } else if (getCell(x, y) == Palette.LINEN) {
                    // Each LINEN cell draws the whole table image over the table's full rectangle,
                    // not just its own cell.
                    drawTable(x, y, canvas);
                } else if (getCell(x, y) == Palette.BLACK || getCell(x, y) == Palette.DARK_LINE) {
                    // DARK_LINE cells are drawn the same way as BLACK, and both use the
                    // shape-based lookup.
                    applyColor(paint, Palette.BLACK, findSectionAt(x, y, Palette.BLACK).getSection());
                    left = x * cellWidth;
                    top = y * cellHeight;
                    right = left + cellWidth;
                    bottom = top + cellHeight;
                    canvas.drawRect(left + 1, top + 1, right - 1, bottom - 1, paint);
                } else if (getCell(x, y) == Palette.NONE) {
                    Drawable img = cellDrawables.get(new Point(x, y));
                    left = x * cellWidth;
                    top = y * cellHeight;
                    right = left + cellWidth;
                    bottom = top + cellHeight;
                    // Unlike the colored fills, NONE drawables fill the whole cell with no inset.
                    img.setBounds((int) left, (int) top, (int) right, (int) bottom);
                    img.draw(canvas);
                }
            }
            for (SectionShapeListResponse section : sectionList.getEventSectionShapeList()) {
                // The stage match ignores case because the type is lowercased first;
                // getSectionType must not return null.
                if (section.getSection().getSectionType().toLowerCase().compareTo("stage") == 0) {
                    paint.setColor(Color.BLUE);
                    paint.setTextSize(15);
                    paint.setFakeBoldText(true);
                    // The position is the section's left column plus (width-1)/2 and its top row
                    // plus (height+3)/2, both in integer math, times the cell size. For x 2, width
                    // 7, y 0, height 3 and 20px cells: (2+3)*20 = 100 and (0+3)*20 = 60.
                    canvas.drawText("STAGE", (section.getSection().getXcoordinate() + (section.getSection().getWidth() - 1 ) / 2 ) * cellWidth, (section.getSection().getYcoordinate() + (section.getSection().getHeight() + 3 ) / 2 ) * cellHeight, paint);
                }
            }
        }
    }

    public void drawTable(int x, int y, Canvas canvas) {
        // SAND uses the section's own rectangle, so the table is found from any cell inside its
        // bounds.
        SectionResponse table = findSectionAt(x, y, Palette.SAND).getSection();
        Drawable img = getResources().getDrawable(R.drawable.table_img);
        // The right and bottom edges stop at the end of the last column and row. A table at x 3,
        // width 4 with 10px cells spans 30 to 70.
        img.setBounds(table.getXcoordinate() * getCellWidth(), table.getYcoordinate() * getCellHeight(), (table.getXcoordinate() + table.getWidth()) * getCellWidth(), (table.getYcoordinate() + table.getHeight()) * getCellHeight());
        img.draw(canvas);
    }

    // For shape-based types the last matching section wins; for the others the first one does.
    public SectionShapeListResponse findSectionAt(int x, int y, GridStyle type) {
        // Stays null when no section covers the cell.
        SectionShapeListResponse found = null;
        for (SectionShapeListResponse section : sectionList.getEventSectionShapeList()) {
            int sx = section.getSection().getXcoordinate();
            int sy = section.getSection().getYcoordinate();
            boolean xOK, yOK;
            // Both ranges are half-open: a section at x 3 with width 4 covers columns 3 to 6.
            if (type == Palette.FALLBACK_RED || type == Palette.SAND) {
                xOK = x >= sx && x < sx + (section.getSection().getWidth());
                yOK = y >= sy && y < sy + (section.getSection().getHeight());
                if (xOK && yOK) {
                    found = section;
                    break;
                }
            } else {
                for (ShapeModelResponse sectionShape : section.getShapeList()) {
                    xOK = x >= sectionShape.getxCoordinate() && x < sectionShape.getxCoordinate() + (sectionShape.getWidth());
                    yOK = y >= sectionShape.getyCoordinate() && y < sectionShape.getyCoordinate() + (sectionShape.getHeight());
                    if (xOK && yOK) {
                        found = section;
                        break;
                    }
                }
            }
        }
        return found;
    }

    public void markSectionCells(SectionShapeListResponse section, GridStyle type) {
        for (ShapeModelResponse shape : section.getShapeList()) {
            // The loops start at the truncated start and run while the index is below start plus
            // size, so a shape at 2 with width 3 marks columns 2, 3 and 4.
            double startx = shape.getxCoordinate();
            double starty = shape.getyCoordinate();
            double width = shape.getWidth();
            double height = shape.getHeight();
            for (int x = (int) startx; x < startx + width; x++) {
                for (int y = (int) starty; y < starty + height; y++) {
                    setCell(x, y, type);
                }
            }
        }
    }

    @Override
    public boolean onCellTouch(int x, int y, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                try{
                    if (grid[x][y] == Palette.CYAN) {
                        if (selectedSection != null) {
                            // The previous selection is restored before the new one is looked up,
                            // so only one section is MAGENTA at a time.
                            markSectionCells(selectedSection, selectedIsTable ? Palette.SAND : Palette.CYAN);
                        }
                        selectedSection = findSectionAt(x, y, Palette.CYAN);
                        selectedIsTable = false;
                        markSectionCells(selectedSection, Palette.MAGENTA);
                    } else if (grid[x][y] == Palette.MAGENTA) {
                        markSectionCells(selectedSection, selectedIsTable ? Palette.SAND : Palette.CYAN);
                        selectedSection = null;
                    }

                    else if (grid[x][y] == Palette.SAND || grid[x][y] == Palette.LINEN){
                        if (selectedSection != null) {
                            markSectionCells(selectedSection, selectedIsTable ? Palette.SAND : Palette.CYAN);
                        }
                        // Table cells are matched by the section rectangle rather than by its
                        // shapes, and the whole table is then marked through its shapes.
                        selectedSection = findSectionAt(x, y, Palette.SAND);
                        selectedIsTable = true;
                        markSectionCells(selectedSection, Palette.MAGENTA);
                    }
                }catch (Exception e){e.printStackTrace();}
                // The redraw is requested even if the try block failed partway.
                invalidate();
                if (listener != null) {
                    listener.onSectionSelected(selectedSection);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Both cell sides come from the shorter view side divided in integer math: in a 300x480
        // view with a 12x10 grid, cells are 25 wide and 30 tall, and any leftover pixels stay
        // empty.
        setCellWidth(Math.min(getWidth(), getHeight()) / getCwidth());
        setCellHeight(Math.min(getWidth(), getHeight()) / getCheight());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This replaces what the superclass measured with a square as large as the smaller side.
        int minScale = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(minScale, minScale);
    }
}
