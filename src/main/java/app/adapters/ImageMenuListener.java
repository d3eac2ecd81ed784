package app.adapters;

import android.view.Menu;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import money.whish.android.R;
import money.whish.android.response.BaseDocument;
import money.whish.android.response.BaseField;
import money.whish.android.response.ResponseImageField;

/**
 * Opens the popup for one image and removes the actions the field does not allow.
 */
public class ImageMenuListener implements DocumentAdapter.DocumentClickListener{

   public final ProfileFieldAdapter adapter;
   public final RecyclerView.ViewHolder holder;
   public final BaseField field;

    public ImageMenuListener(ProfileFieldAdapter profileFieldAdapter, RecyclerView.ViewHolder holder, BaseField field) {
        this.adapter = profileFieldAdapter;
        this.holder = holder;
        this.field = field;
    }

    @Override
    public void onClick(BaseDocument document, int clickedIndex, List<BaseDocument> documents, boolean fullImageClicked) {

        PopupMenu imagePopup = new PopupMenu(((ProfileFieldAdapter.ImageViewHolder) holder).recyclerView.getContext(), ((ProfileFieldAdapter.ImageViewHolder) holder).recyclerView);
        //first argument is the context
        //second one is the view you want to anchor the popup to

        imagePopup.getMenuInflater().inflate(R.menu.popup_image, imagePopup.getMenu());

        Menu menu = imagePopup.getMenu();

        // For a read-only adapter or field, only viewing remains.
        if(!adapter.editable || !((ResponseImageField) field).isEditable()){
            menu.removeItem(R.id.action_delete);
            menu.removeItem(R.id.action_replace);

        }

        boolean forceHideDelete = false;
        int maxImage = ((ResponseImageField) field).getMaxImage();
        int minImage = ((ResponseImageField) field).getMinImage();

        if (((ResponseImageField) field).isRequired() && minImage == maxImage)
        { //if the field is required and the number of images is fixed, hide the delete option
            forceHideDelete = true;
        }
        // With multiple images allowed, delete also goes once the strip holds minImage or fewer.
        // For a required field with min 1 and max 3, two images offer delete and one does not.
        if (maxImage > minImage)
        { //when the field allows for multiple images
            if (forceHideDelete || ((ProfileFieldAdapter.ImageViewHolder) holder).recyclerView.getAdapter().getItemCount() <= minImage)
            { //when there is not more than the allowable images
                forceHideDelete = true;
            }
        }

        if(forceHideDelete){

           menu.removeItem(R.id.action_delete);
        }


        imagePopup.setOnMenuItemClickListener(new ImageMenuItemListener(this, document, clickedIndex, documents));


        imagePopup.show();//showing popup menu

    }
}
