/*
 * Binds a multi-choice field. It first builds a list of selectable items, either from the
 * dependants map the form received for this field (id to label) or from the field's own items. It
 * then marks the items whose quoted id appears in the current value and writes the checked ids
 * back to fieldValues in the form ["id1","id2"]. The popup style shows a tappable text that opens
 * a picker through MultiSelectClickListener. Any other style shows an inline checkbox grid whose
 * toggles go to MultiSelectToggleListener. It finishes like the other binders: it fills its slot,
 * lowers the shared counter and posts onDone.
 */
package app.form;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.adapters.SelectionAdapter;
import app.location2.BaseLocationFragment;
import app.session.Session;
import app.ui.payment.UiUtils;
import app.util.StringUtils;
import money.whish.android.R;
import money.whish.android.adapters.utils.SpinnerItem;
import money.whish.android.response.ApplicationFieldResponse;
import money.whish.android.widget.RtlGridLayoutManager;

public class MultiSelectBinder
        extends ApplicationFormFragment.InflatedViewHandler {

    public final ApplicationFormFragment         form;
    public final ApplicationFieldResponse        field;
    public final boolean                         showRequired;
    public final View[]                          views;
    public final int                             index;
    public final ViewGroup.LayoutParams[]       layoutParams;
    public final AtomicInteger                   remaining;
    public final Handler                         handler;
    public final Runnable                        onDone;

    public MultiSelectBinder(
            ApplicationFormFragment form,
            BaseLocationFragment fragment,
            ApplicationFieldResponse field,
            boolean showRequired,
            View[] views,
            int index,
            ViewGroup.LayoutParams[] layoutParams,
            AtomicInteger remaining,
            Handler handler,
            Runnable onDone) {

        super(fragment);
        this.form = form;
        this.field = field;
        this.showRequired = showRequired;
        this.views = views;
        this.index = index;
        this.layoutParams = layoutParams;
        this.remaining = remaining;
        this.handler = handler;
        this.onDone = onDone;
    }

    @Override
    public void onViewInflated(View itemView) {

        String title = field.getTitle();
        TextView titleView = itemView.findViewById(R.id.title);

        UiUtils.applyAlignment(field.getExtraData().getTitleAlignment(), titleView);

        if (title == null || title.isEmpty()) {
            titleView.setVisibility(View.GONE);
        } else {
            // Same star rule as the single-choice binder: a mixed-script title gets a "* " prefix,
            // any other title gets a " *" suffix.
            if (field.isRequired() && showRequired) {
                title = (UiUtils.hasMixedScript(field.getTitle())) ?
                        (StringUtils.concat("* ", title)) :
                        (StringUtils.concat(title, " *"));
            }
            titleView.setText(title);
        }

        String value = field.getValue();


        // A non-empty value kept from an earlier edit overrides the field's default value.
        if (field.isKeepChangedValue() &&
                form.fieldValues != null && form.fieldValues.get(field.getId()) != null &&
                !form.fieldValues.get(field.getId()).isEmpty()) {
            value = form.fieldValues.get(field.getId());
        }

        field.getValue();
        ArrayList items = field.getExtraData().getItems();
        ArrayList<SelectionAdapter.SelectableItem> selectableItems = new ArrayList<>();

        // checking if have dependant value for this field
        if (form.receivedDependants.containsKey(field.getId())) {

            // Each dependants entry is expected to map an id string to a label string; the casts
            // below fail on anything else.
            HashMap dependents = (HashMap) form.receivedDependants.get(field.getId());
            for (Object obj : ((HashMap) dependents).entrySet()) {

                Map.Entry entry = (Map.Entry) obj;

                SelectionAdapter.SelectableItem selectableItem =
                        new SelectionAdapter.SelectableItem();

                selectableItem.id = (String) entry.getKey();
                selectableItem.label = (String) entry.getValue();

                selectableItems.add(selectableItem);
            }
        } else {
            // With no dependants, each SpinnerItem's id and text become the selectable id and
            // label.
            for (int i = 0; i < items.size(); i++) {

                SelectionAdapter.SelectableItem selectableItem =
                        new SelectionAdapter.SelectableItem();

                selectableItem.id = ((SpinnerItem) items.get(i)).id;
                selectableItem.label = ((SpinnerItem) items.get(i)).text;

                selectableItems.add(selectableItem);
            }
        }

        ArrayList<String> strings = new ArrayList<>();
        selectableItems.toString();

        if (value != null && !value.isEmpty()) {

            // The value's brackets are stripped and the rest is split on commas, so the tokens
            // keep their quotes: ["7","9"] yields the tokens "7" and "9", each still in double
            // quotes.
            ArrayList<String> ids = new ArrayList(Arrays.asList(value.replace("]", "").
                    replace("[", "").split(",")));

            ids.toString();
            for (int i = 0; i < selectableItems.size(); ++i) {
                // An item is checked only if its id, wrapped in double quotes, appears as a token.
                // Unquoted ids, or tokens with a space after the comma, do not match.
                if (ids.contains("\"" + selectableItems.get(i).id + "\"")) {
                    strings.add(selectableItems.get(i).id);
                    selectableItems.get(i).checked = true;
                }
            }

            strings.toString();
        }

        // store the selected ids as ["id1","id2",...]
        if (!strings.isEmpty()) {
            StringBuilder idBuilder = new StringBuilder();

            for (int i = 0; i < strings.size(); ++i) {
                idBuilder.append("\"");
                idBuilder.append((String) strings.get(i));
                idBuilder.append("\"");
                if (i < strings.size() - 1) {
                    idBuilder.append(",");
                }
            }
            form.fieldValues.put(field.getId(), "[" + idBuilder.toString() + "]");
        }

        String storedValue = form.fieldValues.get(field.getId());
        // Only the exact style "popup" takes the picker path; any other style, including null,
        // gets the inline checkbox grid.
        if ("popup".equals(field.getExtraData().getStyle())) {
            TextView spinnerText = itemView.findViewById(R.id.custom_spinner);
            RelativeLayout parent = itemView.findViewById(R.id.parent);
            // The title, with its star if required, doubles as the hint shown while nothing is
            // chosen.
            spinnerText.setHint(title);


            // The labels of the checked items are joined for display by stripping the brackets
            // from the list's string form, e.g. [Red, Blue] is shown as Red, Blue. The title moves
            // above the field, and the raw value replaces the rebuilt string in fieldValues.
            if (value != null && !value.isEmpty()) {

                ArrayList labels = new ArrayList();

                for (int i = 0; i < selectableItems.size(); ++i) {
                    if (selectableItems.get(i).checked) {
                        labels.add(selectableItems.get(i).label);
                    }
                }

                labels.toString();
                spinnerText.setText(labels.toString().replace("[", "").replace("]", ""));
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
                form.fieldValues.put(field.getId(), value);
            } else {
                titleView.setVisibility(View.GONE);
            }

            // The picker opens only if the field is editable and there is something to choose:
            // either static items or a non-empty dependants map.
            boolean enabled = field.isValueEditable() &&
                    (!items.isEmpty() || (form.receivedDependants.get(field.getId()) != null &&
                            !((HashMap) form.receivedDependants.get(field.getId())).isEmpty()));

            // A disabled field is dimmed to 20% opacity.
            if (!enabled) {
                itemView.setAlpha(0.2f);
            }
            // The item list travels on the tag; the click listener reads it back and may refill it
            // in place before opening the picker.
            spinnerText.setTag(selectableItems);
            spinnerText.setEnabled(enabled);
            spinnerText.setClickable(enabled);
            spinnerText.setOnClickListener(new MultiSelectClickListener(this,spinnerText,titleView));
            // A tap anywhere on the row is forwarded to the spinner text, so the whole row opens
            // the picker.
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    spinnerText.performClick();
                }
            });
        } else {

            // Inline style: the grid uses the same rule as the single-choice list, where a span
            // count of 0 means one column and the layout is right to left outside English.
            RecyclerView recyclerView = itemView.findViewById(R.id.recycler);
            RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(form.getContext(),
                    (int) (field.getExtraData().getSpanCount() == 0 ?
                            1 : field.getExtraData().getSpanCount()));
            layoutManager.rtl = !Session.instance.isEnglish();
            recyclerView.setLayoutManager(layoutManager);
            // The adapter and the toggle listener share the same selectableItems list, so the
            // listener reads the checked flags the adapter sets.
            SelectionAdapter selectionAdapter = new SelectionAdapter(selectableItems, true,
                    new MultiSelectToggleListener(this, selectableItems, titleView));
            selectionAdapter.layoutResId = R.layout.view_checkbox;
            recyclerView.setAdapter(selectionAdapter);
        }


        // As in the other binders, the slot is filled before the counter drops and onDone is
        // posted.
        itemView.setTag(field);
        views[index] = itemView;
        layoutParams[index] = null;
        remaining.decrementAndGet();

        handler.post(onDone);
    }
}
