package app.form;

import android.view.View;

import java.text.SimpleDateFormat;

import l.e.a.c.m.q_2;

/**
 * Opens a range picker preset to the current start and end dates.
 */
public class DateRangeClickListener implements View.OnClickListener {
    public final NotificationsFragment fragment;
    public final SimpleDateFormat format;

    public DateRangeClickListener(final NotificationsFragment fragment, final SimpleDateFormat format) {
        this.fragment = fragment;
        this.format = format;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while a range picker is showing, so at most one is open.
        if (fragment.rangePicker != null && fragment.rangePicker.isVisible()) {
            return;
        }

        q_2.d builder =
                q_2.d.b();
        builder.d = "Select Range";
        builder.c = 0;
        // Both bounds are passed as epoch milliseconds.
        Long from = fragment.fromDate.getTime().getTime();
        Long to = fragment.toDate.getTime().getTime();
        h.i.j.c<Long, Long> range =
                new h.i.j.c<>(from, to);
        builder.e = range;

        fragment.rangePicker = builder.a();
        // The listener is attached before show so the selection is not lost.
        fragment.rangePicker.h_3.add(new DateRangeSelectListener(this));
        fragment.rangePicker.show(fragment.getChildFragmentManager(), "Date Range Picker");
    }
}
