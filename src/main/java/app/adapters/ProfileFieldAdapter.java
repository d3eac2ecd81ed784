/*
 * Binds profile form fields to RecyclerView rows. getItemViewType maps each field's type string to
 * a number, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it. Values
 * the user enters live in the fragment's currentValues map, keyed by field id, and win over the
 * value the field carries; newly picked images and clips wait in its addedDocuments map.
 * Dropdown-list and radio-group rows show the chosen option's sub-fields through a nested adapter
 * of this class. The chosen state and town are adapter fields that can be restored from a Bundle.
 * Most bind paths cast callbacks to FieldListener, so it must be one.
 */
package app.adapters;

import app.http.ApiTask;
import app.util.RequestFactory;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.form.GeneralProfileFragment;
import app.form.FieldListener;
import app.form.MenuItemListener;
import app.form.StatesCallback;
import app.session.Session;
import app.view.tooltip.PopupTooltip;

import money.whish.android.R;
import money.whish.android.response.BaseDocument;
import money.whish.android.response.BaseField;
import money.whish.android.response.Clip;
import money.whish.android.response.ResponseCity;
import money.whish.android.response.ResponseClipField;
import money.whish.android.response.ResponseDropdownField;
import money.whish.android.response.ResponseDropdownFields;
import money.whish.android.response.ResponseHeaderField;
import money.whish.android.response.ResponseImageField;
import money.whish.android.response.ResponseState;
import money.whish.android.response.ResponseStateCityField;
import money.whish.android.response.ResponseTextField;
import money.whish.android.widget.RtlLinearLayouttManager;

