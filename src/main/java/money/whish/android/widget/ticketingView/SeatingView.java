/*
 * Draws a seat map on a grid of styled cells and lets the user add seats to or remove them from a
 * selection. Each cell's style picks its fill color, or for NONE a drawable from cellDrawables,
 * and each seat's name is then written over its cell. setSelectedSeat installs a selection list
 * and paints its seats PINK. A tap on a GRAY or PINK cell flips it to the other style, adds or
 * removes a RequestTicket in selectedSeats and passes the list to the listener. Seat positions are
 * read straight from each seat's own x and y location, so seats and the grid share one coordinate
 * system.
 */
package money.whish.android.widget.ticketingView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import money.whish.android.request.RequestTicket;
import money.whish.android.response.SeatResponse;
import money.whish.android.response.SectionResponse;

import app.chart.grid.GridView;
import app.chart.grid.Palette;
import app.chart.grid.style.GridStyle;

public class SeatingView extends GridView<GridStyle> {
    /**
     * Seats whose names are drawn and against which touched cells are matched; it starts empty and
     * is filled by callers through this public field or getSeats.
     */
    public ArrayList<SeatResponse> seats;

    /**
     * Tickets for the seats chosen so far; setSelectedSeat replaces it and each toggle tap changes
     * it in place.
     */
    public ArrayList<RequestTicket> selectedSeats;

    /**
     * onSelectionChanged is called after a toggle and its return value is ignored; the return
     * value of onOtherTouch decides whether touches that are not DOWN or MOVE are consumed.
     */
    public interface SelectionListener {
        boolean onSelectionChanged(List<RequestTicket> data);
        boolean onOtherTouch();
    }

    public SelectionListener listener;

