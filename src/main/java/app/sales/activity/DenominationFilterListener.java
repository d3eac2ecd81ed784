/*
 * Opens a filter dialog that narrows the sales activity list to rows with chosen descriptions, the
 * column the fragment shows under its description header. A click gathers the distinct
 * descriptions of the rows the adapter currently holds and wires them to a dropdown that calls
 * SalesActivityFragment.showSelectionDialog with the key "denomination_selected". Pressing Filter
 * promotes the pending selection stored on the fragment under that key to appliedFilters, turns
 * the description header and the denomination icon to their selected look, and gives the adapter
 * only the matching rows. Nothing is stored on the listener; the fragment carries the shared
 * state.
 */
package app.sales.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;

import money.whish.android.R;
import money.whish.android.response.ActivityResponse;

public class DenominationFilterListener implements View.OnClickListener
{
    /**
     * Fragment that owns the adapter, both filter maps and the header views changed here; it is
     * set once in the constructor.
     */
    public final SalesActivityFragment fragment;

    public DenominationFilterListener(SalesActivityFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // No adapter or an empty adapter list means the click is ignored and no dialog appears.
        if (fragment.adapter != null)
        {
            if (fragment.adapter.activities != null && !fragment.adapter.activities.isEmpty())
            {
                // Distinct, non-empty descriptions of the shown activities
                final ArrayList<String> values = new ArrayList<>();
                // Duplicates and null or empty descriptions are skipped and first-seen order is
                // kept; descriptions "A", "B", "A", "" yield ["A", "B"].
                for (int i = 0; i < fragment.adapter.activities.size(); i++)
                {
                    final ActivityResponse activityResponse = fragment.adapter.activities.get(i);
                    if (activityResponse.getDescription() != null && !activityResponse.getDescription().isEmpty())
                    {
                        if (!values.contains(activityResponse.getDescription()))
                        {
                            values.add(activityResponse.getDescription());
                        }
                    }
                }
                final View filterDenominationView = fragment.getLayoutInflater().inflate(R.layout.view_filter_denomination, null);
                final TextView dropdown = (TextView) filterDenominationView.findViewById(R.id.denomination_dropdown);
                // The header's current text fills the "*" slot of the filter_by string, and the
                // dialog title reuses this text.
                dropdown.setText(fragment.getString(R.string.filter_by).replace("*", fragment.descriptionLabel.getText().toString()));
                dropdown.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The key given here is the same one the Filter button looks up in
                        // pendingFilters, so the two must be changed together.
                        SalesActivityFragment.showSelectionDialog(fragment,
                                dropdown.getText().toString(),
                                values,
                                dropdown,
                                "denomination_selected",
                                null);
                    }
                });

                final AlertDialog.Builder filterDenomination = new AlertDialog.Builder(fragment.getContext());
                filterDenomination.setPositiveButton(R.string.filter, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // If no description choice is pending, Filter only closes the dialog; the
                        // applied filters and the list stay untouched.
                        if (fragment.pendingFilters.get("denomination_selected") != null && !fragment.pendingFilters.get("denomination_selected").isEmpty())
                        {
                            fragment.appliedFilters.put("denomination_selected", fragment.pendingFilters.get("denomination_selected"));
                            // Removing the pending entry leaves no stale description choice for
                            // the next time the dialog opens.
                            fragment.pendingFilters.remove("denomination_selected");
                            if (fragment.appliedFilters.get("denomination_selected") != null && !fragment.appliedFilters.get("denomination_selected").isEmpty())
                            {
                                fragment.descriptionLabel.setTextColor(fragment.getResources().getColor(R.color.whish_pink));
                                fragment.denominationFilterIcon.setImageDrawable(ResourcesCompat.getDrawable(fragment.getActivity().getResources(), R.drawable.filter_list_selected, null));
                                final ArrayList<ActivityResponse> filteredList = new ArrayList<>();
                                // Matches against the shown rows, so the filters already applied
                                // stay in force.
                                for (ActivityResponse response : fragment.adapter.activities)
                                {
                                    // Rows are kept only when their description equals one of the
                                    // applied values exactly, compared as strings.
                                    if (fragment.appliedFilters.get("denomination_selected").contains(response.getDescription()))
                                    {
                                        filteredList.add(response);
                                    }
                                }
                                // Only the adapter's list is replaced. fragment.activities stays
                                // whole for a later reset.
                                fragment.adapter.activities = filteredList;
                                fragment.adapter.notifyDataSetChanged();
                            } else
                            {
                                fragment.descriptionLabel.setTextColor(fragment.getResources().getColor(R.color.black));
                                fragment.denominationFilterIcon.setImageDrawable(ResourcesCompat.getDrawable(fragment.getActivity().getResources(), R.drawable.filter_list, null));
                                fragment.adapter.activities = fragment.activities;
                                fragment.adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
                filterDenomination.setTitle(dropdown.getText().toString());
                // The Clear button is added only when a description filter is already applied, and
                // pressing it hands the reset to the fragment's resetFilters.
                if (fragment.appliedFilters.get("denomination_selected") != null && !fragment.appliedFilters.get("denomination_selected").isEmpty())
                {
                    filterDenomination.setNegativeButton(R.string.clear_filter, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            fragment.resetFilters();
                        }
                    });
                }
                // Dismiss carries no listener, so it closes the dialog without changing
                // pendingFilters or appliedFilters.
                filterDenomination.setNeutralButton(R.string.dismiss, null);
                filterDenomination.setView(filterDenominationView);
                final AlertDialog filterDenominationDialog = filterDenomination.create();
                filterDenominationDialog.show();
            }
        }
    }
}
