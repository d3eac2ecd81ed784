package app.sales.activity;

import l.e.a.c.m.s_2;

/**
 * Replaces both dates with the picked millisecond values, time of day included. It then refreshes
 * both labels and reloads.
 */
public class DateRangeSelectListener implements s_2 {
    public final DateRangeClickListener clickListener;

    public DateRangeSelectListener(DateRangeClickListener clickListener) {
        this.clickListener = clickListener;
    }
    @Override
    public void a(Object selection) {
        h.i.j.c<Long, Long> range = (h.i.j.c<Long, Long>) selection;
        clickListener.fragment.fromDate.setTimeInMillis(range.a_4);
        clickListener.fragment.fromDateText.setText(clickListener.format.format(clickListener.fragment.fromDate.getTime()));
        clickListener.fragment.toDate.setTimeInMillis(range.b);
        clickListener.fragment.toDateText.setText(clickListener.format.format(clickListener.fragment.toDate.getTime()));

        clickListener.fragment.loadActivities(true);
    }
}
