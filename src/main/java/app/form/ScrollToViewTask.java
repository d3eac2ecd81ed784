/*
 * Runnable that moves to the UI thread and smooth-scrolls the ticketing screen's scroll view to
 * its buttons.
 */
package app.form;

import android.graphics.Point;
import android.view.View;
import android.widget.ScrollView;

/**
 * Scrolls TicketingFragment's scroll view so that buttonsLayout comes into view.
 */
public class ScrollToViewTask implements Runnable {

    public final TicketingFragment target;

    public ScrollToViewTask(final TicketingFragment seatsScreen) {
        this.target = seatsScreen;
    }

    @Override
    public void run() {
        // Requires the fragment to still be attached, since getActivity returns null otherwise.
        target.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ScrollView scrollView = target.scrollView;
                View childView = target.buttonsLayout;
                Point point = new Point();
                // point receives the child's offset within the scroll view, and only its y value
                // is used for scrolling.
                target.offsetPointToAncestor(scrollView, childView.getParent(), childView, point);
                scrollView.smoothScrollTo(0, point.y);
            }
        });
    }
}
