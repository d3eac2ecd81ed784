/*
 * Handles a tap on an international top-up product by opening one of two dialogs. The owning
 * InternationalTopupFragment is reached through the adapter's listener chain. It supplies the
 * dialog texts, the phone number from its activity, and the listeners the dialogs hand off to. A
 * product whose minimum equals its maximum gets a confirmation dialog, and any other product gets
 * a custom dialog that asks for an amount.
 */
package app.adapters;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;


import app.ui.payment.UiUtils;
import money.whish.android.R;
import money.whish.android.activity.InternationalTopupActivity;
import money.whish.android.response.InternationalTopupProduct;

import app.form.InternationalTopupFragment;
import app.form.InternationalTopupFragment.InternationalTopupCallback;
import app.form.TopupAmountCancelListener;
import app.form.TopupAmountProceedListener;
import app.form.TopupCancelListener;
import app.form.TopupConfirmListener;

public class TopupProductClickListener implements View.OnClickListener
{
	private final InternationalTopupProduct product;
	private final InternationalTopupAdapter presenter;
	
	public TopupProductClickListener(InternationalTopupAdapter presenter, InternationalTopupProduct product){
		this.presenter = presenter;
		this.product = product;
	}
	
	@Override
	public void onClick(View view)
	{
		InternationalTopupAdapter.ProductClickListener listener = presenter.listener;
		// These casts require the adapter's listener to be an
		// InternationalTopupCategoryAdapter.ProductClickHandler whose owner's listener is an
		// InternationalTopupCallback.
		InternationalTopupFragment fragment = ((InternationalTopupCallback) ((InternationalTopupCategoryAdapter.ProductClickHandler) listener).owner.listener).owner;
		if (product.getMinAmount() == product.getMaxAmount()) {
			// fixed amount: ask for confirmation with the cost in the local currency
			double amount = product.getMaxAmount();
			double exchangeRate = product.getCostExchangeRate();
			// The topupInfo message is used when it is non-empty, and the default string
			// otherwise. #phone, #product and #cost are filled in, and the cost is the amount
			// divided by the exchange rate, so 50000 at rate 5 is formatted from 10000.
			String message = (fragment.topupInfo.getDialogMessage() != null && !fragment.topupInfo.getDialogMessage().isEmpty() ? fragment.topupInfo.getDialogMessage()
					: fragment.getString(R.string.intl_topup_msg))
					.replace("#phone", ((InternationalTopupActivity) fragment.getActivity()).phone)
					.replace("#product", product.getName()).replace("#cost", UiUtils.formatAmount(Double.valueOf(amount / exchangeRate)));
			androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(fragment.getContext());
			String title = fragment.getString(R.string.intl_topup_title)
					.replace("*", ((InternationalTopupActivity) fragment.getActivity()).phone);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(R.string.proceed, new TopupConfirmListener(fragment, product));
			builder.setNegativeButton(R.string.cancel, new TopupCancelListener(fragment));
			// The buttons exist only after the dialog is shown, so show must come before they are
			// recolored.
			androidx.appcompat.app.AlertDialog confirmDialog = builder.show();
			confirmDialog.getButton(-1).setTextColor(confirmDialog.getContext().getResources().getColor(R.color.pink));
			confirmDialog.getButton(-2).setTextColor(confirmDialog.getContext().getResources().getColor(R.color.pink));
		} else {
			// amount range: let the user enter an amount between min and max
			double minAmount = product.getMinAmount();
			// Both bounds are divided by 10000.0 only for the label, so a minimum of 50000 appears
			// as 5.0 in the product's currency.
			double min = minAmount / 10000.0;
			double maxAmount = product.getMaxAmount();
			double max = maxAmount / 10000.0;
			AlertDialog dialog = new AlertDialog.Builder(fragment.getContext()).create();
			View dialogView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.dialog, null);
			EditText amountInput = (EditText) dialogView.findViewById(R.id.phone_number);
			amountInput.setHint(R.string.quantity);
			(fragment.inputMethod = (InputMethodManager) amountInput.getContext().getSystemService("input_method")).showSoftInput(amountInput, 0);
			TextView labelView = (TextView) dialogView.findViewById(R.id.label);
			fragment.amountLabel = null;
			if (fragment.topupInfo.getDialogEnterAmount() != null && !fragment.topupInfo.getDialogEnterAmount().isEmpty()) {
				fragment.amountLabel = fragment.topupInfo.getDialogEnterAmount();
			} else {
				fragment.amountLabel = fragment.getString(R.string.intl_topup_enter_amount);
			}
			// The filled-in label is also stored back on the fragment as amountLabel.
			labelView.setText(fragment.amountLabel = fragment.amountLabel.replace("#min", UiUtils.formatAmountWithPrefix(product.getCurrency(), Double.valueOf(min)))
					.replace("#max", UiUtils.formatAmountWithPrefix(product.getCurrency(), Double.valueOf(max))));
			TextView proceedView = (TextView) dialogView.findViewById(R.id.recharge);
			proceedView.setText(R.string.proceed);
			TextView cancelView = (TextView) dialogView.findViewById(R.id.cancel);
			// Proceed hands the input field, product and dialog to TopupAmountProceedListener, and
			// cancel passes the dialog to TopupAmountCancelListener.
			proceedView.setOnClickListener(new TopupAmountProceedListener(fragment, amountInput, product, dialog));
			cancelView.setOnClickListener(new TopupAmountCancelListener(fragment, dialog));
			dialog.setView(dialogView);
			dialog.show();
		}
	}

}