    public SeatingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        float density = getContext().getResources().getDisplayMetrics().density;
        seats = new ArrayList<SeatResponse>();
        selectedSeats = new ArrayList<RequestTicket>();
    }

    public ArrayList<SeatResponse> getSeats() {
        return seats;
    }

    public ArrayList<RequestTicket> getSelectedSeat(){
        return selectedSeats;
    }

    /**
     * Set the listener, which will be notified when the user change the
     * selection.
     */
    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * The section argument is not read, and every caller here passes null; the cell column is the
     * seat's x location as stored.
     */
    public int seatCellX(SectionResponse section, SeatResponse seat) {
        return seat.getxLocation();
    }

    public int seatCellY(SectionResponse section, SeatResponse seat) {
        return seat.getyLocation();
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        // Cell (x, y) spans x*cellWidth to (x+1)*cellWidth, and each fill is inset by one pixel on
        // every side so a gap shows between neighbours: with 20px cells, column 3 fills from 61 to
        // 79.
        int cellWidth = getCellWidth();
        int cellHeight = getCellHeight();
        float left, right, top, bottom;
        // draw background
        for (int x = 0; x < getCwidth(); x++) {
            for (int y = 0; y < getCheight(); y++) {
                if (getCell(x, y) == Palette.AQUA) {
                    paint.setColor(Palette.AQUA.color);
                    left = x * cellWidth;
                    top = y * cellHeight;
                    right = left + cellWidth;
                    bottom = top + cellHeight;
                    canvas.drawRect(left + 1, top + 1, right - 1, bottom - 1, paint);
                } else if (getCell(x, y) == Palette.GRAY) {
                    // GRAY goes through applyColor with no section, while the other colored styles
                    // set their palette color directly.
                    applyColor(paint, Palette.GRAY, null);
                    left = x * cellWidth;
                    top = y * cellHeight;
                    right = left + cellWidth;
                    bottom = top + cellHeight;
                    canvas.drawRect(left + 1, top + 1, right - 1, bottom - 1, paint);
                } else if (getCell(x, y) == Palette.RED_FILL) {
                    paint.setColor(Palette.RED_FILL.color);
                    left = x * cellWidth;
                    top = y * cellHeight;
                    right = left + cellWidth;
                    bottom = top + cellHeight;
                    canvas.drawRect(left + 1, top + 1, right - 1, bottom - 1, paint);
                } else if (getCell(x, y) == Palette.PINK) {
                    paint.setColor(Palette.PINK.color);
                    left = x * cellWidth;
                    top = y * cellHeight;
                    right = left + cellWidth;
                    bottom = top + cellHeight;
                    canvas.drawRect(left + 1, top + 1, right - 1, bottom - 1, paint);
                } else if (getCell(x, y) == Palette.BLUE) {
                    paint.setColor(Palette.BLUE.color);
                    left = x * cellWidth;
                    top = y * cellHeight;
                    right = left + cellWidth;
                    bottom = top + cellHeight;
                    canvas.drawRect(left + 1, top + 1, right - 1, bottom - 1, paint);
                } else if (getCell(x, y) == Palette.INK) {
                    paint.setColor(Palette.INK.color);
                    left = x * cellWidth;
                    top = y * cellHeight;
                    right = left + cellWidth;
                    bottom = top + cellHeight;
                    canvas.drawRect(left + 1, top + 1, right - 1, bottom - 1, paint);
                } else if (getCell(x, y) == Palette.NONE) {
                    // A NONE cell needs a drawable stored in cellDrawables under an equal Point,
                    // because the result is used without a null check.
                    Drawable img = cellDrawables.get(new Point(x, y));
                    left = x * cellWidth;
                    top = y * cellHeight;
                    right = left + cellWidth;
                    bottom = top + cellHeight;
                    img.setBounds((int) left + 1, (int) top + 1, (int) right - 1, (int) bottom - 1);
                    img.draw(canvas);
                }
            }
        }

        for (SeatResponse seat : seats) {
                // The text is anchored at the cell's horizontal center, and its baseline sits
                // three quarters of the way down. For 40px cells and a seat at (2, 5) this gives x
                // = 80 + 20 = 100 and y = 200 + 30 = 230, with both halves computed in integer
                // math.
                float pointx = seatCellX(null, seat) * getCellWidth()
                        + getCellWidth() / 2,
                        pointy = seatCellY(null, seat) * getCellHeight()
                                + (3 * getCellHeight() / 4);

                String label;

                label = seat.getSeatName();

                paint.setColor(Color.WHITE);

                // The text size is half the geometric mean of the cell sides: 40x40 cells give 20,
                // and 30x120 cells give sqrt(3600)/2 = 30.
                paint.setTextSize((float) (Math.sqrt(getCellHeight() * getCellWidth()) / 2));
                Rect bounds = new Rect();
                paint.getTextBounds(label, 0, label.length(), bounds);
                // center the text
            paint.setFakeBoldText(true);
                // With CENTER alignment pointx marks the middle of the text, so the label is
                // centered without shifting it by its measured width.
                paint.setTextAlign(android.graphics.Paint.Align.CENTER);
                canvas.drawText(label, pointx, pointy, paint);
        }
    }

    /**
     * The given list becomes the live selection and later taps change it. Its seats' cells are
     * only painted PINK here: cells from an earlier selection keep their style, and no redraw is
     * requested.
     */
    public void setSelectedSeat(ArrayList<RequestTicket> selectedSeats) {
        this.selectedSeats = selectedSeats;
        for(RequestTicket data : selectedSeats){
            setCell(seatCellX(null, data.getSeat()), seatCellY(null, data.getSeat()), Palette.PINK);
        }
    }

    @Override
    public boolean onCellTouch(int x, int y, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Stays null when none of seats sits on the touched cell.
                SeatResponse selectedSeat = null;
                for (SeatResponse seat : seats) {
                    if (x == seatCellX(null, seat) && y == seatCellY(null, seat)) {
                        selectedSeat = seat;
                        break;
                    }
                }
                // Any exception from the grid access or the listener is printed and dropped, so
                // the toggle is skipped but invalidate still runs.
                try{
                    // Only GRAY and PINK cells toggle; taps on other styles leave the selection as
                    // it is and only redraw.
                    if (grid[x][y] == Palette.GRAY || grid[x][y] == Palette.PINK) {
                        if (grid[x][y] == Palette.GRAY) {
                            grid[x][y] = Palette.PINK;
                            RequestTicket ticket = new RequestTicket();
                            ticket.setSeat(selectedSeat);
                            selectedSeats.add(ticket);
                        }else{
                            grid[x][y] = Palette.GRAY;
                            RequestTicket ticket = new RequestTicket();
                            ticket.setSeat(selectedSeat);
                            // A new ticket is passed, so it matches a stored entry only through
                            // RequestTicket's equals.
                            selectedSeats.remove(ticket);
                        }
                        // The listener gets the live list, not a copy.
                        if(listener != null) listener.onSelectionChanged(selectedSeats);
                    }
                }catch (Exception e){e.printStackTrace();}

                int index = event.getActionIndex();
                long t = event.getPointerId(index);
                invalidate();
                // UP then reaches the final return, so whether it is consumed depends on
                // onOtherTouch.
                break;
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                return true;
        }
        // This is reached after UP and for any other action. With no listener set, the touch
        // is not consumed here.
        return listener != null && listener.onOtherTouch();
    }
}
