/*
 * Ends a capture pass on the handler's thread by telling the listener, if any, that it finished
 * and then sharing the collected URIs.
 */
package app.ui.payment;

import app.util.RequestFactory;

public class PostCollectRunnable implements Runnable
{
    public final PhotoGridState state;

    public PostCollectRunnable(PhotoGridState photoGridState)
    {
        this.state = photoGridState;
    }

    @Override
    public void run()
    {
        if (state.listener != null)
            state.listener.onFinished();

        RequestFactory.shareUris(state.activity, state.uris);
    }
}
