/*
 * A static holder that is never instantiated. The multi-row share prepares the chosen rows on
 * screen, records in a SelectionState how to undo that, and leaves capture and sharing to
 * CollectSelectedUrisTask on the thread pool. The other methods forward to RequestFactory.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.adapters.ActivityItemsAdapter;
import app.ui.payment.CollectSelectedUrisTask;
import app.ui.payment.ProgressCallback;
import app.ui.payment.SelectionState;

import money.whish.android.R;

/**
 * Sharing of activity detail rows as images, the refused-permission message and the clipboard.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * Captures the details rows at positions (on screen), each with its icon shown, its menu
     * button hidden and the entry rows whose ids are in hideIds hidden, then shares the images.
     * ResetViewsRunnable puts the rows back as they were.
     */
    public static void shareRecyclerItems(FragmentActivity activity, RecyclerView recyclerView, String[] titles, String[] subtitles,
                                          Integer[] hideIds, int[] positions, ProgressCallback listener) {
        SelectionState state = new SelectionState(activity, recyclerView, titles, subtitles, hideIds, positions, listener);
        state.adapter = recyclerView.getAdapter();
        state.handler = new Handler(Looper.getMainLooper());
        // hideIds is an Integer array, so Arrays.asList gives a list of the ids and contains can
        // match the boxed child ids. An int array would give a one-element list instead.
        List<Integer> hidden = Arrays.asList(hideIds);
        for (int position : positions) {
            // Only rows that are currently laid out have a holder. For any other position this
            // lookup returns null, and the next loop throws.
            ActivityItemsAdapter.DetailsViewHolder holder =
                    (ActivityItemsAdapter.DetailsViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            HashMap<Integer, Integer> visibility = new HashMap<>();
            for (int i = 0; i < holder.rowContainer.getChildCount(); i++) {
                View child = holder.rowContainer.getChildAt(i);
                // Every child's visibility is saved before it can be hidden, keyed by view id, so
                // children with no id or with a shared id overwrite each other's entry.
                visibility.put(child.getId(), child.getVisibility());
                if (hidden.contains(child.getId())) {
                    child.setVisibility(View.GONE);
                }
            }
            holder.itemView.findViewById(R.id.icon).setVisibility(View.VISIBLE);
            holder.itemView.findViewById(R.id.more_button).setVisibility(View.GONE);
            // The saved map is kept per holder so that each row can be restored after capture.
            state.selectionMap.put(holder, visibility);
            state.holders.add(holder);
        }
        // The task starts only after every row has been prepared, and it runs on the thread pool
        // rather than AsyncTask's serial executor.
        new CollectSelectedUrisTask(state).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void shareRecyclerItem(FragmentActivity activity, RecyclerView recyclerView, String[] titles, String[] subtitles,
                                         Integer[] hideIds, int position, ProgressCallback listener) {
        // A single row goes through the same path as a one-element position array.
        shareRecyclerItems(activity, recyclerView, titles, subtitles, hideIds, new int[]{position}, listener);
    }

    public static void showPermissionMessage(FragmentActivity activity, int messageId) {
        RequestFactory.showMessage(activity, messageId);
    }

    public static void copyToClipboard(String text, Context context) {
        RequestFactory.copyToClipboard(text, context);
    }
}
