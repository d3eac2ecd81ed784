/*
 * Checks one debounced snapshot of a text field against the limits in its extra data and sets the
 * submit button state from the result. On failure it shows the wrong-input hint, drops the stored
 * value, resets dependent fields and cancels the pending run. On success it stores the value,
 * recalculates, may reformat the input, refreshes dependents and visibility, then clears its
 * handler.
 */
package app.form;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import money.whish.android.R;
import money.whish.android.response.ApplicationFieldResponse;
import money.whish.android.response.BaseFieldResponse;

import app.ui.payment.UiUtils;
import app.util.StringUtils;

public class ValidateRunnable implements Runnable {
    public final FieldTextWatcher watcher;
    public final String text;

    public ValidateRunnable(FieldTextWatcher watcher, String text) {
        this.watcher = watcher;
        this.text = text;
    }

    @Override
    public void run() {
        // These defaults turn every check off when the field has no extra data.
        String format =null;
        String formatReplace =null;
        String pattern =null;
        String inputType =null;
        long max=0;
        int maxLength=0;
        String inputHint =null;
        int minLength=0;
        long min =0;
        if (watcher.field.getExtraData() != null) {
            format = watcher.field.getExtraData().getFormat();
             formatReplace = watcher.field.getExtraData().getFormatReplace();
             pattern = watcher.field.getExtraData().getPattern();
             inputType = watcher.field.getExtraData().getInputType();
             max = watcher.field.getExtraData().getMax();
             maxLength = watcher.field.getExtraData().getMaxLength();
             inputHint = watcher.field.getExtraData().getWrongInputHint();
             minLength = watcher.field.getExtraData().getMinLength();
             min = watcher.field.getExtraData().getMin();
        }
        // "decimal" is parsed as a floating number; "numeric" and "number" are parsed as longs.
        boolean isDecimal = inputType != null && (
                inputType.equals("decimal") ||
                        inputType.equals("numeric") ||
                        inputType.equals("number"));

        boolean isValid = true;

        // A maxLength of 0 means no limit; 10 characters against a maxLength of 8 fail.
        if (maxLength != 0 && text.length() > maxLength) {
            isValid = false;
        }
        // Commas are stripped before parsing: "1,250.5" becomes 1250.5 and fails a max of 1000.
        // Text that fails to parse counts as valid here.
        if (isDecimal && max > 0) {
            if (inputType.equals("decimal")) {
                String cleaned = text.replace(",", "");
                Number value = UiUtils.parseNumberWithPattern(cleaned, format);

                if (value != null && value.doubleValue() > max) {
                    isValid = false;
                }
            } else {
                String cleaned = text.replace(",", "");
                Number value = UiUtils.parseLongWithPattern(cleaned, format);

                if (value != null && value.longValue() > max) {
                    isValid = false;
                }
            }
        }

        if (pattern != null && !pattern.isEmpty()) {
            // matches() needs the whole text to fit the pattern, not just part of it.
            if (!text.matches(pattern)) {
                isValid = false;
            }
        }

        if (minLength > 0 && text.length() < minLength) {
            isValid = false;
        }
        // Bounds of 0 or below are not enforced, since both checks need a value above zero.
        if (isDecimal && min > 0) {
            if (inputType.equals("decimal")) {
                String cleaned = text.replace(",", "");
                Number value = UiUtils.parseNumberWithPattern(cleaned, format);
                if (value != null && value.doubleValue() < min) {
                    isValid = false;
                } else {
                    String m = "!wrong input parsed = " + value;
                }
            } else {
                String cleaned = text.replace(",", "");
                Number value = UiUtils.parseLongWithPattern(cleaned, format);
                if (value != null && value.longValue() < min) {
                    isValid = false;
                }
            }
        }
        // The submit state takes the combined result of every check before either branch runs.
        ApplicationFormFragment.setSubmitButtonState(watcher.binder.fragment, watcher.binder.field.getId(), isValid);

        if (!isValid) {
            watcher.binder.field.getExtraData().setDeleteAction(false);
            String toastMessage = inputHint;
            // The wrong-input hint is shown as the field error; a null hint passes null, which
            // clears any error.
            watcher.input.setError( toastMessage);
            watcher.binder.fragment.fieldValues.remove(watcher.field.getId());
            TextFieldBinder b = watcher.binder;
            ApplicationFormFragment f = b.fragment;
            BaseFieldResponse cf = b.field;
            // Collect the fields that depend on this one and reset them
            ArrayList<String> ids = new ArrayList<>();
            // Dependency lists hold Longs, so this field's string id is parsed with Long.valueOf,
            // which throws NumberFormatException on a non-numeric id.
            for (int i = 0; i < f.fields.size(); i++) {
                ApplicationFieldResponse fieldResponse = f.fields.get(i);
                if (fieldResponse.getDependency() != null) {
                    if (fieldResponse.getDependency().getDependenciesId() != null) {
                        if (fieldResponse.getDependency().getDependenciesId().contains(Long.valueOf(cf.getId()))) {
                            ids.add(fieldResponse.getId());
                        }
                    }

                }
            }
            for (int i = 0; i < ids.size(); i++) {
                // Dependents with no view found are skipped.
                View dependentView = f.findFieldView(ids.get(i));
                if (dependentView != null) {
                    dependentView.findViewById(R.id.progress).setVisibility(View.GONE);
                    ApplicationFieldResponse fieldResponse = (ApplicationFieldResponse) dependentView.getTag();
                    // Each dependent goes back to its response value: text and spinner take
                    // getValue, while equations and calculations get their title rebuilt with a
                    // star and an empty input.
                    switch (fieldResponse.getType()) {
                        case "text":
                            EditText editText = dependentView.findViewById(R.id.input);
                            editText.setText(fieldResponse.getValue());
                            break;
                        case "equation":
                        case "calculation":
                            String fieldTitleText = fieldResponse.getTitle();
                            if (fieldResponse.isRequired() && f.responseData.isShowStar()) {
                                // With mixed script the star leads, as in "* title"; otherwise it
                                // trails, as in "Amount *".
                                if (UiUtils.hasMixedScript(fieldResponse.getTitle())) {
                                    fieldTitleText = StringUtils.concat("* ", fieldTitleText);
                                } else {
                                    fieldTitleText = StringUtils.concat(fieldTitleText, " *");
                                }
                            }
                            ((TextView) dependentView.findViewById(R.id.offer_title)).setText(fieldTitleText);
                            TextView editText1 = dependentView.findViewById(R.id.input);
                            editText1.setText("");
                            break;
                        case "spinner" :
                            TextView tv = dependentView.findViewById(R.id.custom_spinner);
                            tv.setText(fieldResponse.getValue());
                    }
                    // The stored value is replaced by the response value only when that value is
                    // non-empty.
                    f.fieldValues.remove(fieldResponse.getId());
                    if (!fieldResponse.getValue().isEmpty())
                        f.fieldValues.put(fieldResponse.getId(), fieldResponse.getValue());
                }
            }

            // Drops this field's pending run so nothing more runs for the edit that failed.
            if (watcher.binder.fragment.dependencyHandlers.get(watcher.binder.field.getId()) != null) {
                watcher.binder.fragment.dependencyHandlers.get(watcher.binder.field.getId()).removeCallbacksAndMessages(null);
                watcher.binder.fragment.dependencyHandlers.remove(watcher.binder.field.getId());
            }
            return;
        }

        if (watcher.binder.field.getExtraData() != null && watcher.binder.field.getExtraData().isRetrieveSavedContact()) {
            UiUtils.showContactName(watcher.binder.fragment.getActivity(), watcher.input, watcher.contactName);
        }
        // Empty text removes the stored value instead of storing "".
        if (text.isEmpty()) watcher.binder.fragment.fieldValues.remove(watcher.field.getId());
        else watcher.binder.fragment.fieldValues.put(watcher.field.getId(), text);
        // Recalculation runs after the new value is stored, so it sees this field's value.
        ApplicationFormFragment.updateCalculations(watcher.binder.fragment);
        // Numbers are formatted only when there is no pattern replacement. The length difference
        // is 1 after one typed digit and -1 after one deleted.
        if (isDecimal && (formatReplace == null || formatReplace.isEmpty())) {
            if (!watcher.allowFormat) return;
            watcher.allowFormat = false;
            if (inputType.equals("decimal")) {
                UiUtils.formatNumberInput(watcher.input, format, watcher.currentLength - watcher.previousLength, !watcher.binder.field.getExtraData().isDeleteAction());
            } else UiUtils.formatLongInput(watcher.input, format, !watcher.binder.field.getExtraData().isDeleteAction());
            watcher.binder.field.getExtraData().setDeleteAction(false);
            watcher.allowFormat = true;
        } else if (format != null && formatReplace != null) {
            if (watcher.field.getExtraData() == null)
                watcher.field.setExtraData(new ApplicationFieldResponse.FieldExtraData());
            watcher.field.getExtraData().setAllowChange(false);
            watcher.input.setText(text.replaceAll(format, formatReplace));
            // A cursor that was at the end without a delete moves to the new end; otherwise it
            // keeps its place, capped at the new length.
            if (watcher.cursorPosition >= watcher.previousLength && !watcher.binder.field.getExtraData().isDeleteAction()) {
                watcher.input.setSelection(watcher.input.getText().length());
            } else watcher.input.setSelection(Math.min(watcher.cursorPosition, watcher.input.getText().length()));
            watcher.binder.field.getExtraData().setDeleteAction(false);
            watcher.field.getExtraData().setAllowChange(true);
        }
        View submitTheView = watcher.binder.fragment.findFieldView(watcher.binder.field.getId());
        boolean isSubmitBtnVisible = false;
        if (submitTheView != null) {
            if (submitTheView.findViewById(R.id.submit).getVisibility() == View.VISIBLE)
                isSubmitBtnVisible = true;
        }
        // Dependents are refreshed only while this field's view shows no visible submit button.
        if (!isSubmitBtnVisible) {
            ApplicationFormFragment.refreshDependents(watcher.binder.fragment, watcher.binder.field, false);
        }
        watcher.binder.fragment.applyVisibility();
        // The run is finished, so its handler and map entry are cleared.
        watcher.pendingHandler.removeCallbacksAndMessages(null);
        watcher.binder.fragment.dependencyHandlers.remove(watcher.field.getId());
    }
}
