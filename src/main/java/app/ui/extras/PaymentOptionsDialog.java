/*
 * A dialog fragment that turns its arguments into a header, a column of tappable option rows and a
 * cancel button. listener is a plain field the caller sets. It is called only from a row tap,
 * after the dialog has been dismissed, while cancel just closes the dialog.
 */
package app.ui.extras;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garsator.android.network.bean.Dialog;

import java.util.ArrayList;

import money.whish.android.R;
import money.whish.android.response.InsufficientBalancePaymentOption;

/**
 * Offered when the balance does not cover a sale: the server's dialog (argument "dialog") above
 * one row per payment option (argument "payments"). A tap closes the dialog and hands the option
 * to the listener.
 */
public class PaymentOptionsDialog extends DialogFragment {

    public interface PaymentListener {
        void onPaymentSelected(InsufficientBalancePaymentOption option);
    }

    public PaymentListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_insufficient_options, container, false);
        TextView title = view.findViewById(R.id.title);
        TextView message = view.findViewById(R.id.message);
        Dialog dialog = (Dialog) getArguments().getSerializable("dialog");
        title.setVisibility(dialog != null && dialog.getTitle() != null ? View.VISIBLE : View.GONE);
        // Title and message are hidden one by one when they are absent, or when no dialog was
        // passed.
        message.setVisibility(dialog != null && dialog.getMessage() != null ? View.VISIBLE : View.GONE);
        if (dialog != null) {
            title.setText(dialog.getTitle());
            message.setText(dialog.getMessage());
        }
        LinearLayout list = view.findViewById(R.id.list);
        ArrayList<InsufficientBalancePaymentOption> payments = (ArrayList<InsufficientBalancePaymentOption>) getArguments().getSerializable("payments");
        // Without a payments argument the list stays empty, and only the cancel button remains.
        if (payments != null) {
            // option is final so that each row's click handler keeps its own option.
            for (final InsufficientBalancePaymentOption option : payments) {
                // The row is inflated with the list as parent to get its layout parameters, but it
                // is not attached; it is added explicitly below.
                TextView row = (TextView) inflater.inflate(R.layout.view_insufficient_option, list, false);
                row.setText(option.getLabel());
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed first, with state loss allowed, so it is gone
                        // before the listener starts whatever comes next. With no listener set,
                        // the tap only closes the dialog.
                        dismissAllowingStateLoss();
                        if (listener != null) {
                            listener.onPaymentSelected(option);
                        }
                    }
                });
                list.addView(row);
            }
        }
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without calling the listener, so the caller hears
                // nothing.
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
