/*
 * Runs when the user confirms an image deletion. A saved document, one with an id, has its id
 * queued in the owner's deletedImages. A local one has its URL removed from the field's entry in
 * imageValues. Either way the adapter then marks the document deleted.
 */
package app.form;

import android.content.DialogInterface;

import app.adapters.DocumentAdapter;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final ImageMenuListener menuListener;

    public DeleteConfirmListener(ImageMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (menuListener.document.getId() != null) {
            menuListener.handler.binder.owner.deletedImages.add(menuListener.document.getId());
        } else {
            if (menuListener.handler.binder.owner.imageValues != null) {
                if (menuListener.handler.binder.owner.imageValues.get(menuListener.handler.binder.fieldResponse.getId()) != null) {
                    // The break after the first match removes a single copy of a repeated path and
                    // stops the loop from going on over the list it just changed.
                    for (String path : ((menuListener.handler.binder.owner.imageValues.get(menuListener.handler.binder.fieldResponse.getId())))) {
                        if (path.equals(menuListener.document.getUrl())) {
                            menuListener.handler.binder.owner.imageValues.get(menuListener.handler.binder.fieldResponse.getId()).remove(path);
                            break;
                        }
                    }
                }
            }

        }
        ((DocumentAdapter) menuListener.handler.recyclerView.getAdapter()).markDeleted(menuListener.document);
    }
}
