/*
 * Handles the response to one image upload in a save that sends images one at a time. Each success
 * appends the returned id to the fragment's uploadedImageIds, and the task whose index is the last
 * in newImages runs onAllUploaded. An error or an unsuccessful response hides the loader, marks
 * the save cancelled, and cancels every upload still pending or running.
 */
package app.form;

import android.os.AsyncTask;

import com.garsator.android.network.bean.Response;

import java.util.ArrayList;

import app.http.ApiTask;
import app.net.callback.BaseResponseHandler;

public class ImageUploadCallback extends BaseResponseHandler {

	public final SaveClickListener listener;
	public final ArrayList uploads;
	public final int index;
	public final Runnable onAllUploaded;

	public ImageUploadCallback(SaveClickListener saveClickListener, BaseLayoutFragment w, ArrayList arrayList, int i, Runnable r) {
		super(w);
		listener = saveClickListener;
		uploads = arrayList;
		index = i;
		onAllUploaded = r;
	}

	@Override

	public void hideLoading(String errorToast) {
	}

	@Override
	public void onError(ApiTask task, Exception e) {
		super.onError(task, e);
		cancelPendingUploads();
	}

	@Override
	public void onResponse(ApiTask task, okhttp3.Response httpResponse, Response response) {
		super.onResponse(task, httpResponse, response);
		if (!response.isSuccessful()) {
			cancelPendingUploads();
		}
	}

	@Override
	public void onStart(ApiTask task) {
		super.onStart(task);
	}

	@Override
	public void onSuccess(Object o) {
		String data = (String) o;
		listener.fragment.uploadedImageIds.add(data);
		// The tasks run on the serial executor in index order, so when the last index succeeds,
		// the earlier uploads have already finished.
		if (index == listener.fragment.newImages.size() - 1) {
			onAllUploaded.run();
		}
	}

	public void cancelPendingUploads() {
		if (getHostActivity() != null) {
			getHostActivity().hideLoader();
		}
		listener.cancelled = true;
		for (int i1 = 0; i1 < uploads.size(); i1++) {
			if (((ApiTask) uploads.get(i1)).getStatus() == AsyncTask.Status.RUNNING || ((ApiTask) uploads.get(i1)).getStatus() == AsyncTask.Status.PENDING) {
				((ApiTask) uploads.get(i1)).cancel(true);
			}
		}
	}
}
