/*
 * Runs one application-dependencies request and sends its reply to a FormUpdateCallback. It first
 * removes this task from the host form's dependencyHandlers map, keyed by the application's id. It
 * then posts the captured request to the session's "application/dependencies" path with device
 * info attached. The callback receives the host, the application, the request and both captured
 * lists.
 */
package app.form;

import java.util.ArrayList;

import app.http.ApiTask;
import app.net.callback.BaseResponseHandler;
import app.net.callback.HashMapResponseCallback;
import app.session.Session;
import money.whish.android.request.ApplicationDependenciesRequest;
import money.whish.android.response.ApplicationFieldResponse;

public class ApplicationDependenciesTask implements Runnable {
    public final ApplicationFormFragment host;
    public final ApplicationFieldResponse application;
    /**
     * Raw list taken from the constructor's initialDependencies argument; it is passed on to the
     * callback as is.
     */
    public final ArrayList selectedItems;
    /**
     * Raw list taken from the constructor's initialDependents argument; it is passed on to the
     * callback beside selectedItems.
     */
    public final ArrayList otherItems;
    public final ApplicationDependenciesRequest dependenciesRequest;

    public ApplicationDependenciesTask(
            ApplicationFormFragment host,
            ApplicationFieldResponse application,
            ArrayList initialDependencies,
            ArrayList initialDependents,
            ApplicationDependenciesRequest dependenciesRequest
    ) {
        this.host = host;
        this.application = application;
        this.selectedItems = initialDependencies;
        this.otherItems = initialDependents;
        this.dependenciesRequest = dependenciesRequest;
    }

    @Override
    public void run() {
        final ApplicationFormFragment host = this.host;
        final ApplicationFieldResponse application = this.application;
        final ArrayList selectedItems = this.selectedItems;
        final ArrayList otherItems = this.otherItems;
        final ApplicationDependenciesRequest dependenciesRequest = this.dependenciesRequest;

        // Remove handler reference
        host.dependencyHandlers.remove(application.getId());

        // The path is appended directly to Session.instance.url, so the base URL must already end
        // where "application" can follow.
        String url = Session.instance.url + "application" + "/dependencies";

        ApiTask task = new ApiTask(url, true);
        task.setBody(dependenciesRequest);
        // The reply body is parsed through this type reference.
        task.typeRef = new HashMapResponseCallback();
        Session.instance.addDeviceInfo(task);

        BaseResponseHandler.CallbackOptions options = new BaseResponseHandler.CallbackOptions();
        // This call asks for no progress indicator and no error display, so a failure surfaces
        // only through the callback.
        options.showProgress = false;
        options.showErrors = false;

        task.listener = new FormUpdateCallback(
                host, host, options, application, dependenciesRequest, selectedItems, otherItems
        );
        task.executeAsync();

    }
}
