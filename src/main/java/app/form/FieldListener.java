/*
 * Routes row events from the profile field list back to the owning GeneralProfileFragment.
 * Dropdown taps record the tapped field and open the fragment's item picker, and document taps
 * open a full-screen image viewer. Document deletions flag the item and refresh its row, and
 * location lookups resolve stored ids against the host's state list or the chosen state's cities.
 * It keeps no state beyond the fragment reference, so each result depends on the fragment's host
 * and on the values the field carries.
 */
package app.form;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import money.whish.android.R;
import money.whish.android.activity.ImagesActivity;
import money.whish.android.response.BaseDocument;
import money.whish.android.response.BaseField;
import money.whish.android.response.ResponseCity;
import money.whish.android.response.ResponseDropdownField;
import money.whish.android.response.ResponseDropdownFields;
import money.whish.android.response.ResponseState;
import money.whish.android.response.ResponseStateCityField;
import app.adapters.DocumentAdapter;
import app.adapters.ProfileFieldAdapter;

public class FieldListener implements ProfileFieldAdapter.FieldCallbacks {

	public final GeneralProfileFragment<?> fragment;

	public FieldListener(GeneralProfileFragment<?> c) {
		fragment = c;
	}

	/**
	 * Returns the matching object, or null when nothing matches. With isCity false, only getValue2
	 * must be non-empty, and it is matched against selectedState's cities. With isCity true, both
	 * getValue and getValue2 must be non-empty, and getValue is matched against the host's states.
	 * Example: isCity false, value2 "12" and a city with id 12 in selectedState gives that city,
	 * while value2 "" gives null. Ids must be numeric, since Integer.valueOf throws
	 * NumberFormatException otherwise.
	 */
	@Override
	public Object getSelectedLocation(boolean isCity, ResponseStateCityField field, ResponseState selectedState) {
		Object selected = null;
		if ((!isCity || (field.getValue() != null && !field.getValue().isEmpty()))
				&& (field.getValue2() != null && !field.getValue2().isEmpty())) {
			Object object;
			if (isCity) {
				GeneralProfileFragment<?> profileFragment = fragment;
				String id = field.getValue();
				// host is null when the fragment is detached or the activity doesn't implement
				// ProfileHost, and then no state is found.
				if (profileFragment.host != null && profileFragment.host.getStateList() != null && id != null) {
					for (ResponseState state2 : profileFragment.host.getStateList().getStates()) {
						if (Integer.valueOf(id) == state2.getId()) {
							object = state2;
							selected = object;
							break;
						}
					}
				}
			} else {
				String id = field.getValue2();
				int ZERO = GeneralProfileFragment.ZERO;
				if (selectedState != null && id != null) {
					for (ResponseCity city2 : selectedState.getCities()) {
						if (Integer.valueOf(id) == city2.getId()) {
							object = city2;
							selected = object;
							break;
						}
					}
				}
			}
		}
		return selected;
	}

	@Override
	public void onDocumentDeleted(final BaseDocument document, DocumentAdapter adapter, int i, final int recyclerViewPos) {
		// The document is only flagged here; rebinding the outer row at recyclerViewPos makes that
		// row reflect the change.
		adapter.markDeleted(document);
		fragment.recyclerView.getAdapter().notifyItemChanged(recyclerViewPos);
	}

	@Override
	public void onDropdownClicked(View v, BaseField field, int pos) {
		// Stored first so the picker's result, and a later state change that reads the field's
		// second id, can be tied back to this field.
		fragment.clickedField = field;
		String label = null;
		ArrayList<Object> items = new ArrayList<>();
		String id = null;

		// Other field types leave items empty and label and id null, so the picker opens with
		// nothing to choose.
		if (field instanceof ResponseDropdownFields) {
			ResponseDropdownFields dropDownField = ((ResponseDropdownFields) field);
			items = ((ArrayList) dropDownField.getOptions());
			label = dropDownField.getLabel();
			id = dropDownField.getId();
		} else if (field instanceof ResponseDropdownField) {
			ResponseDropdownField dropDownField = ((ResponseDropdownField) field);
			items = ((ArrayList) dropDownField.getOptions());
			label = dropDownField.getLabel();
			id = dropDownField.getId();
		}
		fragment.showOptionsDialog((ArrayList) items, label, id, pos);
	}

	@Override
	public void onDocumentClicked(BaseDocument document, int position, ArrayList<BaseDocument> adapter) {
		Intent imagesIntent = new Intent(fragment.getActivity(), ImagesActivity.class);
		ArrayList<String> images = new ArrayList<>();
		// Unsaved documents have no id and are passed by their url, while saved ones are passed by
		// id, so one list may mix both.
		for (int i = 0; i < adapter.size(); i++) {
			if (adapter.get(i).getId() == null) {
				images.add(adapter.get(i).getUrl());
			} else {
				images.add(adapter.get(i).getId());
			}
		}
		imagesIntent.putExtra("images", images);
		imagesIntent.putExtra("id", true);
		imagesIntent.putExtra("pos", position);
		fragment.startActivity(imagesIntent);
		fragment.getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
	}

	/**
	 * Needs an attached host with a loaded state list. The field's own id is passed so the choice
	 * is stored under it when the picker returns.
	 */
	public final void showStateCities(final ResponseStateCityField field, int position) {
		List<ResponseState> stateList = fragment.host.getStateList().getStates();
		fragment.showOptionsDialog((ArrayList) stateList, field.getLabel(), field.getId(), position);

	}
}
