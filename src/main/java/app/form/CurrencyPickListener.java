/*
 * Handles a tap on a payment option row in a popup, using the row's Long tag as the option id. The
 * popup closes, then the option is stored, labelled and highlighted. Its default currency is
 * chosen before the currency list and fees are rebuilt, so both see the new choice.
 */
package app.form;

import android.view.View;

public class CurrencyPickListener implements View.OnClickListener {
    public final CurrencyTopupFragment picker;

    public CurrencyPickListener(CurrencyTopupFragment picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        picker.paymentsPopup.dismiss();
        picker.selectedExternal = picker.findPayment((Long) v.getTag());

        picker.paymentType.setText(picker.selectedExternal.getLabel());

        picker.highlightSelected((Long) v.getTag(), picker.paymentsPopupLayout);


        picker.selectedCurrency = picker.findCurrency(picker.selectedExternal.getDefaultCurrencyId());

        picker.populateCurrencies();
        picker.refreshFees();
    }
}
