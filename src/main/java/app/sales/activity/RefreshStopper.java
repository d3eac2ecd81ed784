/*
 * Ends the pull-to-refresh spinner; it is posted to the layout so it runs from the layout's
 * message queue.
 */
package app.sales.activity;

public class RefreshStopper implements Runnable {
    public final SalesActivityFragment host;

    public RefreshStopper(SalesActivityFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.refreshLayout.setRefreshing(false);
    }
}
