/*
 * Sets up an image picker form field once its layout is inflated: a horizontal list of images, an
 * add button and a tappable title. Images come from the field's JSON data and from any image URLs
 * kept for the field. The JSON may give min, max and deletable limits, which default to 1, 1 and
 * true, and a values array of image ids. Ids the form records as deleted are skipped. When setup
 * is done, the view is stored in its slot in the shared arrays, the pending counter drops by one
 * and the completion runnable is posted.
 */
package app.form;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.DocumentAdapter;
import app.location2.BaseLocationFragment;
import app.session.Session;
import app.ui.payment.UiUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import money.whish.android.R;
import money.whish.android.response.ApplicationFieldResponse;
import money.whish.android.response.BaseDocument;
import money.whish.android.response.ResponseImageField;
import money.whish.android.widget.RtlLinearLayouttManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible of setting up a form of type image selector
 */
public class ImageFieldBinder extends ApplicationFormFragment.InflatedViewHandler {
    public final ApplicationFormFragment owner;
    public final ApplicationFieldResponse fieldResponse;
    public final boolean showRequired;
    /**
     * Output array; this binder writes its finished view only at slotIndex.
     */
    public final View[] viewSlots;
    public final int slotIndex;
    /**
     * Cleared to null at slotIndex once this field is bound.
     */
    public final ViewGroup.LayoutParams[] paramSlots;
    /**
     * Counts fields not yet bound; this binder decrements it exactly once.
     */
    public final AtomicInteger pending;
    public final Handler handler;
    public final Runnable completion;

    public ImageFieldBinder(ApplicationFormFragment owner, BaseLocationFragment locationForm, ApplicationFieldResponse fieldResponse, boolean showRequired, View[] viewSlots, int slotIndex, ViewGroup.LayoutParams[] paramSlots, AtomicInteger pending, Handler handler, Runnable completion) {
        super(locationForm);
        this.owner = owner;
        this.fieldResponse = fieldResponse;
        this.showRequired = showRequired;
        this.viewSlots = viewSlots;
        this.slotIndex = slotIndex;
        this.paramSlots = paramSlots;
        this.pending = pending;
        this.handler = handler;
        this.completion = completion;
    }

    // Binds the image field once its view has been inflated.
    @Override
    public void onViewInflated(View inflatedView) {
        RecyclerView recyclerView = (RecyclerView) inflatedView.findViewById(R.id.recycler);
        final RtlLinearLayouttManager layoutManager = new RtlLinearLayouttManager(owner.getContext(), LinearLayoutManager.HORIZONTAL, false);
        // The layout manager's rtl flag is set whenever the session language is not English.
        layoutManager.rtl = !Session.instance.isEnglish();
        recyclerView.setLayoutManager(layoutManager);
        fieldResponse.getData();
        ArrayList<BaseDocument> images = new ArrayList<>();

        ResponseImageField imageFieldRespone = new ResponseImageField();
        JSONObject fieldJsonObject = null;
        ArrayList<String> values = new ArrayList<>();
        // Defaults apply when the data is absent or lacks a key: one image minimum, one maximum,
        // deletable.
        int imageMax = 1;
        int imageMin = 1;
        boolean deletable = true;
        if (fieldResponse.hasData()) {
            try {
                fieldJsonObject = new JSONObject(fieldResponse.getData());
                if (fieldJsonObject.opt("min") != null) {
                    // The casts expect JSON integers and a boolean; for example {"min":2,"max":5}
                    // gives imageMin 2 and imageMax 5.
                    imageMin = (int) fieldJsonObject.get("min");
                }
                if (fieldJsonObject.opt("max") != null) {
                    imageMax = (int) fieldJsonObject.get("max");
                }
                if (fieldJsonObject.opt("deletable") != null) {
                    deletable = (boolean) fieldJsonObject.get("deletable");
                }
                JSONArray jsonArray = fieldJsonObject.optJSONArray("values");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Skips ids found in the form's deletedImages; for example values
                        // ["a","b"] with "b" deleted yields a single image with id "a".
                        if( owner.deletedImages == null || ! owner.deletedImages.contains(jsonArray.get(i).toString()))
                        {
                            ResponseImageField.Image image = new ResponseImageField.Image();
                            image.setId(jsonArray.get(i).toString());
                            images.add(image);
                        }
                    }

                }

            } catch (JSONException e) {
                // On malformed JSON, any limits read and images added before the error are kept.
                e.printStackTrace();
            }
        }


        // Add the image URLs kept for this field.
        if (owner.imageValues != null && owner.imageValues.containsKey(fieldResponse.getId()) && fieldResponse.isKeepChangedValue()) {
            List<String> imageUrls = owner.imageValues.get(fieldResponse.getId());
            for (var i = 0; i < imageUrls.size(); i++) {
                // Entries here carry a URL, while entries from the JSON values carry an id.
                ResponseImageField.Image image = new ResponseImageField.Image();
                image.setUrl(imageUrls.get(i));
                images.add(image);
            }
        }


        imageFieldRespone.setDeletable(deletable);
        imageFieldRespone.setMaxImage(imageMax);
        imageFieldRespone.setMinImage(imageMin);


        recyclerView.setAdapter(new DocumentAdapter(images, new ImageItemClickHandler(this, recyclerView)));

        View addButton = inflatedView.findViewById(R.id.add);
        // The add button and the title share one ResponseImageField tag object that holds the
        // limits.
        addButton.setTag(imageFieldRespone);
        addButton.setOnClickListener(new AddImageClickListener(this, recyclerView, addButton));

        TextView info = inflatedView.findViewById(R.id.textinfo);
        info.setTag(imageFieldRespone);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title does exactly what tapping the add button does.
                addButton.performClick();
            }
        });

        String title = fieldResponse.getTitle();

        if (fieldResponse.isRequired() && showRequired) {
            // The asterisk goes before a mixed-script title and after any other title; for example
            // "Photo" becomes "Photo *".
            if (UiUtils.hasMixedScript(fieldResponse.getTitle()))
                title = StringUtils.join("* ", title);
            else
                title = StringUtils.join(title, " *");
        }
        info.setText(title);

        inflatedView.setTag(fieldResponse);
        viewSlots[slotIndex] = inflatedView;
        paramSlots[slotIndex] = null;
        // The decrement comes before the post, so the completion runs with this field already
        // counted as done.
        pending.decrementAndGet();
        handler.post(completion);
    }
}
