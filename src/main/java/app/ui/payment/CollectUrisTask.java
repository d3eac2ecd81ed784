/*
 * Captures each holder in state.holders as an image URI in the background, then posts
 * PostCollectRunnable to share the results.
 */
package app.ui.payment;

import android.os.AsyncTask;

import app.util.RequestFactory;

public class CollectUrisTask extends AsyncTask<Void, Void, Void>
{
    public final PhotoGridState state;

    public CollectUrisTask(PhotoGridState state)
    {
        this.state = state;
    }

    @Override
    public Void doInBackground(Void... voids)
    {
        try
        {
            for (int i = 0; i < state.visibleIds.length; i++)
            {
                state.position = state.visibleIds[i];
                // holders.get(i) must be the item for visibleIds[i]. Titles and subtitles are
                // indexed by adapter position, so both arrays must cover the largest visible id.
                state.uris.add(RequestFactory.captureView(state.activity, state.holders.get(i).itemView, state.titles[state.position], state.subtitles[state.position]));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return null;
    }

    @Override
    public void onPostExecute(Void aVoid)
    {
        super.onPostExecute(aVoid);

        state.handler.post(new PostCollectRunnable(state));
    }

    @Override
    public void onPreExecute()
    {
        super.onPreExecute();

        if (state.listener != null)
            state.listener.onStart();
    }
}
