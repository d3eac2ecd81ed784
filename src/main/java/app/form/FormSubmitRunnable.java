/*
 * Sends the fragment's submission request and picks the endpoint from the current response data.
 * When another page follows, it posts to "application/next" and hands the reply to
 * FormSubmitSuccessCallback; otherwise it posts to the response's own URL, or to
 * "application/submit" when that is null or empty, and hands the reply to
 * FormActivityItemCallback. Both tasks carry device info and run asynchronously.
 */
package app.form;

import com.garsator.android.network.bean.Response;

import money.whish.android.request.ApplicationSubmissionRequest;
import money.whish.android.response.ActivitySalesItemResponse;

import app.http.ApiTask;
import app.net.callback.ApplicationDataHolder;
import app.session.Session;

public class FormSubmitRunnable implements Runnable {
    public final ApplicationFormFragment fragment;

    public FormSubmitRunnable(ApplicationFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.responseData.isHasNextPage()) {
            ApplicationSubmissionRequest request = this.fragment.submissionRequest;
            String _url = Session.instance.url + "application/next";

            ApiTask task = new ApiTask(
                    _url,
                    true
            );

            task.setBody(request);
            // ApplicationDataHolder serves as the type reference for parsing the next-page reply.
            task.typeRef = (com.fasterxml.jackson.core.type.TypeReference) new ApplicationDataHolder();
            Session.instance.addDeviceInfo(task);
            task.listener = new FormSubmitSuccessCallback(
                    this,
                    this.fragment
            );

            task.executeAsync();
        } else {
            String responseUrl = this.fragment.responseData.getUrl();

            // A null or "" URL gives Session.instance.url followed by "application/submit"; any
            // other URL is used as it stands.
            String uri = responseUrl == null || responseUrl.isEmpty() ?
                    Session.instance.url + "application" + "/submit" : responseUrl;

            ApiTask task = new ApiTask(
                    uri, true
            );

            Session.instance.addDeviceInfo(task);
            // The task is built before its callback so the callback can hold it and pass it on if
            // the balance proves insufficient.
            task.listener = new FormActivityItemCallback(
                    this,
                    this.fragment,
                    task
            );

            task.setBody(this.fragment.submissionRequest);
            task.typeRef = (com.fasterxml.jackson.core.type.TypeReference) new com.fasterxml.jackson.core.type.TypeReference<Response<ActivitySalesItemResponse>>() {};
            task.executeAsync();
        }
    }
}
