/*
 * A RecyclerView that, on request, sets up a vertical list or a two-column grid with decorations,
 * and swaps itself with an empty-state text view. The empty-state methods find that text by id in
 * the hosting LocationActivity, which is set only when the view is inflated with that activity as
 * its context. Each layout helper adds one more decoration, so calling helpers repeatedly stacks
 * dividers.
 */
package money.whish.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DividerItemDecoration;
import app.ui.extras.OutlineDecoration;
import app.location.LocationActivity;
import money.whish.android.R;

public class CustomRecylerView extends RecyclerView {

    /**
     * Null in the layout editor or when the context is not a LocationActivity; both empty-state
     * methods dereference it.
     */
    public LocationActivity host;

    public CustomRecylerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Skipped in the layout editor preview, so neither the host cast nor the animator setup
        // runs there.
        if (!isInEditMode()) {
            if (context instanceof LocationActivity) {
                host = (LocationActivity) context;
            }
            // Tells RecyclerView that adapter changes do not change this view's own size, so item
            // updates need no full relayout of the view.
            setHasFixedSize(true);
            setItemAnimator(new DefaultItemAnimator());
        }
    }

    public void useLinearLayoutManager() {
        setLayoutManager(new LinearLayoutManager(getContext()));
        addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    public void setGeneralGrid(int dividerHeightResource) {
        setLayoutManager(new GridLayoutManager(getContext(), 2));
        addItemDecoration(new OutlineDecoration(dividerHeightResource));
    }

    public void setGeneralLinearLayout(int dividerHeightResource) {
        setLayoutManager(new LinearLayoutManager(getContext()));
        addItemDecoration(new OutlineDecoration(dividerHeightResource));
    }


    /**
     * Shows the no_data string as the message.
     */
    public void setEmptyState(boolean emptyState) {
        setEmptyStateMessage(emptyState, host.getString(R.string.no_data));
    }

    public void setEmptyStateMessage(boolean emptyState, String message) {

        // The list and the empty text are shown exclusively: true hides the list and shows the
        // text, and false does the reverse.
        setVisibility(emptyState ? View.GONE : View.VISIBLE);
        TextView emptyStateText = (TextView) host.findViewById(R.id.empty);

        emptyStateText.setVisibility(emptyState ? View.VISIBLE : View.GONE);
        emptyStateText.setText(message);

    }
}
