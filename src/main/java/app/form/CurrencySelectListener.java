/*
 * Handles taps on one currency row of CurrencyTopupFragment's popup. The view's tag selects the
 * currency and the highlighted row, and position picks the dropdown label.
 */
package app.form;

import android.view.View;

public class CurrencySelectListener implements View.OnClickListener {
    public final CurrencyTopupFragment parent;
    public final int position;

    public CurrencySelectListener(CurrencyTopupFragment parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        parent.popupWindow.dismiss();
        parent.selectedCurrency = parent.findCurrency((Integer) view.getTag());
        // The label comes from position, while the currency lookup uses the tag.
        parent.typesDropdown.setText(parent.selectedExternal.getCurrencies().get(position).getLabel());
        parent.highlightSelected((int) view.getTag(), parent.typesPopupLayout);
        parent.refreshFees();
    }
}
