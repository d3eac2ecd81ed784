/*
 * Filters a RecyclerView's SpinnerAdapter2 as the user types into a search field. The master list
 * is kept unchanged, and after each edit the adapter's items are replaced by the matching subset
 * or by the full list.
 */
package app.widgets;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapters.SpinnerAdapter2;

public class CountrySearchWatcher implements TextWatcher {

    public final RecyclerView list;
    /**
     * The unfiltered source list. Each filter pass reads it and never changes it.
     */
    public final ArrayList items;

    public CountrySearchWatcher(RecyclerView list, ArrayList items) {
        this.list = list;
        this.items = items;
    }

    public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
    }

    public void onTextChanged(CharSequence s, int i, int i2, int i3) {
    }

    /**
     * Matching is a case-insensitive substring test on each item's toString(), after the query is
     * trimmed. For example, " Leb" becomes "leb" and keeps any item whose text contains it.
     * toLowerCase uses the default locale.
     */
    public void afterTextChanged(Editable s) {
        ArrayList filtered = new ArrayList();
        String text = s.toString().trim().toLowerCase();
        // An empty query restores the master list reference itself instead of filtering.
        if (text.isEmpty()) {
            SpinnerAdapter2 listAdapter = (SpinnerAdapter2) this.list.getAdapter();
            listAdapter.items = this.items;
            listAdapter.notifyDataSetChanged();
            return;
        }
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).toString().toLowerCase().contains(text)) {
                filtered.add(this.items.get(i));
            }
        }
        // The cast requires the list's adapter to be a SpinnerAdapter2; any other adapter throws
        // ClassCastException.
        SpinnerAdapter2 listAdapter = (SpinnerAdapter2) this.list.getAdapter();
        listAdapter.items = filtered;
        listAdapter.notifyDataSetChanged();
    }
}
