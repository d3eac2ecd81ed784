/*
 * Splits an item's label into lowercase words and starts a LabelWrapTask with them on the thread
 * pool, so the task can tell whole words from pieces cut by line wrapping.
 */
package app.adapters;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Arrays;

import money.whish.android.response.ItemResponse;

public class LabelSplitRunnable implements Runnable {
    public final ItemListAdapter3 adapter;
    public final ItemListAdapter3.ItemViewHolder holder;
    public final ItemResponse item;

    public LabelSplitRunnable(ItemListAdapter3 adapter, ItemListAdapter3.ItemViewHolder holder, ItemResponse item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void run() {
        // The label must be non-null; splitting on single spaces keeps empty strings between
        // doubled spaces.
        String[] separatedWords = item.getLabel().toLowerCase().split(" ");
        ArrayList<String> wordList = new ArrayList<>(Arrays.asList(separatedWords));
        new LabelWrapTask(adapter, holder, wordList, item).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
