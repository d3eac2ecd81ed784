package app.adapters;

import android.view.Menu;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import money.whish.android.R;
import money.whish.android.response.BaseDocument;
import money.whish.android.response.BaseField;
import money.whish.android.response.ResponseClipField;

/**
 * Opens the popup for one clip and removes the actions the field does not allow.
 */
public class ClipMenuListener implements DocumentAdapter.DocumentClickListener{

   public final ProfileFieldAdapter adapter;
   public final RecyclerView.ViewHolder holder;
   public final BaseField field;

    public ClipMenuListener(ProfileFieldAdapter profileFieldAdapter, RecyclerView.ViewHolder holder, BaseField field) {
        this.adapter = profileFieldAdapter;
        this.holder = holder;
        this.field = field;
    }

   @Override
    public void onClick(BaseDocument document, int clickedIndex, List<BaseDocument> documents, boolean fullImageClicked) {

        PopupMenu clipPopup = new PopupMenu(((ProfileFieldAdapter.ClipViewHolder) holder).recyclerView.getContext(), ((ProfileFieldAdapter.ClipViewHolder) holder).recyclerView);
        //first argument is the context
        //second one is the view you want to anchor the popup to

        clipPopup.getMenuInflater().inflate(R.menu.popup_image, clipPopup.getMenu());

        Menu menu = clipPopup.getMenu();

        // For a read-only adapter or field, only viewing remains.
        if(!adapter.editable || !((ResponseClipField) field).isEditable()){
            menu.removeItem(R.id.action_delete);
            menu.removeItem(R.id.action_replace);

        }

        // Unlike images, an optional clip field keeps delete unless the count check below removes
        // it.
        boolean forceHideDelete = false;
        int maxClip = ((ResponseClipField) field).getMaxClip();
        int minClip = ((ResponseClipField) field).getMinClip();

        //hide the delete option when the field is required and the number of clips is fixed
        if (((ResponseClipField) field).isRequired() && minClip == maxClip)
        {
            forceHideDelete = true;
        }
        // For a required field with min 1 and max 3, one clip hides delete. For an optional field
        // with min 0 and max 2, one clip keeps it.
        if (maxClip > minClip)
        { //when the field allows for multiple clips
            if (((ProfileFieldAdapter.ClipViewHolder) holder).recyclerView.getAdapter().getItemCount() <= minClip)
            { //when there is not more than the allowable clips
                forceHideDelete = true;
            }
        }

        if(forceHideDelete){

           menu.removeItem(R.id.action_delete);
        }


        clipPopup.setOnMenuItemClickListener(new ClipMenuItemListener(this, document, clickedIndex, documents));


        clipPopup.show();//showing popup menu

    }
}
