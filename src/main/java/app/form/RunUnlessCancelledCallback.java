/*
 * Runs the given action only when the confirmation dialog reports it was not cancelled; the
 * fragment argument is not kept.
 */
package app.form;

import app.ui.payment.UiUtils;

public class RunUnlessCancelledCallback implements UiUtils.ConfirmListener {
    public final Runnable action;

    public RunUnlessCancelledCallback(TransferFragment owner, Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(boolean cancelled) {
        if (!cancelled) {
            action.run();
        }
    }
}
