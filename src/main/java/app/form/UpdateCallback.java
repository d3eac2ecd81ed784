/*
 * Finishes a profile update. A non-null response sets the "profileStatus" flag in session
 * preferences. On success, a newly created profile goes on to the main menu. An edited one is
 * returned with RESULT_OK under the "profile" extra, which GeneralProfileFragment.onActivityResult
 * reads for request code 1.
 */
package app.form;

import android.app.Activity;
import android.content.Intent;

import app.home.MainMenuActivity;
import money.whish.android.activity.AccountDetailsAcivityNew;
import money.whish.android.response.ResponseMyProfile;
import app.net.callback.BaseResponseHandler;
import app.session.Session;

public class UpdateCallback extends BaseResponseHandler {

	public final SaveClickListener listener;

	public UpdateCallback(SaveClickListener saveClickListener, BaseLayoutFragment w) {
		super(w);
		listener = saveClickListener;
	}

	@Override
	public void onDataReceived(Object o) {
		if ((ResponseMyProfile) o != null) {
			Session.instance.getSessionSharedPrefs().edit().putBoolean("profileStatus", true).commit();
		}
	}

	@Override
	public void onSuccess(Object o) {
		ResponseMyProfile data = (ResponseMyProfile) o;
		if (getHostActivity() instanceof AccountDetailsAcivityNew && ((AccountDetailsAcivityNew) getHostActivity()).newProfile) {
			Intent intent = new Intent(getHostActivity(), MainMenuActivity.class);
			listener.fragment.startActivity(intent);
			getHostActivity().finish();
		} else {
			Intent intent = new Intent();
			intent.putExtra("profile", data);
			getHostActivity().setResult(Activity.RESULT_OK, intent);
			getHostActivity().finish();
		}
	}
}
