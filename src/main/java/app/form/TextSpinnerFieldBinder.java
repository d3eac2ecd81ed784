/*
 * Sets up one inflated dropdown-style form field: it picks the hint, finds the label for the
 * current value, decides whether the field can be used, and wires its clicks. The value comes from
 * the field itself, or from the form's fieldValues when the field keeps changed values. The label
 * is looked up in the field's own items first and then in the form's receivedDependants map. The
 * finished view goes into the shared views array at index, the shared remaining counter drops by
 * one, and onDone is posted to handler.
 */
package app.form;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.ui.payment.UiUtils;
import app.location2.BaseLocationFragment;
import app.util.StringUtils;
import money.whish.android.R;
import money.whish.android.adapters.utils.SpinnerItem;
import money.whish.android.response.ApplicationFieldResponse;

public class TextSpinnerFieldBinder
        extends ApplicationFormFragment.InflatedViewHandler {

    public final ApplicationFormFragment         form;
    public final ApplicationFieldResponse        field;
    public final boolean showRequired;
    public final int                             index;
    public final View[]                          views;
    public final android.view.ViewGroup.LayoutParams[] layoutParams;
    /**
     * Shared with the form's other field binders; each onViewInflated call lowers it by exactly
     * one.
     */
    public final AtomicInteger                   remaining;
    public final Handler                         handler;
    public final Runnable                        onDone;

    public TextSpinnerFieldBinder(
            ApplicationFormFragment form,
            BaseLocationFragment fragment,
            ApplicationFieldResponse field,
            boolean showRequired,
            int index,
            View[] views,
            android.view.ViewGroup.LayoutParams[] layoutParams,
            AtomicInteger remaining,
            Handler handler,
            Runnable onDone) {

        super(fragment);
        this.form = form;
        this.field = field;
        this.showRequired = showRequired;
        this.index = index;
        this.views = views;
        this.layoutParams = layoutParams;
        this.remaining = remaining;
        this.handler = handler;
        this.onDone = onDone;
    }

    @Override
    public void onViewInflated(View itemView) {

        TextView customSpinner = itemView.findViewById(R.id.custom_spinner);
        TextView titleView = itemView.findViewById(R.id.title);
        RelativeLayout parent = itemView.findViewById(R.id.parent);
        String title = field.getTitle();
        String value = field.getValue();
        ArrayList items = field.getExtraData().getItems();

        UiUtils.applyAlignment(field.getExtraData().getTitleAlignment(), titleView);
        field.getTitle();
        field.isKeepChangedValue();

        // The stored value wins only when the field keeps changed values and the stored string is
        // non-empty. A missing or empty entry falls back to field.getValue().
        if (field.isKeepChangedValue() &&
                form.fieldValues != null && form.fieldValues.get(field.getId()) != null &&
                !form.fieldValues.get(field.getId()).isEmpty()) {
            value = form.fieldValues.get(field.getId());
        }

        // The required marker goes before the title when hasMixedScript is true and after it
        // otherwise, so a title of "Name" becomes "Name *" in the usual case.
        if (field.isRequired() && showRequired) {
            title = (UiUtils.hasMixedScript(field.getTitle())) ?
                    (StringUtils.concat("* ", title)) :
                    (StringUtils.concat(title, " *"));
        }

        customSpinner.setHint(title);

        // With a value, the spinner text is its label and the title moves into titleView above it.
        // The label is "" when no item or dependant matches, but the value is still stored.
        if (value != null && !value.isEmpty()) {

            String title1;
            if (items.isEmpty()) {
                title1 = "";

            } else {
                // Search label from Items
                int i = 0;
                while (true) {
                    if (i >= items.size()) {
                        title1 = "";
                        break;
                    }
                    if (value.equals(((SpinnerItem) items.get(i)).id)) {
                        title1 = ((SpinnerItem) items.get(i)).text;
                        break;
                    }
                    ++i;
                }
            }

            // The dependants map for this field goes from value id to label. It is read only when
            // the items gave no label.
            if (title1.isEmpty() && form.receivedDependants.get(field.getId()) != null) {
                // Search label from Dependants List
                HashMap receivedDependant =
                        (HashMap) form.receivedDependants.get(field.getId());

                if (receivedDependant.get(value) != null) {
                    title1 = (String) receivedDependant.get(value);

                }
            }

            customSpinner.setText(title1);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            // Writes the value back so the form holds it even if the user never opens the spinner.
            form.fieldValues.put(field.getId(), value);
        } else {
            titleView.setVisibility(View.GONE);
        }

        //apply restrictions
        boolean enabled = field.isValueEditable() && (!items.isEmpty() || (form.receivedDependants.get(field.getId()) != null && !((HashMap) form.receivedDependants.get(field.getId())).isEmpty()));

        // The field is usable only if it is editable and has something to choose from: a non-empty
        // item list or a non-empty dependants map. Otherwise the whole row is dimmed to 0.2 alpha.
        if (!enabled) {
            itemView.setAlpha(0.2f);
        }

        customSpinner.setTag(field);
        customSpinner.setEnabled(enabled);
        customSpinner.setClickable(enabled);
        customSpinner.setOnClickListener(new TextFieldClickListener(this, items, customSpinner,
                itemView));
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                customSpinner.performClick();
            }
        });
        itemView.setTag(field);
        views[index] = itemView;
        layoutParams[index] = null;
        // The count is lowered before onDone is posted, so the posted runnable already counts this
        // field as done.
        remaining.decrementAndGet();
        handler.post(onDone);
    }



}
