package app.form;

import l.e.a.c.m.s_2;

/**
 * Applies a picked range to both dates at once, then reloads a single time.
 */
public class DateRangeSelectListener implements s_2 {
    public final DateRangeClickListener clickListener;

    public DateRangeSelectListener(final DateRangeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void a(Object o) {
        h.i.j.c<Long, Long> range = (h.i.j.c<Long, Long>) o;

        // setTimeInMillis replaces the time of day as well, unlike the single-day pickers, which
        // keep it.
        clickListener.fragment.fromDate.setTimeInMillis(range.a_4);
        clickListener.fragment.fromDateView.setText(clickListener.format.format(clickListener.fragment.fromDate.getTime()));

        clickListener.fragment.toDate.setTimeInMillis(range.b);
        clickListener.fragment.toDateView.setText(clickListener.format.format(clickListener.fragment.toDate.getTime()));

        clickListener.fragment.loadFilteredNotifications();
    }
}
