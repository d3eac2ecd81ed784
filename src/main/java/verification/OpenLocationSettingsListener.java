/*
 * Dialog button handler that opens the system location settings screen through the owner's
 * fragment, so owner.fragment must be set and attached.
 */
package verification;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public class OpenLocationSettingsListener implements DialogInterface.OnClickListener {
	public final LocationHelper owner;
	public OpenLocationSettingsListener(LocationHelper owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		owner.fragment.startActivity(intent);
	}
}
