/*
 * Filters a spinner adapter's items as the user types: a blank or whitespace-only query restores
 * the full source list, and any other query keeps the entries whose toString contains it, ignoring
 * case.
 */
package app.form;

import android.text.Editable;
import android.text.TextWatcher;

import app.adapters.SpinnerAdapter3;

import java.util.ArrayList;
import java.util.List;

public class SearchTextWatcher2 implements TextWatcher {
	public final ApplicationFormFragment owner;
	public final SpinnerAdapter3 filterAdapter;
	public final List sourceList;

	public SearchTextWatcher2(ApplicationFormFragment owner, SpinnerAdapter3 filterAdapter, List sourceList) {

		this.owner = owner;
		this.filterAdapter = filterAdapter;
		this.sourceList = sourceList;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String query = s.toString().trim();
		if (query.isEmpty()) {
			// The adapter receives the source list object itself, not a filtered copy.
			filterAdapter.items = (ArrayList) sourceList;
			filterAdapter.notifyDataSetChanged();
		} else {
			// keep the entries whose text contains the query, ignoring case
			ArrayList filtered = new ArrayList<>();
			// A null or empty source yields an empty result, e.g. query "ab" over a null list
			// shows nothing.
			if (sourceList != null && !sourceList.isEmpty()) {
				for (Object entry : sourceList) {
					// The query is trimmed but entries are not; " ab " becomes "ab", which matches
					// "Cab" because both sides are lowercased.
					if (entry.toString().toLowerCase().contains(query.toLowerCase())) {
						filtered.add(entry);
					}
				}
			}
			filterAdapter.items = filtered;
			filterAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
