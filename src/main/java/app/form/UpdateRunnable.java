/*
 * Sends the final profile update after any uploads, giving the ids from uploadedImageIds in place
 * of image data. It reads changedValues, deletedImageIds and uploadedImageIds when it runs, not
 * when it is built, so it sees every id the upload callbacks added. SaveClickListener runs it
 * directly when there is nothing to upload.
 */
package app.form;

import com.fasterxml.jackson.core.type.TypeReference;
import com.garsator.android.network.bean.Response;

import app.http.ApiTask;
import money.whish.android.request.RequestUpdateProfileNew;
import app.net.callback.AccountProfileResponseType;
import app.net.callback.BaseResponseHandler;
import app.session.Session;

public class UpdateRunnable implements Runnable {
	public final SaveClickListener listener;
	public final BaseResponseHandler callback;

	public UpdateRunnable(SaveClickListener saveClickListener, BaseResponseHandler callback2) {
		listener = saveClickListener;
		callback = callback2;
	}

	@Override

	public void run() {
		RequestUpdateProfileNew req = new RequestUpdateProfileNew();
		req.setAccountTypeId(listener.fragment.profile.getTypeId());
		req.setValues(listener.fragment.changedValues);
		req.setDeletedImages(listener.fragment.deletedImageIds);

		req.setNewImages(listener.fragment.uploadedImageIds);
		long timeout = listener.fragment.profile.getTimeOut();
		String url = Session.instance.url + "account/profile/v2/update";
		ApiTask task = new ApiTask(url, true);
		task.setBody(req);
		task.typeRef = (TypeReference<Response<?>>) (TypeReference) new AccountProfileResponseType();
		// The timeout comes from the profile, as for the single-request update in
		// SaveClickListener.
		task.setTimeout(timeout);
		Session.instance.addDeviceInfo(task);
		task.listener = callback;
		task.executeAsync();
	}
}
