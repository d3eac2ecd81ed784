/*
 * Sends a homepage request through ApiTask with a session id and token set by hand, with a
 * BaseResponseHandler hosted by a resumed BTDeviceList activity. runUntil pumps the main looper
 * until the handler's onSuccess sets a flag. The test then expects a showing dialog. Dismissing
 * that dialog must start SplashActivity, clear the session id and finish the host.
 */
package app.net.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.garsator.android.network.bean.Response;
import com.garsator.android.print.bluebamboo.printer.BTDeviceList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import activity.SplashActivity;
import app.http.ApiTask;
import app.session.Session;
import money.whish.android.request.RequestHome;
import stub.server.StubServer;

/** A reply that the session is dead shows the server's dialog, then sends the user back to the start. */
@RunWith(RobolectricTestRunner.class)
public class BaseResponseHandlerTest {
    private StubServer server;
    private BTDeviceList host;

    @Before
    public void setUp() throws Exception {
        // Started directly rather than through Start.up; the session URL below is built from its
        // baseUrl.
        server = StubServer.start(0);
        // The handler needs an activity to show its dialog on and to start the next screen from;
        // setup brings this one to the resumed state.
        host = Robolectric.buildActivity(BTDeviceList.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each round idles the main looper and then sleeps 50 ms, for at most 200 rounds (about 10 s),
     * so replies posted from another thread get run. It returns early once done[0] is true. On a
     * timeout it returns quietly, and the dialog assertion fails instead.
     */
    private static void runUntil(boolean[] done) throws InterruptedException {
        for (int i = 0; i < 200 && !done[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void deadSessionShowsTheServerDialogThenRestarts() throws Exception {
        // Set by hand so that the cleared id can be seen at the end.
        Session.instance.sessionId = "999";
        Session.instance.token = "stale";
        Session.instance.url = server.baseUrl() + "/itel-service/";
        ApiTask task = new ApiTask(Session.instance.url + "account/homepage", true);
        task.setBody(new RequestHome());
        task.typeRef = new VoidResponseHolder();
        Session.instance.addDeviceInfo(task);
        // A one-element array, because the anonymous handler can only write to an effectively
        // final local through its contents.
        final boolean[] done = {false};
        task.listener = new BaseResponseHandler<Void>(host) {
            @Override
            public void onSuccess(ApiTask t, Response<Object> r) {
                // The handler's own reaction runs before the flag is set, so the dialog already
                // exists when runUntil stops.
                super.onSuccess(t, r);
                done[0] = true;
            }
        };

        task.executeAsync();
        runUntil(done);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        // Idling after the dismiss runs whatever the dismiss posted, which is where the restart is
        // expected to happen.
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertNull(Session.instance.sessionId);
        assertTrue(host.isFinishing());
    }
}
