/*
 * Acts on the image popup's choice. View opens ImagesActivity over the whole list at the tapped
 * position, and delete asks for confirmation, handing a yes to DeleteConfirmListener. Other items
 * do nothing.
 */
package app.form;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

import money.whish.android.R;
import money.whish.android.activity.ImagesActivity;
import money.whish.android.response.BaseDocument;

import app.util.StringUtils;
import androidx.appcompat.app.AlertDialog;

public class ImageMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ImageItemClickHandler handler;
    public final BaseDocument document;
    /**
     * Raw list whose elements are cast to BaseDocument when read.
     */
    public final List documents;
    public final int position;

    public ImageMenuListener(ImageItemClickHandler handler, BaseDocument document, List documents, int position) {
        this.handler = handler;
        this.document = document;
        this.documents = documents;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_view_full_image:
                Intent it = new Intent(handler.binder.owner.getActivity(), ImagesActivity.class);
                ArrayList<String> urls = new ArrayList<>();
                // Saved documents are passed by id and local ones by URL, so the list can hold
                // both kinds. Any saved one sets the "id" extra; local files load from disk
                // whatever it says.
                for (int i = 0; i < documents.size(); i++) {
                    if (((BaseDocument) documents.get(i)).getId() != null) {
                        urls.add(((BaseDocument) documents.get(i)).getId());
                        it.putExtra("id", true);
                    } else
                        urls.add(((BaseDocument) documents.get(i)).getUrl());
                }
                it.putExtra("images", urls);
                it.putExtra("pos", position);
                handler.binder.owner.startActivity(it);
                // Sets the slide animation for the activity just started.
                handler.binder.owner.getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case R.id.action_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(handler.binder.owner.getActivity());
                builder.setMessage(R.string.delete_image_msg);
                builder.setPositiveButton(R.string.yes, new DeleteConfirmListener(this));
                // Cancel only closes the dialog and leaves the image and all lists untouched.
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.show();
                // The buttons are tinted after show(); -1 and -2 are the positive and negative
                // button constants of DialogInterface.
                StringUtils.applyButtonColor(dialog, R.color.pink, StringUtils.tintButton(dialog, R.color.pink, dialog.getButton(-1), -2));
                break;
        }
        // Returning false reports the item as not consumed for every choice.
        return false;
    }
}
