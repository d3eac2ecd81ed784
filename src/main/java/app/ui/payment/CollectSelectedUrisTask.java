/*
 * Captures each visible list item as an image URI in the background and stores the URIs in a
 * shared SelectionState. It then posts ResetViewsRunnable to share them and restore the views.
 * state.holders must already be filled, in the same order as visibleIds.
 */
package app.ui.payment;

import android.os.AsyncTask;

import app.util.RequestFactory;

public class CollectSelectedUrisTask extends AsyncTask<Void, Void, Void>
{
    public final SelectionState state;

    public CollectSelectedUrisTask(SelectionState state)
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
                // With one visible id, the first title and subtitle are used. Otherwise they are
                // indexed by adapter position, so visibleIds {1,4} reads titles[1] and titles[4].
                state.uris.add(RequestFactory.captureView(state.activity, state.holders.get(i).itemView,
                        state.visibleIds.length == 1 ? state.titles[0] : state.titles[state.position],
                        state.visibleIds.length == 1 ? state.subtitles[0] : state.subtitles[state.position]));
            }
        }
        catch (Exception ex)
        {
            // A failure stops the loop, but the URIs collected so far are still shared after
            // onPostExecute.
            ex.printStackTrace();
        }

        return null;
    }

    @Override
    public void onPostExecute(Void aVoid)
    {
        super.onPostExecute(aVoid);

        state.handler.post(new ResetViewsRunnable(state));
    }

    @Override
    public void onPreExecute()
    {
        super.onPreExecute();

        if (state.listener != null)
            state.listener.onStart();
    }
}
