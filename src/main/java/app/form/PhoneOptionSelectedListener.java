/*
 * Updates the phone detail screen when a radio option is picked. The address section appears, and
 * the action button shows the option's label and carries the option as its tag. The price shows
 * the color and capacity total plus the option's own price, formatted once.
 */
package app.form;

import android.view.View;

import money.whish.android.response.PhoneOption;

import app.adapters.RadioListAdapter;
import app.ui.payment.UiUtils;

public class PhoneOptionSelectedListener implements RadioListAdapter.RadioSelectListener {

    public final PhoneDetailFragment screen;

    public PhoneOptionSelectedListener(PhoneDetailFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onSelected(Object tag) {
        screen.addressLayout.setVisibility(View.VISIBLE);
        screen.actionButton.setText(((PhoneOption) tag).getButton());
        screen.actionButton.setTag(tag);
        screen.priceValue.setText(
                UiUtils.formatAmount(
                        screen.calculateTotal(
                                (String) screen.colorSpinner.getSelectedItem(),
                                (String) screen.capacitySpinner.getSelectedItem()) + ((PhoneOption) tag).getPrice()));
    }
}
