package app.adapters;

import android.content.DialogInterface;
import android.view.View;

import money.whish.android.response.ResponseImageField;

import app.form.FieldListener;

/**
 * Confirms an image delete. An uploaded image is flagged deleted in the field's list, and a
 * pending one is removed from addedDocuments. Then the add button is shown and the removal is
 * reported through onDocumentDeleted.
 */
public class ImageDeleteConfirmListener implements DialogInterface.OnClickListener{

   public final ImageMenuItemListener itemListener;

    public ImageDeleteConfirmListener(ImageMenuItemListener menuItemListener) {
        itemListener = menuItemListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // A null id means the document was never uploaded, so only the pending list is touched.
        // Images are matched by id, so listed images need non-null ids.
        if(((ResponseImageField)itemListener.listener.field).getImages()!=null && itemListener.document.getId()!=null){

            for(int imi=0; imi<((ResponseImageField)itemListener.listener.field).getImages().size(); imi++){
                if(((ResponseImageField)itemListener.listener.field).getImages().get(imi).getId().equals(itemListener.document.getId())){

                    //the image has already been uploaded, so mark it as deleted
                    ((ResponseImageField)itemListener.listener.field).getImages().get(imi).setDeleted(true);
                    break;
                }
            }
        }
        //the image has not been uploaded yet, just delete it from the list
        if(((FieldListener)itemListener.listener.adapter.callbacks).fragment.addedDocuments.get(((ResponseImageField)itemListener.listener.field).getId())!=null){
           ((FieldListener)itemListener.listener.adapter.callbacks).fragment.addedDocuments.get(((ResponseImageField)itemListener.listener.field).getId()).remove(itemListener.document);
        }


        ((ProfileFieldAdapter.ImageViewHolder) itemListener.listener.holder).addButton.setVisibility(View.VISIBLE);
        ((FieldListener)itemListener.listener.adapter.callbacks).onDocumentDeleted(itemListener.document, ((DocumentAdapter) (((ProfileFieldAdapter.ImageViewHolder) itemListener.listener.holder).recyclerView.getAdapter())), itemListener.position, itemListener.listener.holder.getAdapterPosition());
    }
}
