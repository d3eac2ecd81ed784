/*
 * Posted from DirectRechargeDialog after the dialog is shown, to open the keyboard on its input
 * field.
 */
package app.picker.dialog;

import app.ui.payment.UiUtils;

public class ShowKeyboardRunnable implements Runnable{

    public final DirectRechargeDialog dialog;

    public ShowKeyboardRunnable(DirectRechargeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        UiUtils.showKeyboard(dialog.phoneInput.getContext(), dialog.phoneInput);
    }
}
