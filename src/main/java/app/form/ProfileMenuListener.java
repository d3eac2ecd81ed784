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
        // clickedViewId is set before the picker opens so that the result can be matched to this
        // field. Camera and gallery both use request code 12.
        addImageClickListener.binder.fragment.clickedViewId = addImageClickListener.binder.field.getId();
        if (item.getItemId() == R.id.action_take)
            addImageClickListener.binder.fragment.mediaHelper.openCamera(12);
        else if (item.getItemId() == R.id.action_upload)
            addImageClickListener.binder.fragment.mediaHelper.openGallery(12);
        return false;
    }
}
