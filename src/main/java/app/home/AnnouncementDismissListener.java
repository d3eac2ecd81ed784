/*
 * Marks an announcement as read when its dialog is dismissed. It builds a request to the session's
 * base URL with the announcement id as a query parameter, attaches device info, and sends it in
 * the background with a handler that adds nothing of its own.
 */
package app.home;

import android.content.DialogInterface;

import money.whish.android.response.AnnouncementResponse;

import app.http.ApiTask;
import app.net.callback.SilentResponseHandler;
import app.net.callback.VoidAltResponseHolder;
import app.session.Session;

/**
 * Dismiss announcement listener
 */
public class AnnouncementDismissListener implements DialogInterface.OnDismissListener {
    public final MainMenuActivity activity;
    public final AnnouncementResponse response;

    public AnnouncementDismissListener(MainMenuActivity activity, AnnouncementResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        Long id = response.getId();

        // mark announcement as read
        ApiTask request = new ApiTask(Session.instance.url + "announcement/readAnnouncement?announcementId=" + id, true);
        // The body is an empty string, not left unset.
        request.setBody("");
        // The reply is read through a void response holder, so no payload is expected back.
        request.typeRef = (com.fasterxml.jackson.core.type.TypeReference) new VoidAltResponseHolder();
        Session.instance.addDeviceInfo(request);
        // An anonymous subclass with no overrides, so only the handler's default behavior applies
        // to the reply.
        request.listener = new SilentResponseHandler<Void>(activity) {
        };
        // Runs asynchronously, so the dismissal is not blocked. The result is not reported to the
        // user beyond what the handler does.
        request.executeAsync();
    }
}
