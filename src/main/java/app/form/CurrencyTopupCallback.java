/*
 * Receives a currency choice from the radio list, stores it as the top-up fragment's selected
 * currency and recomputes the fees; the object must be a ResponseCurrencyTopupData or the cast
 * throws.
 */
package app.form;

import androidx.annotation.NonNull;

import money.whish.android.response.ResponseCurrencyTopupData;

import app.adapters.RadioListAdapter;

public class CurrencyTopupCallback implements RadioListAdapter.RadioSelectListener {
    public final CreditCardTopUpFragment owner;

    public CurrencyTopupCallback(CreditCardTopUpFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(@NonNull Object object) {
        ResponseCurrencyTopupData data = (ResponseCurrencyTopupData) object;
        data.getId();
        data.getLabel();
        owner.selectedCurrency = data;
        owner.updateFees();
    }
};
