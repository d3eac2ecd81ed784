package app.ui.extras;

import app.location.LocationActivity;
import app.net.callback.BaseResponseHandler;

/**
 * Reply of an "api" extra action: once the call succeeds, the actions dialog closes and its
 * listener goes on.
 */
public class DismissCallback extends BaseResponseHandler<Void> {

    public final ExtraActionsDialog.ExtraActionsFragmentHolder holder;

    public DismissCallback(ExtraActionsDialog.ExtraActionsFragmentHolder holder, LocationActivity activity) {
        super(activity);
        this.holder = holder;
    }

    @Override
    public void onSuccess(Void data) {
        ExtraActionsDialog.dismissAndNotify(holder.dialog);
    }
}
