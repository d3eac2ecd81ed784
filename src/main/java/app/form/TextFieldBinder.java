/*
 * Binds a free-text field. It sets the alignment, input type, hint and the contact icon, attaches
 * the key, editor, text and contact-picker listeners, then picks the value to show. The value is
 * chosen by precedence: the extra-data value, then a non-empty field value, then a kept user edit,
 * then a contact phone picked for this very field. A chosen non-empty value is written to
 * fieldValues and the input, and stops further changes to the field. It finishes like the other
 * binders: it fills its slot, lowers the shared counter and posts the callback.
 */
package app.form;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import money.whish.android.R;
import money.whish.android.response.ApplicationFieldResponse;

import app.location2.BaseLocationFragment;
import app.ui.payment.UiUtils;
import app.util.StringUtils;

public class TextFieldBinder extends ApplicationFormFragment.InflatedViewHandler {
    public final ApplicationFormFragment fragment;
    public final ApplicationFieldResponse field;
    public final int index;
    public final boolean showStar;
    public final View[] views;
    public final ViewGroup.LayoutParams[] layoutParams;
    public final AtomicInteger remaining;
    public final Handler handler;
    public final Runnable callback;

    public TextFieldBinder(ApplicationFormFragment fragment, BaseLocationFragment host, ApplicationFieldResponse field, int index, boolean showStar, View[] views, ViewGroup.LayoutParams[] layoutParams, AtomicInteger remaining, Handler handler, Runnable callback) {
        super(host);
        this.fragment = fragment;
        this.field = field;
        this.index = index;
        this.showStar = showStar;
        this.views = views;
        this.layoutParams = layoutParams;
        this.remaining = remaining;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onViewInflated(View view) {
        TextView offerTitle = view.findViewById(R.id.offer_name);
        EditText input = view.findViewById(R.id.input);
        TextView tvContactName = view.findViewById(R.id.contact_name);
        UiUtils.applyAlignment(field.getExtraData().getValueAlignment(), input);
        UiUtils.applyAlignment(field.getExtraData().getTitleAlignment(), offerTitle);
        ImageView sim = view.findViewById(R.id.sim);
        // The icon and the input both carry the field on their tags, so their listeners can tell
        // which field they belong to.
        sim.setTag(field);
        String fieldTitle = field.getTitle();
        input.setTag(field);
        String value = field.getExtraData().getValue();
        String inputType = field.getExtraData().getInputType();
        String inputHint = field.getExtraData().getHint();
        boolean showPhoneIcon = false;
        // The contact icon appears when extra data asks for it, or when the input type is exactly
        // "phone".
        if (field.getExtraData().isShowPhoneIcon() || (inputType != null && inputType.equals("phone"))) {
            showPhoneIcon = true;
        }
        if (inputType != null && !inputType.isEmpty()) {
            UiUtils.applyInputType(input, inputType, 1);
        }
        if (showPhoneIcon)
            sim.setVisibility(View.VISIBLE);
        else sim.setVisibility(View.GONE);

        // The hints "land-lb" and "mobile-lb" are replaced by localized string resources, and any
        // other hint is shown as written. The title set as the hint further down replaces whatever
        // is set here.
        if (inputHint != null) {
            if (inputHint.equals("land-lb")) {
                input.setHint(fragment.getResources().getString(R.string.hint_landnumber));
            } else if (inputHint.equals("mobile-lb")) {
                input.setHint(fragment.getResources().getString(R.string.hint_phonenumber));
            } else input.setHint(inputHint);
        }
        // Only the last field of the form gets the Done keyboard action.
        if (index == fragment.fields.size() - 1) {
            input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        // A non-empty field value overrides the extra-data value; getValue() must not return null
        // here.
        if (!field.getValue().isEmpty())
            value = field.getValue();
        sim.setOnClickListener(new ContactPickerClickListener(this, input));

        input.setOnEditorActionListener(new ContactEditorActionListener(this));

        input.setOnKeyListener(new ContactKeyListener(this, input));
        input.addTextChangedListener(new FieldTextWatcher(this, input, tvContactName));

        if (field.isRequired() && showStar) {
            if (UiUtils.hasMixedScript(field.getTitle())) {
                fieldTitle = StringUtils.concat("* ", fieldTitle);
            } else {
                fieldTitle = StringUtils.concat(fieldTitle, " *");
            }
        }
        // This looks up the same input view as above and forces it to a single line.
        EditText singleLineInput = (EditText) view.findViewById(R.id.input);
        singleLineInput.setSingleLine(true);

        // A kept user edit outranks both defaults, but only when the field asks to keep changed
        // values.
        if (fragment.fieldValues != null && fragment.fieldValues.get(field.getId()) != null && !fragment.fieldValues.get(field.getId()).isEmpty() && field.isKeepChangedValue())
            value = fragment.fieldValues.get(field.getId());
        // A contact phone applies only to the field whose id matches the clicked view id, and it
        // takes precedence over every other source.
        if (fragment.contactPhone != null) {
            if (field.getId().equals(fragment.clickedViewId)) {
                value = fragment.contactPhone;
            }
        }

        // Once a non-empty value is shown, the field is marked as no longer allowing changes.
        if (value != null && !value.isEmpty()) {
            fragment.fieldValues.put(field.getId(), value);
            field.getExtraData().setAllowChange(false);
            input.setText(value);
            // Clearing the contact phone and clicked id here means the picked number is used only
            // once and not reapplied on a later bind.
            if (field.getId().equals(fragment.clickedViewId)) {
                fragment.contactPhone = null;
                fragment.clickedViewId = null;
            }
            // The title is shown above the input only when there is a value; otherwise the hint
            // carries the title.
            offerTitle.setVisibility(View.VISIBLE);
            offerTitle.setText(fieldTitle);
        } else {
            offerTitle.setVisibility(View.GONE);
        }
        input.setHint(fieldTitle);

        // Read-only fields get neither input focus nor a working contact icon.
        input.setEnabled(field.isValueEditable());
        input.setFocusable(field.isValueEditable());
        sim.setEnabled(field.isValueEditable());
        view.setTag(field);
        // As in the other binders, the slot is filled before the counter drops and the callback is
        // posted.
        views[index] = view;
        layoutParams[index] = null;
        remaining.decrementAndGet();
        handler.post(callback);
    }
}
