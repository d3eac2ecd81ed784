package app.form;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.ui.payment.UiUtils;
import money.whish.android.response.InternationalTopupProduct;

/**
 * Proceed in the amount dialog: the typed amount must lie between the product's min and max
 * (shown scaled down by 10000). A valid amount builds the request and opens the payment options;
 * otherwise the prompt with its range is shown again as a toast and the dialog stays open.
 */
public class TopupAmountProceedListener implements View.OnClickListener {
    public final InternationalTopupFragment fragment;
    public final EditText amountInput;
    public final InternationalTopupProduct product;
    public final AlertDialog dialog;

    public TopupAmountProceedListener(InternationalTopupFragment fragment, EditText amountInput, InternationalTopupProduct product, AlertDialog dialog) {
        this.fragment = fragment;
        this.amountInput = amountInput;
        this.product = product;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        double amount;
        try {
            amount = Double.parseDouble(amountInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = -1;
        }
        if (amount < product.getMinAmount() / 10000.0 || amount > product.getMaxAmount() / 10000.0) {
            Toast.makeText(fragment.getContext(), fragment.amountLabel, Toast.LENGTH_SHORT).show();
            return;
        }
        UiUtils.hideKeyboardForView(fragment.getActivity(), amountInput);
        dialog.dismiss();
        fragment.request = TopupConfirmListener.buildRequest(fragment, product, Math.round(amount * 10000.0));
        InternationalTopupFragment.showPaymentDialog(fragment, product, amount);
    }
}
