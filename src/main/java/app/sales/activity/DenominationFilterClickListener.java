/*
 * Builds and shows the filter dialog for the category column. It collects the distinct detail
 * values from the rows now in the adapter and lets the user pick some through the shared selection
 * dialog. On confirm it narrows the adapter to rows that have at least one chosen value. Picks are
 * staged under the details key of pendingFilters by FilterSelectListener and move to
 * appliedFilters only when Filter is pressed. Clear is offered only when a details filter is
 * already applied, and it delegates to resetFilters.
 */
package app.sales.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.Iterator;

import money.whish.android.R;
import money.whish.android.response.ActivityMainDetails;
import money.whish.android.response.ActivityResponse;

public class DenominationFilterClickListener implements View.OnClickListener {
    public final SalesActivityFragment fragment;

    public DenominationFilterClickListener(SalesActivityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        // With no adapter or no rows there is nothing to filter, so no dialog opens.
        if (fragment.adapter == null || fragment.adapter.activities == null || fragment.adapter.activities.isEmpty()) {
            return;
        }
        final ArrayList<String> values = new ArrayList<>();

        // Values come from adapter.activities, which may already be a filtered list, so after a
        // filter only the remaining rows' values are offered. Duplicates are skipped with a linear
        // contains, keeping first-seen order; for example, rows with values A,B and B,C give
        // A,B,C.
        for (int i = 0; i < fragment.adapter.activities.size(); i++) {
            ActivityResponse activityResponse = fragment.adapter.activities.get(i);
            if (activityResponse.getDetails() == null) {
                continue;
            }
            for (int j = 0; j < activityResponse.getDetails().size(); j++) {
                if (activityResponse.getDetails().get(j).getValue() != null && !values.contains(activityResponse.getDetails().get(j).getValue())) {
                    values.add(activityResponse.getDetails().get(j).getValue());
                }
            }
        }

        LayoutInflater inflater = fragment.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.view_filter_denomination, null);
        final TextView dropdown = (TextView) dialogView.findViewById(R.id.denomination_dropdown);
        // The title puts the current category label text in place of the asterisk in the filter_by
        // string.
        dropdown.setText(fragment.getString(R.string.filter_by).replace("*", fragment.categoryLabel.getText().toString()));
        // If no row has a non-null detail value, the dialog is never shown, even though its view
        // was already inflated.
        if (values.isEmpty()) {
            return;
        }
        dropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalesActivityFragment.showSelectionDialog(fragment, dropdown.getText().toString(), values, dropdown, "details", null);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
        builder.setPositiveButton(R.string.filter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Pressing Filter with nothing staged closes the dialog and leaves the current
                // filter and list unchanged.
                if (fragment.pendingFilters.get("details") == null || fragment.pendingFilters.get("details").isEmpty()) {
                    return;
                }
                fragment.appliedFilters.put("details", fragment.pendingFilters.get("details"));
                // The staged list is moved rather than copied, so the next dialog starts with no
                // pending details selection.
                fragment.pendingFilters.remove("details");
                fragment.categoryLabel.setTextColor(fragment.getResources().getColor(R.color.whish_pink));
                fragment.categoryFilterIcon.setImageDrawable(ResourcesCompat.getDrawable(fragment.getActivity().getResources(), R.drawable.filter_list_selected, null));

                // A row is kept once any of its detail values is in the applied list; the break
                // stops the row being added twice when several values match.
                ArrayList<ActivityResponse> filtered = new ArrayList<>();
                Iterator<ActivityResponse> iterator = fragment.adapter.activities.iterator();

                while (iterator.hasNext()) {
                    ActivityResponse activityResponse = iterator.next();

                    if (activityResponse.getDetails() != null) {

                        Iterator<ActivityMainDetails> iterator2 = activityResponse.getDetails().iterator();
                        while (iterator2.hasNext()) {
                            ActivityMainDetails details = iterator2.next();
                            if (details.getValue() != null) {
                                if (fragment.appliedFilters.get("details") != null && fragment.appliedFilters.get("details").contains(details.getValue())) {
                                    filtered.add(activityResponse);
                                    break;
                                }
                            }
                        }

                    }
                }

                fragment.adapter.activities = filtered;
                fragment.adapter.notifyDataSetChanged();
            }
        });
        if (fragment.appliedFilters.get("details") != null && !fragment.appliedFilters.get("details").isEmpty()) {
            builder.setNegativeButton(R.string.clear_filter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    fragment.resetFilters();
                }
            });
        }



        builder.setTitle(dropdown.getText().toString());
        builder.setNeutralButton(R.string.dismiss, null);
        builder.setView(dialogView);
        builder.create().show();
    }
}
