/*
 * Acts on an entry picked from a clip's popup menu. Replace flags an uploaded clip as deleted in
 * the field's list and drops a pending one from the fragment's addedDocuments. It then reports the
 * removal through onDocumentDeleted and clicks the row's add button to capture a new clip. View
 * opens the document list at the tapped index. Any other entry shows a yes/cancel dialog whose yes
 * button runs ClipDeleteConfirmListener with this object.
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
import money.whish.android.response.ResponseClipField;

import app.form.FieldListener;

public class ClipMenuItemListener implements PopupMenu.OnMenuItemClickListener{

   public final ClipMenuListener listener;
   public final BaseDocument document;
   /**
    * Index of the tapped clip in the row's nested list, passed as the index to onDocumentDeleted
    * and onDocumentClicked.
    */
   public final int position;
   /**
    * Raw list that is cast to ArrayList for onDocumentClicked, so the caller must pass one.
    */
   public final List documents;

    public ClipMenuItemListener(ClipMenuListener clipMenuListener, BaseDocument document, int clickedIndex, List documents) {
        this.listener = clipMenuListener;
        this.document = document;
        this.position = clickedIndex;
        this.documents = documents;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        if(item.getItemId() == R.id.action_replace){


            if(((ResponseClipField)listener.field).getClips()!=null && document.getId()!=null){

                // Only the first clip with a matching id is flagged. A tapped clip without an id
                // skips this loop and is handled only by the pending-list removal below.
                for(int imi=0; imi<((ResponseClipField)listener.field).getClips().size(); imi++){
                    if(((ResponseClipField)listener.field).getClips().get(imi).getId().equals(document.getId())){

                        //the clip has already been uploaded, so mark it as deleted
                        ((ResponseClipField)listener.field).getClips().get(imi).setDeleted(true);
                        break;
                    }
                }
            }
            //the clip has not been uploaded yet, just delete it from the list
            if(((FieldListener)listener.adapter.callbacks).fragment.addedDocuments.get(((ResponseClipField)listener.field).getId())!=null){
                ((FieldListener)listener.adapter.callbacks).fragment.addedDocuments.get(((ResponseClipField)listener.field).getId()).remove(document);
            }
            ((FieldListener)listener.adapter.callbacks).onDocumentDeleted(document, ((DocumentAdapter) (((ProfileFieldAdapter.ClipViewHolder) listener.holder).recyclerView.getAdapter())),position, listener.holder.getAdapterPosition());

            ((ProfileFieldAdapter.ClipViewHolder) listener.holder).addButton.setVisibility(View.VISIBLE);
            ((ProfileFieldAdapter.ClipViewHolder) listener.holder).addButton.performClick();
        }else if(item.getItemId() == R.id.action_view_full_image){


            ((FieldListener)listener.adapter.callbacks).onDocumentClicked(document, position, ((ArrayList<BaseDocument>)documents));

        }else {//delete

            // Delete is confirmed first; any entry other than replace and view lands here.
            AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(listener.holder.itemView.getContext());
            deleteBuilder.setMessage(R.string.delete_image_msg);
            deleteBuilder.setPositiveButton(R.string.yes, new ClipDeleteConfirmListener(this));
            deleteBuilder.setNegativeButton(R.string.cancel, new ClipDeleteCancelListener(this));
            AlertDialog alertDialog = deleteBuilder.show();
            // Recolouring waits until after show(), because AlertDialog.getButton returns null
            // until the dialog has been created.
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(alertDialog.getContext().getResources().getColor(R.color.pink));
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(alertDialog.getContext().getResources().getColor(R.color.pink));



        }


        return false;
    }
}
