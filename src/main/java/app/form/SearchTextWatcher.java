/*
 * Filters a spinner adapter's items as the user types. After each edit, the trimmed query is
 * matched case-insensitively against each item's toString. The adapter then gets either the full
 * list or the matches and is told to refresh. Only the adapter's items reference is swapped; this
 * watcher does not change the contents of the list passed at construction.
 */
package app.form;

import android.text.Editable;
import android.text.TextWatcher;

import app.adapters.SpinnerAdapter3;

import java.util.ArrayList;
import java.util.List;

public class SearchTextWatcher implements TextWatcher {

    public final ParkmeterFragment host;
    public final SpinnerAdapter3 adapter;
    public final List items;

    public SearchTextWatcher(final ParkmeterFragment host,
                             final SpinnerAdapter3 adapter,
                             final List items) {
        this.host = host;
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public void afterTextChanged(final Editable s) {
        String query = s.toString().trim();
        // The list given to the constructor must be an ArrayList or null, or this cast throws
        // ClassCastException.
        ArrayList allItems = (ArrayList) items;
        if (query.isEmpty()) {
            // No filter: show the full list again
            adapter.items = allItems;
            adapter.notifyDataSetChanged();
        } else {
            ArrayList filtered = new ArrayList<>();
            // A null or empty full list leaves the filtered list empty instead of failing.
            if (allItems != null && !allItems.isEmpty()) {
                for (Object item : allItems) {
                    // Example: query " Pa " trims and lowercases to "pa", which matches an item
                    // shown as "Main Park".
                    if (item.toString().toLowerCase().contains(query.toLowerCase())) {
                        filtered.add(item);
                    }
                }
            }
            adapter.items = filtered;
            adapter.notifyDataSetChanged();
        }
    }
}
