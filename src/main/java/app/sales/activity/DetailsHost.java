package app.sales.activity;

import app.adapters.ActivityAdapter;

/**
 * The style source of the activity list, bound to the fragment that shows it: tapping a row reads
 * the fragment's device filter and opens the details dialog on it.
 */
public abstract class DetailsHost implements ActivityAdapter.StyleSource {
    public final SalesActivityFragment owner;
    public final SalesActivityFragment fragment;

    public DetailsHost(SalesActivityFragment owner) {
        this.owner = owner;
        this.fragment = owner;
    }
}
