/*
 * Popup dismiss callback tied to CurrencyTopupFragment whose onDismiss runs no code.
 */
package app.form;

import android.widget.PopupWindow;

public class PopupDismissListener implements PopupWindow.OnDismissListener {
    public PopupDismissListener(CurrencyTopupFragment currencyTopupFragment) {
    }

    @Override
    public void onDismiss() {

    }
}
