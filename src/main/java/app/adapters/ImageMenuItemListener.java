/*
 * Acts on an entry picked from an image's popup menu. Replace flags an uploaded image as deleted
 * in the field's list and drops a pending one from the fragment's addedDocuments. It then reports
 * the removal through onDocumentDeleted and clicks the row's add button, which opens the picture
 * picker menu while the row is under its maximum. View opens the document list at the tapped
 * index. Any other entry shows a yes/cancel dialog whose yes button runs
 * ImageDeleteConfirmListener with this object.
 */
package app.adapters;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import money.whish.android.R;
import money.whish.android.response.BaseDocument;
import money.whish.android.response.ResponseImageField;

import app.form.FieldListener;

public class ImageMenuItemListener implements PopupMenu.OnMenuItemClickListener{

   public final ImageMenuListener listener;
   public final BaseDocument document;
   /**
    * Index of the tapped image in the row's nested list, passed as the index to onDocumentDeleted
    * and onDocumentClicked.
    */
   public final int position;
   /**
    * Raw list that is cast to ArrayList for onDocumentClicked, so the caller must pass one.
    */
   public final List documents;

    public ImageMenuItemListener(ImageMenuListener imageMenuListener, BaseDocument document, int clickedIndex, List documents) {
        this.listener = imageMenuListener;
        this.document = document;
        this.position = clickedIndex;
        this.documents = documents;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        if(item.getItemId() == R.id.action_replace){ //replace: delete the image, then reopen the image picker


            if(((ResponseImageField)listener.field).getImages()!=null && document.getId()!=null){

                // Only the first image with a matching id is flagged. A tapped image without an id
                // skips this loop and is only removed from the pending list below.
                for(int imi=0; imi<((ResponseImageField)listener.field).getImages().size(); imi++){
                    if(((ResponseImageField)listener.field).getImages().get(imi).getId().equals(document.getId())){

                        //the image has already been uploaded, so mark it as deleted
                        ((ResponseImageField)listener.field).getImages().get(imi).setDeleted(true);
                        break;
                    }
                }
            }
            //the image has not been uploaded yet, just delete it from the list
            if(((FieldListener)listener.adapter.callbacks).fragment.addedDocuments.get(((ResponseImageField)listener.field).getId())!=null){
                ((FieldListener)listener.adapter.callbacks).fragment.addedDocuments.get(((ResponseImageField)listener.field).getId()).remove(document);
            }
            ((FieldListener)listener.adapter.callbacks).onDocumentDeleted(document, ((DocumentAdapter) (((ProfileFieldAdapter.ImageViewHolder) listener.holder).recyclerView.getAdapter())), position, listener.holder.getAdapterPosition());

            ((ProfileFieldAdapter.ImageViewHolder) listener.holder).addButton.setVisibility(View.VISIBLE);
            ((ProfileFieldAdapter.ImageViewHolder) listener.holder).addButton.performClick();
        }else if(item.getItemId() == R.id.action_view_full_image){


            ((FieldListener)listener.adapter.callbacks).onDocumentClicked(document, position, ((ArrayList<BaseDocument>)documents));

        }else {//delete

            // Delete is confirmed first; any entry other than replace and view lands here.
            AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(listener.holder.itemView.getContext());
            deleteBuilder.setMessage(R.string.delete_image_msg);
            deleteBuilder.setPositiveButton(R.string.yes, new ImageDeleteConfirmListener(this));
            deleteBuilder.setNegativeButton(R.string.cancel, new ImageDeleteCancelListener(this));
            AlertDialog alertDialog = deleteBuilder.show();

            // Recolouring waits until after show(), because AlertDialog.getButton returns null
            // until the dialog has been created.
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(alertDialog.getContext().getResources().getColor(R.color.pink));
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(alertDialog.getContext().getResources().getColor(R.color.pink));



        }


        return false;
    }
}
