/*
 * Mutable state shared by CollectSelectedUrisTask and ResetViewsRunnable during one selection
 * capture pass. Beside the capture fields, it keeps the visibilities to restore afterwards for
 * each holder.
 */
package app.ui.payment;

import android.net.Uri;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.fragment.app.FragmentActivity;

public class SelectionState
{
    /**
     * Index i must hold the item for visibleIds[i].
     */
    public List<RecyclerView.ViewHolder> holders = new ArrayList<>();
    /**
     * Maps each altered holder to a map from child view id to its saved visibility, which
     * ResetViewsRunnable reads back.
     */
    public HashMap<RecyclerView.ViewHolder, HashMap<Integer,Integer>> selectionMap = new HashMap<>();
    public int position;
    public RecyclerView.ViewHolder holder;
    public ArrayList<Uri> uris = new ArrayList<>();
    public FragmentActivity activity;
    public RecyclerView recyclerView;
    public String[] titles;
    public String[] subtitles;
    public Integer[] hideIds;
    public RecyclerView.Adapter adapter;
    public int[] visibleIds;
    /**
     * The constructor does not set this, so it must be assigned before CollectSelectedUrisTask
     * finishes.
     */
    public Handler handler;
    public ProgressCallback listener;

    public SelectionState(FragmentActivity activity, RecyclerView recyclerView, String[] titles, String[] subtitles, Integer[] hideIds, int[] visibleIds, ProgressCallback listener)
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
