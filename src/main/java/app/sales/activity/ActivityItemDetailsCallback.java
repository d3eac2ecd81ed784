/*
 * Handles a successful detail fetch for one activity row by opening a dialog that carries both the
 * row and the fetched details. The dialog is shown only while the host fragment is resumed and not
 * being removed, so a response that arrives after the user has left the screen is dropped
 * silently.
 */
package app.sales.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import money.whish.android.response.ActivityItemsResponse;
import money.whish.android.response.ActivityResponse;

import app.form.BaseLayoutFragment;
import app.net.callback.BaseResponseHandler;

public class ActivityItemDetailsCallback extends BaseResponseHandler {

    public final ActivityResponse activityResponse;
    public final DetailsHost owner;

    public ActivityItemDetailsCallback(DetailsHost owner, BaseLayoutFragment fragment, ActivityResponse response) {
        super(fragment);
        this.owner = owner;
        activityResponse = response;
    }

    @Override
    public void onSuccess(Object data) {
        // The cast expects an ActivityItemsResponse; any other parsed type throws here.
        final ActivityItemsResponse response2 = (ActivityItemsResponse) data;
        if (!owner.fragment.isRemoving() && owner.fragment.isResumed()) {
            FragmentManager manager = owner.fragment.getChildFragmentManager();
            SalesItemDetailsDialog dialog = new SalesItemDetailsDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("item", activityResponse);
            bundle.putSerializable("details", response2);
            dialog.setArguments(bundle);
            dialog.show(manager, "activity_item_details");
        }
    }
}
