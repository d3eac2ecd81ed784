package app.adapters;

import android.content.DialogInterface;
import android.view.View;

import money.whish.android.response.ResponseClipField;

import app.form.FieldListener;

/**
 * Confirms a clip delete. An uploaded clip is flagged deleted in the field's list, and a pending
 * one is removed from addedDocuments. Then the add button is shown and the removal is reported
 * through onDocumentDeleted.
 */
public class ClipDeleteConfirmListener implements DialogInterface.OnClickListener{

   public final ClipMenuItemListener itemListener;

    public ClipDeleteConfirmListener(final ClipMenuItemListener clipMenuItemListener) {
        itemListener = clipMenuItemListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // A null id means the clip was never uploaded, so only the pending list is touched. Listed
        // clips are matched by id and need non-null ids.
        if(((ResponseClipField)itemListener.listener.field).getClips()!=null && itemListener.document.getId()!=null){

            for(int imi=0; imi<((ResponseClipField)itemListener.listener.field).getClips().size(); imi++){
                if(((ResponseClipField)itemListener.listener.field).getClips().get(imi).getId().equals(itemListener.document.getId())){

                    //the clip has already been uploaded, so mark it as deleted
                    ((ResponseClipField)itemListener.listener.field).getClips().get(imi).setDeleted(true);
                    break;
                }
            }
        }
        //the clip has not been uploaded yet, just delete it from the list
        if(((FieldListener)itemListener.listener.adapter.callbacks).fragment.addedDocuments.get(((ResponseClipField)itemListener.listener.field).getId())!=null){
            ((FieldListener)itemListener.listener.adapter.callbacks).fragment.addedDocuments.get(((ResponseClipField)itemListener.listener.field).getId()).remove(itemListener.document);
        }


        ((ProfileFieldAdapter.ClipViewHolder) itemListener.listener.holder).addButton.setVisibility(View.VISIBLE);
        ((FieldListener)itemListener.listener.adapter.callbacks).onDocumentDeleted(itemListener.document, ((DocumentAdapter) (((ProfileFieldAdapter.ClipViewHolder) itemListener.listener.holder).recyclerView.getAdapter())), itemListener.position, itemListener.listener.holder.getAdapterPosition());
    }
}
