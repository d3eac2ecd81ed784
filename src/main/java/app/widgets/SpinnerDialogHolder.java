/*
 * Bundles a spinner dialog's search field, title view and option listener with the dialog itself,
 * so that one object can serve as the adapter's SpinnerListener.
 */
package app.widgets;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import app.adapters.SpinnerAdapter2;

/**
 * All four references are final and set only by the constructor.
 */
public class SpinnerDialogHolder implements SpinnerAdapter2.SpinnerListener {
    public final Dialog dialog;
    public final EditText searchInput;
    public final SpinnerOptionListener listener;
    public final TextView titleView;

    public SpinnerDialogHolder(EditText searchInput, Dialog dialog, TextView titleView, SpinnerOptionListener listener) {
        this.searchInput = searchInput;
        this.dialog = dialog;
        this.titleView = titleView;
        this.listener = listener;
    }
}
