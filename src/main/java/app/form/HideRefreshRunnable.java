/*
 * Stops the summary fragment's swipe-refresh spinner; posted to the refresh layout after a
 * successful load.
 */
package app.form;

public class HideRefreshRunnable implements Runnable {

    public final SummaryFragment fragment;

    public HideRefreshRunnable(SummaryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshLayout.setRefreshing(false);

    }
}
