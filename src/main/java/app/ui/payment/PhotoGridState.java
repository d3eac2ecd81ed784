/*
 * Mutable state shared by ItemViewMeasureRunnable, CollectUrisTask and PostCollectRunnable during
 * one capture pass. holders and uris fill up as the pass goes, and position is overwritten at each
 * step.
 */
package app.ui.payment;

import android.net.Uri;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentActivity;

public class PhotoGridState
{
    /**
     * Index i must hold the measured item for visibleIds[i].
     */
    public List <RecyclerView.ViewHolder> holders = new ArrayList<>();
    public int position;
    public RecyclerView.ViewHolder holder;
    public View view;
    public ArrayList<Uri> uris = new ArrayList<>();
    public FragmentActivity activity;
    public RecyclerView recyclerView;
    public String[] titles;
    public String[] subtitles;
    public int[] hideIds;
    /**
     * The constructor does not set this or handler, so both must be assigned before the runnables
     * and the task use them.
     */
    public RecyclerView.Adapter adapter;
    public int[] visibleIds;
    public Handler handler;
    public ProgressCallback listener;

    public PhotoGridState(FragmentActivity activity, RecyclerView recyclerView, String[] titles, String[] subtitles, int[] hideIds, int[] visibleIds, ProgressCallback listener)
    {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.titles = titles;
        this.subtitles = subtitles;
        this.hideIds = hideIds;
        this.visibleIds = visibleIds;
        this.listener = listener;
    }
}
