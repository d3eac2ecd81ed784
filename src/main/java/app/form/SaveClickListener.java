/*
 * Handles the save button. In view mode it opens the edit screen with request code 1. In update
 * mode it resets the fragment's change collections, records picker values that differ from their
 * initial ones, lets validateFields add the rest, and stops if any row fails. A full profile is
 * sent in one request with the encoded images inline. Otherwise images are uploaded one by one,
 * and UpdateRunnable sends the final update with the returned ids.
 */
package app.form;

import com.fasterxml.jackson.core.type.TypeReference;
import com.garsator.android.network.bean.Response;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import app.http.ApiTask;
import money.whish.android.activity.AccountDetailsAcivityNew;
import money.whish.android.request.RequestAccountDetailsNew;
import money.whish.android.request.RequestUpdateProfile;
import app.net.callback.ProfileAltResponseHolder;
import app.net.callback.StringResponseHolder;
import app.session.Session;

public class SaveClickListener implements View.OnClickListener {

	public final GeneralProfileFragment<?> fragment;
	/**
	 * Set by ImageUploadCallback when an upload fails; reset at the start of each click.
	 */
	public boolean cancelled;

	public SaveClickListener(GeneralProfileFragment fragment2) {
		fragment = fragment2;
		cancelled = false;
	}

	@Override

	public void onClick(View v) {
		cancelled = false;
		if (!fragment.isUpdate) {
			Intent intent = new Intent(fragment.getActivity(), AccountDetailsAcivityNew.class);
			intent.putExtra("showBack", true);
			fragment.startActivityForResult(intent, 1);
		} else {
			fragment.deletedImageIds = new ArrayList<>();
			fragment.newImages = new ArrayList<>();
			fragment.changedValues = new HashMap<>();
			fragment.uploadedImageIds = new ArrayList<>();
			if (fragment.currentValues != null) {
				// A value counts as changed when it has no initial value or differs from it: with
				// initial "3", a current "3" is skipped and a current "5" is recorded.
				for (HashMap.Entry<String, String> entry : fragment.currentValues.entrySet()) {
					if (fragment.initialValues.get(entry.getKey()) != null) {
						if (fragment.initialValues.get(entry.getKey()).equals(entry.getValue())) {
							continue;
						}
					}
					fragment.changedValues.put(entry.getKey(), entry.getValue());
				}
			}

			// validateFields starts from true and returns false if any attached row fails, after
			// showing each row's error.
			if (!fragment.validateFields(fragment.recyclerView, true)) {
				return;
			}
			final UpdateCallback callback = new UpdateCallback(this, fragment);
			if (fragment.profile.isFull()) {
				RequestUpdateProfile req2 = new RequestUpdateProfile();
				req2.setAccountTypeId(fragment.profile.getTypeId());
				req2.setValues(fragment.changedValues);
				req2.setDeletedImages(fragment.deletedImageIds);
				req2.setNewImages(fragment.newImages);
				long timeout = fragment.profile.getTimeOut();
				String url = Session.instance.url + "account/profile/update";
				ApiTask task = new ApiTask(url, true);
				task.setBody(req2);
				task.typeRef = (TypeReference<Response<?>>) (TypeReference) new ProfileAltResponseHolder();
				task.setTimeout(timeout);
				Session.instance.addDeviceInfo(task);
				task.listener = callback;
				task.executeAsync();
			} else {

				final UpdateRunnable updateRunnable = new UpdateRunnable(this, callback);
				if (!fragment.newImages.isEmpty()) {
					final ArrayList uploads = new ArrayList<>();

					// The loop ends early if cancelled is set. Each task carries its index so its
					// callback can tell when the last upload succeeds, and every task goes on the
					// serial executor so they run in order.
					for (int i = 0; i < fragment.newImages.size() && !cancelled; i++) {
						final RequestAccountDetailsNew.ImageUpload req = fragment.newImages.get(i);
						String url = Session.instance.url + "account/profile/v2/upload";
						final ApiTask task = new ApiTask(url, true);

						task.setBody(req);
						task.typeRef = (TypeReference<Response<?>>) (TypeReference) new StringResponseHolder();
						Session.instance.addDeviceInfo(task);
						task.listener = new ImageUploadCallback(this, fragment, uploads, i, updateRunnable);
						uploads.add(task);
						task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
					}
				} else {
					// With nothing to upload, the final update is sent at once with an empty id
					// list.
					updateRunnable.run();
				}
			}
		}
	}
}
