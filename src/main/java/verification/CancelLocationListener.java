/*
 * Dialog button handler that finishes the activity hosting the owner's fragment; owner.fragment
 * must be set and attached.
 */
package verification;

import android.content.DialogInterface;

public class CancelLocationListener implements DialogInterface.OnClickListener {
	public final LocationHelper owner;
	
	public CancelLocationListener(LocationHelper owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.fragment.getActivity().finish();
	}
}
