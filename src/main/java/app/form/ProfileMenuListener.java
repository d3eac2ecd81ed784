/*
 * Handles the add-image popup by recording the field's id as the owner's clickedViewId and then
 * starting a capture or a pick through mediaHelper with code 12.
 */
package app.form;

import android.view.MenuItem;
import android.widget.PopupMenu;

import money.whish.android.R;

public class ProfileMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final AddImageClickListener addImageClickListener;

    public ProfileMenuListener(AddImageClickListener addImageClickListener) {
        this.addImageClickListener = addImageClickListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Stored for any chosen item, before either media call starts.
        addImageClickListener.binder.owner.clickedViewId = addImageClickListener.binder.fieldResponse.getId();
        if (item.getItemId() == R.id.action_take)
            addImageClickListener.binder.owner.mediaHelper.captureMedia(12);
        else if (item.getItemId() == R.id.action_upload)
            addImageClickListener.binder.owner.mediaHelper.pickMedia(12);
        return false;
    }
}
