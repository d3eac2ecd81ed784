/*
 * Applies the server's answer to a dependency request sent after one field of an application form
 * changed. The response data is a map from dependent field id to value. Each requested dependent
 * that has a view and is missing from a non-empty answer is reset to its empty state. Each
 * returned entry is written into the form's views and into its fieldValues and receivedDependants
 * maps. Both the error and success paths hide the progress bars shown while the request ran, and a
 * text-field change is applied only if the field still holds the text that was sent.
 */
package app.form;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garsator.android.network.bean.Pair;
import com.garsator.android.network.bean.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import money.whish.android.R;
import money.whish.android.request.ApplicationDependenciesRequest;
import money.whish.android.request.ApplicationFieldSubmissionRequest;
import money.whish.android.response.ApplicationFieldResponse;

import app.http.ApiTask;
import app.net.callback.BaseResponseHandler;

public class FormUpdateCallback extends BaseResponseHandler {
    public final ApplicationFormFragment owner;
    /**
     * Field whose change triggered the request; the value submitted for it is used to detect stale
     * answers.
     */
    public final ApplicationFieldResponse changedField;
    public final ApplicationDependenciesRequest request;
    /**
     * Ids of the dependent fields that were requested; those absent from the answer are cleared.
     */
    public final ArrayList keys;
    /**
     * ProgressBar views shown during the request and hidden again on error or success.
     */
    public final ArrayList progressBars;

    public FormUpdateCallback(ApplicationFormFragment owner, BaseLayoutFragment host, BaseResponseHandler.CallbackOptions options, ApplicationFieldResponse changedField, ApplicationDependenciesRequest request, ArrayList keys, ArrayList progressBars) {
        super(host, options);
        this.owner = owner;
        this.changedField = changedField;
        this.request = request;
        this.keys = keys;
        this.progressBars = progressBars;
    }

