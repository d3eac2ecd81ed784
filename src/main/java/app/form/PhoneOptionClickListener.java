package app.form;

import android.view.View;

import money.whish.android.response.PhoneOption;

import app.ui.payment.UiUtils;

/**
 * Picks option i from the types popup: shows its label in the dropdown, stores it as the action
 * button's tag, updates the price and closes the popup.
 */
public class PhoneOptionClickListener implements View.OnClickListener {

    public final PhoneDetailFragment screen;
    public final int index;

    public PhoneOptionClickListener(PhoneDetailFragment screen, int index) {
        this.screen = screen;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        PhoneOption option = screen.phoneResponse.getData().getOptions().get(index);
        screen.typesDropdown.setText(option.getLabel());
        screen.addressLayout.setVisibility(View.VISIBLE);
        screen.actionButton.setText(option.getButton());
        screen.actionButton.setTag(option);
        screen.priceValue.setText(UiUtils.formatAmount(option.getPrice()
                + screen.calculateTotal((String) screen.colorSpinner.getSelectedItem(), (String) screen.capacitySpinner.getSelectedItem())));
        if (screen.typesPopup != null) {
            screen.typesPopup.dismiss();
        }
    }
}
