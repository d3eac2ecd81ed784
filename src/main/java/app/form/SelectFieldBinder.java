/*
 * Sets up a dropdown form field once its layout is inflated. The field's JSON data must hold a
 * prompt and an objects array of value/text pairs. The prompt becomes the button hint, and the
 * pairs become parallel key and label arrays handed to the click listener that opens the picker.
 * If the form already stores a value for this field, the button shows that value's label. The
 * binder then fills its slot in the shared arrays, decrements the pending counter and posts the
 * completion runnable.
 */
package app.form;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.location2.BaseLocationFragment;
import app.ui.payment.UiUtils;

import java.util.concurrent.atomic.AtomicInteger;

import money.whish.android.R;
import money.whish.android.response.ApplicationFieldResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible to build the customized dropdown
 */
public class SelectFieldBinder extends ApplicationFormFragment.InflatedViewHandler {
    public final ApplicationFormFragment owner;
    public final ApplicationFieldResponse fieldResponse;
    public final boolean showRequired;
    public final View[] viewSlots;
    public final int slotIndex;
    public final ViewGroup.LayoutParams[] paramSlots;
    public final AtomicInteger pending;
    public final Handler handler;
    public final Runnable completion;

    public SelectFieldBinder(ApplicationFormFragment owner, BaseLocationFragment locationForm, ApplicationFieldResponse fieldResponse, boolean showRequired, View[] viewSlots, int slotIndex, ViewGroup.LayoutParams[] paramSlots, AtomicInteger pending, Handler handler, Runnable completion) {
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

    // Binds the dropdown options and restores a previously chosen value.
    @Override
    public void onViewInflated(View inflatedView) {
        TextView btn = (TextView) inflatedView.findViewById(R.id.button);

        fieldResponse.hasData();
        if (fieldResponse.hasData()) {
            try {
                JSONObject object = new JSONObject(fieldResponse.getData());
                // getJSONArray and getString throw if objects or prompt is missing; this skips the
                // rest of the option setup but not the slot steps at the end.
                JSONArray jsonArray = object.getJSONArray("objects");
                String prompt = object.getString("prompt");

                if (fieldResponse.isRequired() && showRequired) {
                    // The asterisk goes before the prompt for a mixed-script title and after it
                    // otherwise; for example "Choose" becomes "Choose *".
                    if (UiUtils.hasMixedScript(fieldResponse.getTitle()))
                        prompt = "* " + prompt;
                    else
                        prompt = prompt + " *";
                }
                btn.setHint(prompt);
                // keys[i] is the stored value and values[i] the shown text of the same option, so
                // the two arrays must stay index-aligned.
                String[] keys = new String[jsonArray.length()];

                String[] values = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject o = jsonArray.getJSONObject(i);
                    String value = o.getString("value");
                    String text = o.getString("text");
                    keys[i] = value;
                    values[i] = text;
                }
                // The listener takes the labels first and the keys second.
                btn.setOnClickListener(new SelectFieldClickListener(this, inflatedView, values, keys));
                // restore a previously chosen value
                if (owner.fieldValues.get(fieldResponse.getId()) != null) {
                    // Linear search by key: a stored "2" with keys ["1","2"] shows values[1], and
                    // a value with no match leaves the hint showing.
                    for (int i = 0; i < keys.length; i++)
                        if (keys[i].equals(owner.fieldValues.get(fieldResponse.getId()))) {
                            btn.setText(values[i]);
                            break;
                        }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // These steps run whether or not the data was present or parsed, so the field still counts
        // as finished.
        inflatedView.setTag(fieldResponse);
        viewSlots[slotIndex] = inflatedView;
        paramSlots[slotIndex] = null;
        pending.decrementAndGet();
        handler.post(completion);
    }
}
