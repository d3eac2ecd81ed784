/*
 * Popup dismiss listener that takes an owner but stores nothing and does nothing on dismiss.
 */
package app.form;

import android.widget.PopupWindow;

public class PopupDismissListener2 implements PopupWindow.OnDismissListener {

    public PopupDismissListener2(CurrencyTopupFragment owner) {

    }

    @Override
    public void onDismiss() {
    }
}
