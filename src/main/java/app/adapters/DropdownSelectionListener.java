/*
 * Reacts to a choice in a dropdown's radio list. It stores the chosen item's id as that field's
 * value in the form fragment's currentValues, then shows or removes the nested field group that
 * depends on the choice.
 */
package app.adapters;

import android.view.View;

import java.util.List;

import money.whish.android.response.ResponseBean;
import money.whish.android.response.ResponseDropdownFields;

import app.adapters.ProfileFieldAdapter.RadioGroupViewHolder;
import app.form.FieldListener;

public class DropdownSelectionListener implements RadioListAdapter.RadioSelectListener
{
	private final RadioGroupViewHolder owner;
	private final ResponseDropdownFields fields;
	
	public DropdownSelectionListener(RadioGroupViewHolder owner, ResponseDropdownFields fields){
		this.owner = owner;
		this.fields = fields;
	}
	
	@Override
	public void onSelected(Object item)
	{
		((FieldListener) owner.owner.callbacks).fragment.currentValues.put(fields.getId(), ((ResponseBean)item).getId());
		
		// find if next dropdown needs to be displayed
		if(fields.getFields() != null && fields.getFields().containsKey(((ResponseBean)item).getId())){
			// fields.getFields() maps an option id to the fields shown under that option, and the
			// matching list is attached as a nested adapter in the holder's group list.
			ProfileFieldAdapter.attachNestedAdapter(owner.owner, (List) fields.getFields().get(((ResponseBean)item).getId()), owner.groupFieldsList); 
		}else{
			// The group is emptied, detached and hidden so fields from an earlier choice do not
			// stay on screen.
			owner.groupFieldsList.removeAllViewsInLayout();
			owner.groupFieldsList.setAdapter(null);
			owner.groupFieldsList.setVisibility(View.GONE);
		}// endif
	}

}
