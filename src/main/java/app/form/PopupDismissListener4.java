package app.form;

import android.widget.PopupWindow;

/**
 * Dismissing the popup has no effect; the owner argument is not kept.
 */
public class PopupDismissListener4 implements PopupWindow.OnDismissListener {
    public PopupDismissListener4(Object owner) {
    }

    @Override
    public void onDismiss() {

    }
}
