/*
 * Keeps at most one invoice row expanded. The adapter's placeholderView remembers the row whose
 * inner list is shown. A tap on that row collapses it, and a tap on another row collapses the old
 * one first and then expands the new one.
 */
package app.adapters;

import android.view.View;

import money.whish.android.R;

public class ExpandClickListener implements View.OnClickListener {
    public final InvoiceLogAdapter owner;
    public final View view;

    public ExpandClickListener(InvoiceLogAdapter owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // A tap on the row that is already expanded hides its list and clears the marker, so no
        // row stays expanded.
        if (owner.placeholderView != null && owner.placeholderView == view) {
            owner.placeholderView.findViewById(R.id.recyclerin).setVisibility(View.GONE);
            owner.placeholderView = null;
            return;
        }

        if (owner.placeholderView != null) {
            owner.placeholderView.findViewById(R.id.recyclerin).setVisibility(View.GONE);
        }

        view.findViewById(R.id.recyclerin).setVisibility(View.VISIBLE);
        owner.placeholderView = view;
    }
}
