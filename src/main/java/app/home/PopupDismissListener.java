/*
 * Listens for a popup being dismissed but takes no action, and does not keep the activity
 * argument.
 */
package app.home;

import android.widget.PopupWindow;

import money.whish.android.activity.AccountDetailsAcivityNew;

/**
 * Dismiss listener for the popup
 */
public class PopupDismissListener implements PopupWindow.OnDismissListener {
    public PopupDismissListener(AccountDetailsAcivityNew activity) {}

    @Override
    public void onDismiss() {
    }
}
