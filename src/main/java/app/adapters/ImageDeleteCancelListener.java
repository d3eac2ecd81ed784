/*
 * Dismisses the image delete confirmation dialog and nothing else; the image menu listener passed
 * in is ignored.
 */
package app.adapters;

import android.content.DialogInterface;

public class ImageDeleteCancelListener implements DialogInterface.OnClickListener{

    public ImageDeleteCancelListener(ImageMenuItemListener menuItemListener) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