public class ProfileFieldAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Calls that the adapter and its menu listeners make back to the host. The bind code also
     * casts the same object to FieldListener to reach the fragment's maps.
     */
    public interface FieldCallbacks {
        /**
         * onBindViewHolder passes true with a null state to look up the state, and casts the
         * result to ResponseState. It passes false with the chosen state to look up the town, and
         * casts that result to ResponseCity.
         */
        Object getSelectedLocation(boolean isCity, ResponseStateCityField field, ResponseState selectedState);

        /**
         * index is the document's position in the row's nested list, and recyclerViewPos is the
         * adapter position of the field row, as passed by the image and clip menu listeners.
         */
        void onDocumentDeleted(BaseDocument document, DocumentAdapter adapter, int index, int recyclerViewPos);

        /**
         * Receives the tapped dropdown view, its field and the row's adapter position, read at tap
         * time.
         */
        void onDropdownClicked(View v, BaseField field, int pos);

        /**
         * Passed the tapped document, its index and the row's whole document list, from the
         * view-full-image menu entry.
         */
        void onDocumentClicked(BaseDocument document, int position, ArrayList<BaseDocument> documents);
    }

    /**
     * Bundle keys read by the Bundle constructor; each value is a Serializable state or city
     * object.
     */
    public static final String SELECTED_STATE = "mSelectedState";
    public static final String SELECTED_TOWN = "mSelectedTown";
    public static final String INITIAL_SELECTED_TOWN = "mInitialSelectedTown";


    /**
     * Fields shown one per row; getItemCount treats null as empty.
     */
    public List<BaseField> fields;
    public FieldCallbacks callbacks;
    /**
     * Adapter-wide edit switch; a field is editable only when both this flag and the field's own
     * isEditable are true.
     */
    public boolean editable;
    /**
     * When true, the labels and hints of required fields get a trailing asterisk.
     */
    public boolean showRequiredMarks;
    public FragmentActivity hostFragment;


    /**
     * Chosen state and town, shared by every state/city row this adapter binds.
     * initialSelectedTown records the town first resolved from a field's value, so a found town is
     * not looked up again.
     */
    public ResponseState selectedState;
    public ResponseCity selectedTown;
    public ResponseCity initialSelectedTown;

    /**
     * Shows list and gives it a new adapter over the sub-fields, sharing this adapter's callbacks,
     * host and asterisk setting. The nested adapter is always created editable, whatever this
     * adapter's flag is.
     */
    public static void attachNestedAdapter(ProfileFieldAdapter adapter, List fields, RecyclerView list) {

        list.setVisibility(View.VISIBLE);
        list.setAdapter(new ProfileFieldAdapter(fields, adapter.callbacks, true, adapter.hostFragment, adapter.showRequiredMarks));
    }

    /**
     * Restores any saved state and town choices, then decides whether asterisks are shown. They
     * are shown only when the adapter is editable and at least one field of the six checked kinds
     * is not required.
     */
    public ProfileFieldAdapter(List<BaseField> fields, FieldCallbacks callbacks, boolean editable, FragmentActivity hostFragment, Bundle savedState) {
        if (savedState != null) {
            if (savedState.containsKey(SELECTED_STATE))
                selectedState = (ResponseState) savedState.getSerializable(SELECTED_STATE);
            if (savedState.containsKey(SELECTED_TOWN))
                selectedTown = (ResponseCity) savedState.getSerializable(SELECTED_TOWN);
            if (savedState.containsKey(INITIAL_SELECTED_TOWN))
                initialSelectedTown = (ResponseCity) savedState.getSerializable(INITIAL_SELECTED_TOWN);
        }
        this.fields = fields;
        this.callbacks = callbacks;
        this.editable = editable;
        boolean showRequiredMarks = false;
        // Example: a required text field followed by an optional dropdown sets true at the
        // dropdown and the loop stops. If every checked field is required, or the adapter is not
        // editable, the flag stays false. Header fields are never checked.
        if (fields != null && editable)
            for (int i = 0; i < this.fields.size(); i++) {
                BaseField field = this.fields.get(i);
                if ((field instanceof ResponseDropdownField && !((ResponseDropdownField) field).isRequired()) ||
                        (field instanceof ResponseDropdownFields && !((ResponseDropdownFields) field).isRequired()) ||
                        (field instanceof ResponseTextField && !((ResponseTextField) field).isRequired()) ||
                        (field instanceof ResponseImageField && !((ResponseImageField) field).isRequired()) ||
                        (field instanceof ResponseStateCityField && !((ResponseStateCityField) field).isRequired()) ||
                        (field instanceof ResponseClipField && !((ResponseClipField) field).isRequired())
                ) {
                    showRequiredMarks = true;
                    break;
                }

            }
        this.showRequiredMarks = showRequiredMarks;
        this.hostFragment = hostFragment;
    }


    /**
     * Used for nested adapters: takes the asterisk flag as given and restores no state or town.
     */
    public ProfileFieldAdapter(List<BaseField> fields, FieldCallbacks callbacks, boolean editable, FragmentActivity hostFragment, boolean showRequiredMarks) {
        this.fields = fields;
        this.callbacks = callbacks;
        this.editable = editable;
        this.showRequiredMarks = showRequiredMarks;
        this.hostFragment = hostFragment;
    }

    /**
     * True when the fragment's currentValues map exists and holds this id; the bind code then
     * prefers that value over the field's own.
     */
    public final boolean hasSavedValue(String id) {

        return ((FieldListener) callbacks).fragment.currentValues != null && ((FieldListener) callbacks).fragment.currentValues.containsKey(id);
    }

    /**
     * Holder for an editable text field (view type 0).
     */
    public class EditFieldViewHolder extends RecyclerView.ViewHolder {

        public EditText valueEdit;
        public TextView labelView;
        public ImageView statusImage;
        public RelativeLayout valueLayout;
        /** The watcher of the field now bound, removed before the holder is bound again. */
        public TextWatcher watcher;

        /**
         * Looks up the child views once per holder; binding only sets their contents.
         */
        public EditFieldViewHolder(View v) {

            super(v);
            labelView = (TextView) v.findViewById(R.id.label);
            valueEdit = (EditText) v.findViewById(R.id.value);
            valueLayout = (RelativeLayout) v.findViewById(R.id.valuerl);
            statusImage = (ImageView) v.findViewById(R.id.status);
        }
    }


    /**
     * Holder for a read-only text field (view type 5) whose value text is made selectable.
     */
    public class SelectableFieldViewHolder extends RecyclerView.ViewHolder {

        public TextView valueView;
        public TextView labelView;

        public SelectableFieldViewHolder(View v) {

            super(v);
            labelView = (TextView) v.findViewById(R.id.label);
            valueView = (TextView) v.findViewById(R.id.value);
        }
    }


    /**
     * Holder for an image field: a horizontal list of the images plus an add button.
     * ImageMenuListener and the image delete listeners cast the row's holder to this type.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView recyclerView;
        public TextView textInfoView;
        public TextView errorView;
        public View addButton;

        public ImageViewHolder(View v) {

            super(v);
            textInfoView = (TextView) v.findViewById(R.id.textinfo);
            recyclerView = (RecyclerView) v.findViewById(R.id.recycler);
            addButton = (View) v.findViewById(R.id.add);
            errorView = (TextView) v.findViewById(R.id.errortext);
        }
    }

    /**
     * Clip field holder, inflated from the same layout as images (view type 7) and cast to this
     * type by the clip menu listeners.
     */
    public class ClipViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView recyclerView;
        public TextView textInfoView;
        public TextView errorView;
        public View addButton;

        public ClipViewHolder(View v) {

            super(v);
            textInfoView = (TextView) v.findViewById(R.id.textinfo);
            recyclerView = (RecyclerView) v.findViewById(R.id.recycler);
            addButton = (View) v.findViewById(R.id.add);
            errorView = (TextView) v.findViewById(R.id.errortext);
        }
    }

    /**
     * Each container holds its own R.id.button child; the click listener tells state from town by
     * the container's id.
     */
    public class StateCityViewHolder extends RecyclerView.ViewHolder {

        public TextView stateButton;
        public TextView townButton;
        public View stateContainer;
        public View townContainer;

        public StateCityViewHolder(View v) {

            super(v);
            stateContainer = v.findViewById(R.id.state);
            stateButton = (TextView) stateContainer.findViewById(R.id.button);
            townContainer = v.findViewById(R.id.town);
            townButton = (TextView) townContainer.findViewById(R.id.button);

        }
    }

    /**
     * Holder for a single dropdown field shown as one text view (view type 2).
     */
    public class DropdownViewHolder extends RecyclerView.ViewHolder {


        public TextView dropdownView;

        public DropdownViewHolder(View v) {

            super(v);
            dropdownView = (TextView) v.findViewById(R.id.dropdown);

        }
    }


    /**
     * itemsList holds the nested adapter of sub-fields for the chosen option.
     */
    public class DropdownListViewHolder extends RecyclerView.ViewHolder {


        public TextView dropdownView;
        public RecyclerView itemsList;

        public DropdownListViewHolder(View v) {

            super(v);
            dropdownView = (TextView) v.findViewById(R.id.dropdown);
            itemsList = (RecyclerView) v.findViewById(R.id.items);
            itemsList.setLayoutManager(new LinearLayoutManager(itemsList.getContext()));
        }
    }


    /**
     * Radio row: the options sit in a two-column grid above the chosen option's sub-fields.
     */
    public class RadioGroupViewHolder extends RecyclerView.ViewHolder {


        /**
         * Exposes the adapter that created the holder to code that receives only the holder.
         */
        public final ProfileFieldAdapter owner = ProfileFieldAdapter.this;
        public RecyclerView optionsList;
        public RecyclerView groupFieldsList;
        public TextView titleView;

        public RadioGroupViewHolder(View v) {

            super(v);
            optionsList = (RecyclerView) v.findViewById(R.id.recyler);
            optionsList.setLayoutManager(new GridLayoutManager(optionsList.getContext(), 2));
            titleView = (TextView) v.findViewById(R.id.title);

            groupFieldsList = (RecyclerView) v.findViewById(R.id.recycler_group_fields);
            groupFieldsList.setLayoutManager(new LinearLayoutManager(groupFieldsList.getContext()));

        }
    }


    public class LabelViewHolder extends RecyclerView.ViewHolder {


        public TextView labelView;


        public LabelViewHolder(View v) {

            super(v);
            labelView = (TextView) v.findViewById(R.id.label);


        }
    }

    @Override
    public int getItemCount() {

        if (fields == null)
            return 0;
        return fields.size();
    }




    /**
     * These numbers must match getItemViewType: 0 edit text, 1 image, 2 dropdown, 3 state/city, 4
     * header, 5 read-only text, 6 dropdown list, 7 clip, 8 radio group.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        switch (viewType) {

            case 0:
                holder = new EditFieldViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_profile_field, parent, false));
                break;
            case 1:
                holder = new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_image_profile, parent, false));
                break;

            case 2:
                holder = new DropdownViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_profile_dropdown, parent, false));
                break;

            case 3:
                holder = new StateCityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_citystate_profile, parent, false));
                break;

            case 4:
                holder = new LabelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_label_profile, parent, false));
                break;

            case 5:
                holder = new SelectableFieldViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_profile_field_selectable, parent, false));
                break;

            case 6:
                holder = new DropdownListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_dropdown_list, parent, false));
                break;
            case 7:
                // Clips reuse the image layout, so both holder types find the same view ids.
                holder = new ClipViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_image_profile, parent, false));
                break;

            case 8:
                holder = new RadioGroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_radio_group, parent, false));
                break;

        }
        return holder;
    }


    @Override
    public int getItemViewType(int position) {

        // Example: a "listdropdown" field with options [a, b] gives 8 and becomes a radio group;
        // with three options, or a null list, it gives 6.
        String type = fields.get(position).getType();
        switch (type) {

            case "text": {
                ((ResponseTextField) fields.get(position)).isEditable();
                // Text is bound as an edit box only when both the field and the adapter allow
                // editing; otherwise it is shown read-only.
                if (((ResponseTextField) fields.get(position)).isEditable() && editable) return 0;
                return 5;
            }
            case "image":
                return 1;
            case "dropdown":
                return 2;
            case "stateCity":
                return 3;

            case "header":
                return 4;

            case "listdropdown":
                // Two or fewer options, an empty list included, become radio buttons; more, or a
                // null option list, use the dropdown list row.
                if (((ResponseDropdownFields) fields.get(position)).getOptions() != null && ((ResponseDropdownFields) fields.get(position)).getOptions().size() <= 2) {
                    return 8;
                }
                return 6;

            case "clip":
                return 7;

        }
        return -2;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // The holder's class, set by onCreateViewHolder from the view type, chooses the branch;
        // each branch casts field to the type that this view type implies.
        final BaseField field = fields.get(position);

        String holderInfo = "view holder is " + holder.getClass();
        if (holder instanceof SelectableFieldViewHolder) {

            final ResponseTextField textField = (ResponseTextField) field;

            // The label gets an asterisk only when marks are on and the field is required; an
            // empty or null label hides the view.
            if (textField.getLabel() != null && !textField.getLabel().isEmpty()) {
                ((SelectableFieldViewHolder) holder).labelView.setVisibility(View.VISIBLE);

                ((SelectableFieldViewHolder) holder).labelView.setText(textField.getLabel() + ((showRequiredMarks && textField.isRequired()) ? "*" : ""));

            } else ((SelectableFieldViewHolder) holder).labelView.setVisibility(View.GONE);
            ((SelectableFieldViewHolder) holder).valueView.setTextIsSelectable(false);
            ((SelectableFieldViewHolder) holder).valueView.measure(-1, -1);
            ((SelectableFieldViewHolder) holder).valueView.setTextIsSelectable(true);

            ((SelectableFieldViewHolder) holder).valueView.setHint(textField.getHint());
            ((SelectableFieldViewHolder) holder).valueView.setText(textField.getValue());

            ((SelectableFieldViewHolder) holder).valueView.setTag(textField);


        } else if (holder instanceof EditFieldViewHolder) {

            final ResponseTextField textField = (ResponseTextField) field;
            // The old watcher is removed before setText below. Otherwise, loading this field's
            // value would fire the watcher of the field this holder showed before and store the
            // text under that field's id.
            if (((EditFieldViewHolder) holder).watcher != null)
                ((EditFieldViewHolder) holder).valueEdit.removeTextChangedListener(((EditFieldViewHolder) holder).watcher);
            if (textField.getLabel() != null && !textField.getLabel().isEmpty()) {
                ((EditFieldViewHolder) holder).labelView.setVisibility(View.VISIBLE);

                ((EditFieldViewHolder) holder).labelView.setText(textField.getLabel() + ((showRequiredMarks && textField.isRequired()) ? "*" : ""));
            } else ((EditFieldViewHolder) holder).labelView.setVisibility(View.GONE);

            ((EditFieldViewHolder) holder).valueEdit.setHint(textField.getHint());
            ((EditFieldViewHolder) holder).valueEdit.setEnabled(textField.isEditable() && editable);
            // A value the user already typed, kept in currentValues, wins over the field's own
            // value when the row is rebound.
            if (hasSavedValue(textField.getId())) {
                ((EditFieldViewHolder) holder).valueEdit.setText(((FieldListener) callbacks).fragment.currentValues.get(textField.getId()));

            } else ((EditFieldViewHolder) holder).valueEdit.setText(textField.getValue());

            // The status icon appears only when the status carries a non-empty image URL, which is
            // loaded with Glide; tapping it shows the status text in a tooltip.
            if (textField.getStatus() != null && textField.getStatus().getImage() != null && !textField.getStatus().getImage().isEmpty()) {
                ((EditFieldViewHolder) holder).statusImage.setVisibility(View.VISIBLE);

                Glide.with(((EditFieldViewHolder) holder).statusImage.getContext()).load(textField.getStatus().getImage()).into(((EditFieldViewHolder) holder).statusImage);

                ((EditFieldViewHolder) holder).statusImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tooltip text is read from the field's status at tap time, not at
                        // bind time.
                        PopupTooltip popupTooltip = new PopupTooltip(v.getContext());
                        popupTooltip.anchor = v;
                        popupTooltip.text = textField.getStatus().getText();
                        popupTooltip.textSize = 48;
                        popupTooltip.textColor = Color.LTGRAY;
                        popupTooltip.arrowVisible = true;
                        popupTooltip.build().show();
                    }
                });
            } else ((EditFieldViewHolder) holder).statusImage.setVisibility(View.GONE);

            ((EditFieldViewHolder) holder).valueEdit.addTextChangedListener(((EditFieldViewHolder) holder).watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                // Each edit stores the full text under the field id and sets the value box
                // background to the grey bottom-border drawable.
                @Override
                public void afterTextChanged(Editable s) {

                    ((EditFieldViewHolder) holder).valueLayout.setBackgroundResource(R.drawable.bg_grey_bottom_border);
                    ((FieldListener) callbacks).fragment.currentValues.put(textField.getId(), s.toString());
                }
            });

            ((EditFieldViewHolder) holder).valueEdit.setTag(textField);
            app.ui.payment.UiUtils.applyInputType(((EditFieldViewHolder) holder).valueEdit, textField.getInput(), null);


        } else if (holder instanceof LabelViewHolder) {
            // Default header colour. A field colour is given without the leading #, so "FF8800"
            // becomes "#FF8800"; Color.parseColor throws on a string that is not valid hex.
            int colorHeader = ((LabelViewHolder) holder).labelView.getContext().getResources().getColor(R.color.vgrey_dark);
            ((LabelViewHolder) holder).labelView.setText(((ResponseHeaderField) field).getLabel());
            if (((ResponseHeaderField) field).getColor() != null && !((ResponseHeaderField) field).getColor().isEmpty())
                colorHeader = Color.parseColor("#" + ((ResponseHeaderField) field).getColor());
            ((LabelViewHolder) holder).labelView.setTextColor(colorHeader);
        } else if (holder instanceof RadioGroupViewHolder) {
            ResponseDropdownFields dropdownField = ((ResponseDropdownFields) field);
            // The field's value is copied into currentValues only when nothing is saved yet, so a
            // choice the user made survives rebinding.
            if ((dropdownField).getValue() != null && !dropdownField.getValue().isEmpty() && !hasSavedValue(dropdownField.getId())) {
                ((FieldListener) callbacks).fragment.currentValues.put(dropdownField.getId(), dropdownField.getValue());
            }

            String selectedOption = ((FieldListener) callbacks).fragment.currentValues.get(dropdownField.getId());

            ((RadioGroupViewHolder) holder).optionsList.setTag(dropdownField);
            // The title is hidden when the label is null or empty.
            if (dropdownField.getLabel() != null && !dropdownField.getLabel().isEmpty()) {
                ((RadioGroupViewHolder) holder).titleView.setVisibility(View.VISIBLE);
                ((RadioGroupViewHolder) holder).titleView.setText(dropdownField.getLabel());

            } else ((RadioGroupViewHolder) holder).titleView.setVisibility(View.GONE);

            // Sub-fields come from the field's map, keyed by option id. With no selection, or no
            // entry for it, the nested list is cleared, detached and hidden.
            if (selectedOption != null) {
                if (dropdownField.getFields() != null && dropdownField.getFields().containsKey(selectedOption)) {
                    attachNestedAdapter(this, (List) dropdownField.getFields().get(selectedOption), ((RadioGroupViewHolder) holder).groupFieldsList);
                } else {
                    ((RadioGroupViewHolder) holder).groupFieldsList.removeAllViewsInLayout();
                    ((RadioGroupViewHolder) holder).groupFieldsList.setAdapter(null);
                    ((RadioGroupViewHolder) holder).groupFieldsList.setVisibility(View.GONE);
                }
            } else {
                ((RadioGroupViewHolder) holder).groupFieldsList.removeAllViewsInLayout();
                ((RadioGroupViewHolder) holder).groupFieldsList.setAdapter(null);
                ((RadioGroupViewHolder) holder).groupFieldsList.setVisibility(View.GONE);
            }

            ((RadioGroupViewHolder) holder).optionsList.setAdapter(new RadioListAdapter<>((ArrayList) dropdownField.getOptions(), new DropdownSelectionListener(((RadioGroupViewHolder) holder), dropdownField), dropdownField.isEditable() && editable));

            // getItemViewType picks this row only for a non-null option list, so getOptions() is
            // non-null here. Example: options with ids x and y and a saved value y set
            // selectedIndex 1 and refresh the radio list.
            if (selectedOption != null) {
                for (int opti = 0; opti < dropdownField.getOptions().size(); opti++) {
                    if (dropdownField.getOptions().get(opti).getId().equals(selectedOption)) {
                        RadioListAdapter radioAdapter = (RadioListAdapter) ((RadioGroupViewHolder) holder).optionsList.getAdapter();
                        radioAdapter.selectedIndex = opti;
                        radioAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

        } else if (holder instanceof DropdownListViewHolder) {
            ((DropdownListViewHolder) holder).dropdownView.setTag(field);
            ResponseDropdownFields dropdownField = ((ResponseDropdownFields) field);
            // Same seeding rule as the radio row: the field's value goes into currentValues only
            // when no saved value exists.
            if ((dropdownField).getValue() != null && !dropdownField.getValue().isEmpty() && !hasSavedValue(dropdownField.getId())) {
                ((FieldListener) callbacks).fragment.currentValues.put(dropdownField.getId(), dropdownField.getValue());
            }

            String selectedOption = ((FieldListener) callbacks).fragment.currentValues.get(dropdownField.getId());

            dropdownField.toString();
            ((DropdownListViewHolder) holder).dropdownView.setTag(dropdownField);

            // Shows the chosen option's sub-fields in the nested list, or clears and hides the
            // list when there are none.
            if (selectedOption != null) {
                if (dropdownField.getFields() != null && dropdownField.getFields().containsKey(selectedOption)) {
                    attachNestedAdapter(this, (List) dropdownField.getFields().get(selectedOption), ((DropdownListViewHolder) holder).itemsList);
                } else {
                    ((DropdownListViewHolder) holder).itemsList.removeAllViewsInLayout();
                    ((DropdownListViewHolder) holder).itemsList.setAdapter(null);
                    ((DropdownListViewHolder) holder).itemsList.setVisibility(View.GONE);
                }
            } else {
                ((DropdownListViewHolder) holder).itemsList.removeAllViewsInLayout();
                ((DropdownListViewHolder) holder).itemsList.setAdapter(null);
                ((DropdownListViewHolder) holder).itemsList.setVisibility(View.GONE);
            }


            // Shows the label of the option whose id matches the saved value. With no match, the
            // text is cleared.
            ((DropdownListViewHolder) holder).dropdownView.setText("");
            if (selectedOption != null && dropdownField.getOptions() != null) {
                for (int opti = 0; opti < dropdownField.getOptions().size(); opti++) {
                    if (dropdownField.getOptions().get(opti).getId().equals(selectedOption)) {
                        ((DropdownListViewHolder) holder).dropdownView.setText(dropdownField.getOptions().get(opti).getLabel());
                        break;
                    }
                }
            }



            ((DropdownListViewHolder) holder).dropdownView.setHint(dropdownField.getLabel() + ((showRequiredMarks && dropdownField.isRequired()) ? "*" : ""));

            ((DropdownListViewHolder) holder).dropdownView.setError(null);
            // Taps open the chooser through onDropdownClicked only for editable rows. The position
            // is read at tap time, since the row may have moved since binding.
            if (dropdownField.isEditable() && editable) {
                ((DropdownListViewHolder) holder).dropdownView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callbacks.onDropdownClicked(((DropdownListViewHolder) holder).dropdownView, field, holder.getAdapterPosition());
                    }
                });
            } else {
                ((DropdownListViewHolder) holder).dropdownView.setOnClickListener(null);
            }


        } else if (holder instanceof DropdownViewHolder) {

            ((DropdownViewHolder) holder).dropdownView.setHint(((ResponseDropdownField) field).getLabel() + ((showRequiredMarks && ((ResponseDropdownField) field).isRequired()) ? "*" : ""));

            ((DropdownViewHolder) holder).dropdownView.setError(null);
            // The arrow sits on the right for English and on the left otherwise; non-editable rows
            // show no arrow.
            if (((ResponseDropdownField) field).isEditable() && editable) {
                ((DropdownViewHolder) holder).dropdownView.setCompoundDrawablesWithIntrinsicBounds(Session.instance.isEnglish() ? 0 : R.drawable.downarrow, 0, Session.instance.isEnglish() ? R.drawable.downarrow : 0, 0);
            } else {
                ((DropdownViewHolder) holder).dropdownView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            ((DropdownViewHolder) holder).dropdownView.setEnabled(((ResponseDropdownField) field).isEditable() && editable);
            ((DropdownViewHolder) holder).dropdownView.setTag(((ResponseDropdownField) field));
            // Seeds currentValues from the field's value only when none is saved.
            if (((ResponseDropdownField) field).getValue() != null && !((ResponseDropdownField) field).getValue().isEmpty() && !hasSavedValue(((ResponseDropdownField) field).getId())) {
                ((FieldListener) callbacks).fragment.currentValues.put(((ResponseDropdownField) field).getId(), ((ResponseDropdownField) field).getValue());
            }

            ((DropdownViewHolder) holder).dropdownView.setText("");
            // Shows the label of the option whose id equals the saved value; the text stays empty
            // when no option matches.
            if (hasSavedValue(((ResponseDropdownField) field).getId())) {
                for (int opti = 0; opti < ((ResponseDropdownField) field).getOptions().size(); opti++) {
                    if (((FieldListener) callbacks).fragment.currentValues.get(((ResponseDropdownField) field).getId()).equals(((ResponseDropdownField) field).getOptions().get(opti).getId())) {
                        ((DropdownViewHolder) holder).dropdownView.setText(((ResponseDropdownField) field).getOptions().get(opti).getLabel());
                        break;
                    }
                }
            }
            ((DropdownViewHolder) holder).dropdownView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The view is disabled for non-editable rows, so taps reach this listener only
                    // while it is enabled.
                    callbacks.onDropdownClicked(v, field, holder.getAdapterPosition());
                }
            });


        } else if (holder instanceof StateCityViewHolder) {

            ((StateCityViewHolder) holder).stateButton.setHint(((ResponseStateCityField) field).getHint() + (showRequiredMarks && ((ResponseStateCityField) field).isRequired() ? "*" : ""));
            ((StateCityViewHolder) holder).townButton.setHint(((ResponseStateCityField) field).getHint2() + ((showRequiredMarks && ((ResponseStateCityField) field).isRequired2()) ? "*" : ""));

            ((StateCityViewHolder) holder).stateButton.setError(null);
            ((StateCityViewHolder) holder).townButton.setError(null);

            // Both buttons follow the same English/other arrow placement as the dropdown. Each
            // container is enabled by its own flag (isEditable for state, isEditable2 for town)
            // combined with the adapter flag.
            if (((ResponseStateCityField) field).isEditable() && editable) {

                ((StateCityViewHolder) holder).stateButton.setCompoundDrawablesWithIntrinsicBounds(Session.instance.isEnglish() ? 0 : R.drawable.downarrow, 0, Session.instance.isEnglish() ? R.drawable.downarrow : 0, 0);
                ((StateCityViewHolder) holder).townButton.setCompoundDrawablesWithIntrinsicBounds(Session.instance.isEnglish() ? 0 : R.drawable.downarrow, 0, Session.instance.isEnglish() ? R.drawable.downarrow : 0, 0);
            } else {
                ((StateCityViewHolder) holder).stateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                ((StateCityViewHolder) holder).townButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            ((StateCityViewHolder) holder).stateButton.setTag(field);
            ((StateCityViewHolder) holder).stateContainer.setEnabled(((ResponseStateCityField) field).isEditable() && editable);
            ((StateCityViewHolder) holder).townContainer.setEnabled(((ResponseStateCityField) field).isEditable2() && editable);

            // Locations are looked up only while no state is chosen. The state comes from the
            // field's value unless a saved value exists. The town is looked up once no initial
            // town is recorded, using whatever state that lookup found.
            if (selectedState == null) {

                if (((ResponseStateCityField) field).getValue() != null && !((ResponseStateCityField) field).getValue().isEmpty() && !hasSavedValue(((ResponseStateCityField) field).getId()))
                    selectedState = callbacks == null ? null : (ResponseState) callbacks.getSelectedLocation(true, (ResponseStateCityField) field, null);
                if (((ResponseStateCityField) field).getValue2() != null && !((ResponseStateCityField) field).getValue2().isEmpty() && !hasSavedValue(((ResponseStateCityField) field).getId2()) && initialSelectedTown == null) {
                    ResponseCity foundTown = callbacks == null ? null : (ResponseCity) callbacks.getSelectedLocation(false, (ResponseStateCityField) field, selectedState);
                    // The found town, even a null one, becomes both the chosen and the initial
                    // town.
                    selectedTown = foundTown;
                    initialSelectedTown = selectedTown;
                }
            }

            if (selectedState != null) {
                ((StateCityViewHolder) holder).stateButton.setText(selectedState.getName());
            }
            if (selectedTown != null) {
                ((StateCityViewHolder) holder).townButton.setText(selectedTown.getName());
            } else {
                ((StateCityViewHolder) holder).townButton.setText("");
            }
            // One listener serves both containers and tells them apart by view id; it does nothing
            // while the fragment has no host.
            View.OnClickListener stateTownClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    FieldListener listener = (FieldListener) callbacks;
                    ResponseStateCityField stateCityField = (ResponseStateCityField) field;
                    int adapterPosition = holder.getAdapterPosition();
                    if (listener.fragment.host != null) {
                        if (v.getId() == R.id.state) {
                            // With no cached state list, the states are fetched and StatesCallback
                            // receives the field and the row position; otherwise the list is shown
                            // at once.
                            if (listener.fragment.host.getStateList() == null) {
                                ApiTask request = RequestFactory.getStatesType();
                                request.listener = new StatesCallback(listener, listener.fragment, stateCityField, adapterPosition);
                                request.executeAsync();
                            } else {
                                listener.fragment.clickedField = stateCityField;
                                listener.showStateCities(stateCityField, adapterPosition);
                            }
                        } else if (((ProfileFieldAdapter) listener.fragment.recyclerView.getAdapter()).selectedState == null) {
                            // Town taps read the state from the adapter attached to the fragment's
                            // list, so nested copies use the top-level choice. Without a state, a
                            // toast asks for one first.
                            Toast.makeText(listener.fragment.getContext(), R.string.registration_state_error, Toast.LENGTH_SHORT).show();
                        } else {
                            List<ResponseCity> cities = ((ProfileFieldAdapter) listener.fragment.recyclerView.getAdapter()).selectedState.getCities();
                            GeneralProfileFragment fragment = listener.fragment;
                            // clickedField is set before the dialog opens, and the town list uses
                            // the field's label2 and id2.
                            fragment.clickedField = stateCityField;
                            fragment.showOptionsDialog((ArrayList) cities, stateCityField.getLabel2(), stateCityField.getId2(), adapterPosition);
                        }
                    }
                }
            };


            ((StateCityViewHolder) holder).townContainer.setOnClickListener(stateTownClickListener);
            ((StateCityViewHolder) holder).stateContainer.setOnClickListener(stateTownClickListener);


        } else if (holder instanceof ImageViewHolder) {
            // Horizontal strip whose direction is flipped for non-English sessions.
            final RtlLinearLayouttManager layoutManager = new RtlLinearLayouttManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false);
            layoutManager.rtl = !Session.instance.isEnglish();
            ((ImageViewHolder) holder).textInfoView.setText(((ResponseImageField) field).getLabel() + ((showRequiredMarks && ((ResponseImageField) field).isRequired()) ? "*" : ""));
            ((ImageViewHolder) holder).textInfoView.setTag(field);
            ((ImageViewHolder) holder).recyclerView.setLayoutManager(layoutManager);
            // The images are viewed as a list of BaseDocument; a null image list is replaced by an
            // empty one.
            List<BaseDocument> imageList = ((List<BaseDocument>) (List<?>) ((ResponseImageField) field).getImages());

            if (imageList == null)
                imageList = new ArrayList<>();


            if (((FieldListener) callbacks).fragment.addedDocuments.containsKey((((ResponseImageField) field).getId())) && ((FieldListener) callbacks).fragment.addedDocuments.get(((ResponseImageField) field).getId()) != null) {

                // Pending documents for this field are appended unless already present. Example:
                // images [A] and pending [A, B] give [A, B].
                for (int im = 0; im < (((FieldListener) callbacks).fragment.addedDocuments.get(((ResponseImageField) field).getId())).size(); im++) {
                    BaseDocument baseDocument = (((FieldListener) callbacks).fragment.addedDocuments.get(((ResponseImageField) field).getId())).get(im);
                    if (imageList.contains(baseDocument)) continue;
                    imageList.add((ResponseImageField.Image) baseDocument);
                }

            }


            // The cast needs an ArrayList at run time; the list built for the null case is one.
            // Taps on an image open ImageMenuListener's popup.
            final DocumentAdapter documentAdapter = new DocumentAdapter(((ArrayList<BaseDocument>) imageList), new ImageMenuListener(this, holder, field));
            ((ImageViewHolder) holder).textInfoView.setTextColor(holder.itemView.getContext().getResources().getColor(android.R.color.black));
            ((ImageViewHolder) holder).errorView.setVisibility(View.GONE);
            // Example: with a maximum of 3, two images show the add button and three hide it.
            if (imageList.size() < ((ResponseImageField) field).getMaxImage())
                ((ImageViewHolder) holder).addButton.setVisibility(View.VISIBLE);
            else ((ImageViewHolder) holder).addButton.setVisibility(View.GONE);


            // Add and label taps are wired only for editable rows. Otherwise, the add button is
            // hidden even below the maximum and both listeners are cleared.
            if (((ResponseImageField) field).isEditable() && editable) {
                ((ImageViewHolder) holder).addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The guard is repeated here because the label tap and the replace menu
                        // entry also click this button.
                        if (documentAdapter.getItemCount() == ((ResponseImageField) field).getMaxImage()) {
                            Toast.makeText(holder.itemView.getContext(), R.string.max_reached, Toast.LENGTH_SHORT).show();
                        } else {
                            FieldListener listener = (FieldListener) callbacks;
                            ResponseImageField imageField = (ResponseImageField) field;
                            int adapterPosition = holder.getAdapterPosition();
                            GeneralProfileFragment fragment = listener.fragment;
                            // The fragment records which row and field the picker was opened for.
                            fragment.updatePosition = adapterPosition;
                            fragment.clickedField = imageField;
                            PopupMenu picturePopup = new PopupMenu(listener.fragment.getContext(), ((ImageViewHolder) holder).addButton);
                            picturePopup.getMenuInflater().inflate(R.menu.popup_profile_pic, picturePopup.getMenu());
                            // The profile-picture menu is offered without its view-full-image
                            // entry; MenuItemListener acts on the choice.
                            picturePopup.getMenu().removeItem(R.id.action_view_full_image);
                            picturePopup.setOnMenuItemClickListener(new MenuItemListener(listener));
                            picturePopup.show();
                        }
                    }
                });
                ((ImageViewHolder) holder).textInfoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ImageViewHolder) holder).addButton.performClick();

                    }
                });
            } else {
                ((ImageViewHolder) holder).addButton.setVisibility(View.GONE);
                ((ImageViewHolder) holder).addButton.setOnClickListener(null);
                ((ImageViewHolder) holder).textInfoView.setOnClickListener(null);
            }


            ((ImageViewHolder) holder).recyclerView.setAdapter(documentAdapter);


        } else if (holder instanceof ClipViewHolder) {
            final RtlLinearLayouttManager layoutManager = new RtlLinearLayouttManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false);
            layoutManager.rtl = !Session.instance.isEnglish();
            ((ClipViewHolder) holder).textInfoView.setText(((ResponseClipField) field).getLabel() + ((showRequiredMarks && ((ResponseClipField) field).isRequired()) ? "*" : ""));
            ((ClipViewHolder) holder).textInfoView.setTag(field);
            ((ClipViewHolder) holder).recyclerView.setLayoutManager(layoutManager);

            List<Clip> clips = ((ResponseClipField) field).getClips();

            String clipsStr = "clips = " + clips;

            // Clips are viewed as BaseDocument. A null list becomes an empty one, and pending
            // clips from addedDocuments are appended once each, as for images.
            List<BaseDocument> imageList = ((List<BaseDocument>) (List<?>) clips);

            if (imageList == null)
                imageList = new ArrayList<>();


            if (((FieldListener) callbacks).fragment.addedDocuments.containsKey((((ResponseClipField) field).getId())) && ((FieldListener) callbacks).fragment.addedDocuments.get(((ResponseClipField) field).getId()) != null) {

                for (int im = 0; im < (((FieldListener) callbacks).fragment.addedDocuments.get(((ResponseClipField) field).getId())).size(); im++) {
                    BaseDocument baseDocument = (((FieldListener) callbacks).fragment.addedDocuments.get(((ResponseClipField) field).getId())).get(im);
                    if (imageList.contains(baseDocument)) continue;
                    imageList.add((Clip) baseDocument);
                }

            }


            // Taps on a clip open ClipMenuListener's popup for that clip.
            final DocumentAdapter documentAdapter = new DocumentAdapter(((ArrayList<BaseDocument>) imageList), new ClipMenuListener(this, holder, field));
            ((ClipViewHolder) holder).textInfoView.setTextColor(holder.itemView.getContext().getResources().getColor(android.R.color.black));
            ((ClipViewHolder) holder).errorView.setVisibility(View.GONE);
            if (imageList.size() < ((ResponseClipField) field).getMaxClip())
                ((ClipViewHolder) holder).addButton.setVisibility(View.VISIBLE);
            else ((ClipViewHolder) holder).addButton.setVisibility(View.GONE);


            // Same wiring as images, but the add button starts a camera capture instead of a
            // picker menu.
            if (((ResponseClipField) field).isEditable() && editable) {
                ((ClipViewHolder) holder).addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Same maximum guard as for images, since the label tap and the replace
                        // entry also click this button.
                        if (documentAdapter.getItemCount() == ((ResponseClipField) field).getMaxClip()) {
                            Toast.makeText(holder.itemView.getContext(), R.string.max_reached, Toast.LENGTH_SHORT).show();
                        } else {
                            FieldListener listener = (FieldListener) callbacks;
                            BaseField clipField = (ResponseClipField) field;
                            int adapterPosition = holder.getAdapterPosition();
                            GeneralProfileFragment fragment = listener.fragment;
                            fragment.clickedField = clipField;
                            fragment.updatePosition = adapterPosition;
                            // 0 is PackageManager.PERMISSION_GRANTED. With the camera allowed,
                            // capture starts at once with the field's type, which is "clip" for
                            // every row of this holder type.
                            if (ContextCompat.checkSelfPermission(fragment.getActivity(), "android.permission.CAMERA") == 0) {
                                Session.instance.setLockOnResume(false);
                                listener.fragment.startCapture(clipField.getType());
                            } else {
                                // Without the permission, the "*" in the settings text is replaced
                                // by the camera name and the permission is requested; capture is
                                // not started on this path.
                                String title = listener.fragment.getString(R.string.enable_permission);
                                String message = listener.fragment.getString(R.string.settings_permission)
                                        .replace("*", listener.fragment.getString(R.string.camera));
                                RequestFactory.askPermissions(null, listener.fragment, new String[]{"android.permission.CAMERA"}, 777,
                                        title, message);
                            }

                        }
                    }
                });
                ((ClipViewHolder) holder).textInfoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ClipViewHolder) holder).addButton.performClick();

                    }
                });
            } else {
                ((ClipViewHolder) holder).addButton.setVisibility(View.GONE);
                ((ClipViewHolder) holder).addButton.setOnClickListener(null);
                ((ClipViewHolder) holder).textInfoView.setOnClickListener(null);
            }


            ((ClipViewHolder) holder).recyclerView.setAdapter(documentAdapter);


        }


    }


}
