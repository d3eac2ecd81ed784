/*
 * Popup dismissal listener whose constructor and callback both do nothing, so dismissing adds no
 * effect.
 */
package app.form;

import android.widget.PopupWindow;

public class PopupDismissListener3 implements PopupWindow.OnDismissListener {
	public PopupDismissListener3(CreditCardTopUpFragment creditCardTopUpFragment) {
	}

	@Override
	public void onDismiss() {
	}
}
