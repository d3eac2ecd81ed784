/*
 * Handles a tap on one currency row in the top-up popup: closes the popup and shows the label of
 * the currency at this listener's index. It then looks up and highlights the currency by the
 * Integer id in the tapped view's tag, and recomputes the fees.
 */
package app.form;

import android.view.View;

import money.whish.android.response.ResponseCurrencyTopupData;

public class CurrencyOptionClickListener implements View.OnClickListener {
    public final int index;
    public final CreditCardTopUpFragment owner;

    public CurrencyOptionClickListener(CreditCardTopUpFragment owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        owner.typesPopup.dismiss();
        // The label comes from the index while the selection comes from the view tag, so both must
        // point to the same currency.
        owner.currencyDropdown.setText(((ResponseCurrencyTopupData) owner.topUpData.getCurrencies().get(index)).getLabel());
        owner.selectedCurrency = owner.findCurrencyById((Integer) v.getTag());
        owner.highlightSelectedType((Integer) v.getTag());
        owner.updateFees();
    }
}