    @Override
    public void onError(ApiTask task, Exception e) {
        // The base handler's error handling runs first, then every progress bar is hidden.
        super.onError(task, e);
        for (int i = 0; i < progressBars.size(); i++) {
            ((ProgressBar) (progressBars.get(i))).setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(ApiTask task, Response response) {
        // Hides the progress bars after the base handler has processed the raw response.
        super.onSuccess(task, response);
        for (int i = 0; i < progressBars.size(); i++) {
            ((ProgressBar) (progressBars.get(i))).setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(Object auxData) {

        // Result keyed by dependent field id; when it is null or empty the form is left untouched,
        // so no dependent is reset either.
        HashMap<String, Object> tmpResult = (HashMap) auxData;

        String valueUI = null;
        View inputLayout = owner.findFieldView(changedField.getId());

        // Ignore the result if the user changed a text field since the request was sent
        if (inputLayout != null && changedField.getType().equals("text")) {

            // Finds the value sent for the changed field; if the request holds no submission for
            // it, valueUI stays null and the comparison below always drops the result.
            for (int i = 0; i < request.getApplicationFieldSubmission().size(); i++) {
                if (((ApplicationFieldSubmissionRequest) (request.getApplicationFieldSubmission().get(i))).getFieldId().equals(changedField.getId())) {
                    valueUI = ((ApplicationFieldSubmissionRequest) (request.getApplicationFieldSubmission().get(i))).getStringValue();
                    break;
                }
            }

            if (!((EditText) inputLayout.findViewById(R.id.input)).getText().toString().equals(valueUI)) {
                return;
            }
        }

        if (tmpResult != null && !tmpResult.isEmpty()) {

            for (int i = 0; i < keys.size(); i++) {
                inputLayout = owner.findFieldView(String.valueOf(keys.get(i)));

                // A requested key missing from the answer means that dependent is reset; keys with
                // no view are skipped.
                if (!tmpResult.containsKey(String.valueOf(keys.get(i))) && inputLayout != null) {
                    View unsetLayout = inputLayout;

                    // Each field view carries its ApplicationFieldResponse as its tag, and that
                    // field's type drives the reset.
                    ApplicationFieldResponse unsetField = (ApplicationFieldResponse) unsetLayout.getTag();
                    // Both the received value and the stored user value for the field are
                    // forgotten.
                    owner.receivedDependants.remove(unsetField.getId());
                    owner.fieldValues.remove(unsetField.getId());
                    EditText et_input;


                    switch (unsetField.getType()) {

                        // Labels and web links fall back to the field's title.
                        case "label":
                            TextView fieldLabel = unsetLayout.findViewById(R.id.label);
                            fieldLabel.setText(unsetField.getTitle());
                            break;

                        case "weblink":
                            TextView _fieldLabel = unsetLayout.findViewById(R.id.label);
                            _fieldLabel.setText(unsetField.getTitle());
                            break;

                        case "spinner":
                        case "checkbox":
                            // Spinners always, and checkboxes only in popup style, are cleared,
                            // disabled and faded to 20% opacity; other checkboxes keep their
                            // state.
                            if (!unsetField.getType().equals("checkbox") || "popup".equals(unsetField.getExtraData().getStyle())) {
                                TextView tv_custom_spinner = unsetLayout.findViewById(R.id.custom_spinner);
                                tv_custom_spinner.setText("");
                                tv_custom_spinner.setEnabled(false);
                                tv_custom_spinner.setClickable(false);
                                unsetLayout.setAlpha(0.2f);
                            }
                            break;

                        case "text":

                            et_input = unsetLayout.findViewById(R.id.input);
                            // A cleared text field is also marked as not changeable.
                            unsetField.getExtraData().setAllowChange(false);
                            et_input.setText("");

                            break;

                        // Equation fields show their title again with an empty value.
                        case "equation":

                            TextView et_spinner_label = unsetLayout.findViewById(R.id.offer_title);
                            TextView tv_input = unsetLayout.findViewById(R.id.input);
                            et_spinner_label.setText(unsetField.getTitle());
                            tv_input.setText("");

                            break;

                    }
                }
            }


            for (Map.Entry<String, Object> entry : tmpResult.entrySet()) {
                View fieldLayout;
                // Every returned entry is recorded, including those with no visible field.
                owner.receivedDependants.put(entry.getKey(), entry.getValue());
                String key = entry.getKey();
                fieldLayout = owner.findFieldView(key);

                if (fieldLayout != null) {

                    ApplicationFieldResponse field = (ApplicationFieldResponse) fieldLayout.getTag();
                    TextView fieldLabel;
                    EditText et_input;


                    // The value's shape depends on the field type: a String for label and weblink,
                    // a map for spinner and equation, and for text any object whose toString is
                    // used.
                    switch (field.getType()) {
                        case "label":
                            fieldLabel = fieldLayout.findViewById(R.id.label);
                            fieldLabel.setText((String) entry.getValue());
                            owner.fieldValues.put(key, (String) entry.getValue());
                            break;

                        case "weblink":
                            fieldLabel = fieldLayout.findViewById(R.id.label);
                            fieldLabel.setText((String) entry.getValue());
                            owner.fieldValues.put(key, (String) entry.getValue());
                            break;

                        // The value is the new option map; the stored selection survives only if
                        // it is still a key there, so selection "A" against options {B, C} is
                        // cleared. The spinner is then enabled at full opacity.
                        case "spinner":
                            fieldLabel = fieldLayout.findViewById(R.id.custom_spinner);
                            String msgCat = (String) owner.fieldValues.get(entry.getKey());
                            if (msgCat != null) {
                                final Map options = (HashMap<String, Object>) entry.getValue();
                                if (!options.containsKey(msgCat)) {
                                    fieldLabel.setText("");
                                    owner.fieldValues.remove(entry.getKey());
                                }
                            }

                            fieldLabel.setEnabled(true);
                            fieldLabel.setClickable(true);
                            fieldLayout.setAlpha(1.0f);
                            break;

                        // Only popup-style checkboxes react, and they are only re-enabled at full
                        // opacity; their stored selection is not changed here.
                        case "checkbox":
                            if ("popup".equals(field.getExtraData().getStyle())) {
                                fieldLabel = fieldLayout.findViewById(R.id.custom_spinner);

                                String currentSelection = (String) owner.fieldValues.get(entry.getKey());
                                if (currentSelection != null) {
                                    final String[] selected = currentSelection.replace("]", "").replace("[", "").split(",");

                                    final Map options = (HashMap<String, Object>) entry.getValue();
                                }

                                fieldLabel.setEnabled(true);
                                fieldLabel.setClickable(true);
                                fieldLayout.setAlpha(1.0f);
                            }
                            break;

                        case "text":
                            et_input = fieldLayout.findViewById(R.id.input);
                            owner.fieldValues.put(key, entry.getValue().toString());
                            // Text filled in by the server is stored as the field's value and
                            // marked as not changeable by the user.
                            field.getExtraData().setAllowChange(false);
                            et_input.setText(entry.getValue().toString());
                            break;

                        case "equation":
                            final TextView et_spinner_label = fieldLayout.findViewById(R.id.offer_title);
                            TextView tv_input = fieldLayout.findViewById(R.id.input);
                            ObjectMapper mapper = new ObjectMapper();
                            HashMap<String, Object> options = (HashMap<String, Object>) entry.getValue();
                            // Unknown keys in the value map are ignored, so only what Pair
                            // declares is read; its label goes to the title and its text becomes
                            // both the shown and the stored value.
                            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                            Pair pair = mapper.convertValue(options, Pair.class);
                            et_spinner_label.setText(pair.getLabel());
                            tv_input.setText(pair.getText());

                            owner.fieldValues.put(key, pair.getText());

                            break;
                    }
                } else {
                    // Handle hidden fields
                    if (owner.hiddenFields.containsKey(key)) {
                        // A field with no view may be a hidden field; its stored definition
                        // receives the new value as a string and is put back under the same key.
                        ApplicationFieldResponse fieldResponse = (ApplicationFieldResponse) owner.hiddenFields.get(key);
                        fieldResponse.setValue(entry.getValue().toString());
                        owner.hiddenFields.put(key, fieldResponse);
                    }
                }
            }
        }
    }
}
