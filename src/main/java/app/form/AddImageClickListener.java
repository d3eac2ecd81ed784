/*
 * Handles a tap on an image field's add control. If the field's image list holds fewer items than
 * the field allows, it shows a popup with the add choices, which ProfileMenuListener handles;
 * otherwise it shows a "max reached" toast.
 */
package app.form;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import money.whish.android.R;
import money.whish.android.response.ResponseImageField;

public class AddImageClickListener implements View.OnClickListener {
    public final ImageFieldBinder binder;
    public final RecyclerView recyclerView;
    public final View anchor;

    public AddImageClickListener(ImageFieldBinder binder, RecyclerView recyclerView, View anchor) {
        this.binder = binder;
        this.recyclerView = recyclerView;
        this.anchor = anchor;
    }

    @Override
    public void onClick(View v) {
        ResponseImageField imageField = (ResponseImageField) v.getTag();
        // With no field tag on the tapped view the limit stays at one, so a list that already
        // holds an item gets the toast.
        int max = 1;
        if (imageField != null)
            max = imageField.getMaxImage();
        // The adapter's item count is the number of images currently shown for the field.
        if (recyclerView.getAdapter().getItemCount() < max) {
            PopupMenu popup = new PopupMenu(binder.owner.getContext(), anchor);
            popup.getMenuInflater().inflate(R.menu.popup_profile_pic, popup.getMenu());
            Menu menu = popup.getMenu();
            menu.removeItem(R.id.action_view_full_image);

            popup.setOnMenuItemClickListener(new ProfileMenuListener(this));

            popup.show();
        } else
            Toast.makeText(binder.owner.getContext(), binder.owner.getString(R.string.max_reached), Toast.LENGTH_SHORT).show();
    }
}
