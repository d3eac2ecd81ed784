/*
 * Waits one second in the background, captures rootView as an image with key as both its title and
 * subtitle, and appends it to list. Back on the UI thread, it shares the whole list. It then sets
 * each view named in hideIds back to the visibility stored for it in visibilityMap.
 */
package app.ui.payment;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;

import app.util.RequestFactory;
import androidx.fragment.app.FragmentActivity;

public class DelayedVisibilityTask extends AsyncTask<Void, Void, Void>
{
    public final ArrayList list;
    public final FragmentActivity activity;
    public final View rootView;
    public final String key;
    public final int[] hideIds;
    public final Map visibilityMap;

    public DelayedVisibilityTask(ArrayList list, FragmentActivity activity, View rootView, String key, int[] hideIds, Map visibilityMap)
    {
        this.list = list;
        this.activity = activity;
        this.rootView = rootView;
        this.key = key;
        this.hideIds = hideIds;
        this.visibilityMap = visibilityMap;
    }

    @Override
    public Void doInBackground(Void... voids)
    {
        try {
            Thread.sleep(1000);
        }
        catch (InterruptedException ex) {
            // An interrupted wait is only logged, and the capture still happens.
            ex.printStackTrace();
        }

        list.add(RequestFactory.captureView(activity, rootView, key, key));

        return null;
    }

    @Override
    public void onPostExecute(Void aVoid)
    {
        super.onPostExecute(aVoid);

        RequestFactory.shareUris(activity, list);

        // Restore the visibility each view had before the capture
        for (int resId : hideIds)
        {
            // Every id in hideIds needs an Integer entry in the map, because get returns null
            // otherwise and unboxing it throws.
            rootView.findViewById(resId).setVisibility((Integer)visibilityMap.get(resId));
        }
    }
}
