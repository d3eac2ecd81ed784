/*
 * Goes from the main menu's Account > Profile through the profile editor to a clip field, then
 * drives the camera and preview screens by hand. Each of these screens is started for a result.
 * The test takes each started intent from the shadow and builds the next activity on it. It then
 * feeds each finished screen's result code and intent back with receiveResult, innermost first.
 * The returned clip path must point to a non-empty file and appear in the form's addedDocuments
 * under shopClip, and submitting the form must finish the editor.
 */
package money.whish.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.form.GeneralProfileFragment;
import host.SignIn;
import host.Start;
import host.Tap;
import money.whish.android.R;
import stub.server.StubServer;

/** A profile clip field: the app's camera screen records a clip, its preview confirms it, the clip lands in the field and is saved. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aRecordedClipLandsInTheProfileFieldAndIsSaved() throws Exception {
        server = Start.up();
        Activity menu = SignIn.open(server, "70000001");
        // Camera permission is granted before the camera screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        menu.findViewById(R.id.navbar).performClick();
        Tap.text(menu, "Account");
        Tap.text(menu, "Profile");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, Start.waitForNext(menu)).setup().get();
        SignIn.waitForView(profile, R.id.submit);
        Start.settle(profile, 5);
        profile.findViewById(R.id.submit).performClick();
        // The profile's submit opens the editor for a result.
        Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
        AccountDetailsAcivityNew details = Robolectric.buildActivity(AccountDetailsAcivityNew.class, edit).setup().get();
        ViewPager pager = (ViewPager) SignIn.waitForView(details, R.id.pager);
        Start.settle(details, 5);
        // The form is the pager's current page, fetched through its adapter.
        GeneralProfileFragment<?> form = (GeneralProfileFragment<?>) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        // The clip field sits lower in the form, so its lists are scrolled down before the tap.
        Tap.scrollDown(form.getView());
        Start.settle(details, 3);
        Tap.text(details, form.getView(), "Shop clip");

        // the form opens the app's camera screen; recording hands a clip to the preview
        Intent cameraIntent = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals("clip", cameraIntent.getStringExtra("type"));
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, cameraIntent).setup().get();
        camera.findViewById(R.id.capture).performClick();
        Intent previewIntent = shadowOf(camera).getNextStartedActivityForResult().intent;
        PicturePreviewActivity preview = Robolectric.buildActivity(PicturePreviewActivity.class, previewIntent).setup().get();
        Start.settle(preview, 2);
        preview.findViewById(R.id.submit).performClick();
        assertTrue(preview.isFinishing());
        // The preview's result is handed to the camera by hand. The camera then finishes, with the
        // clip path as its own result.
        shadowOf(camera).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertTrue(camera.isFinishing());
        String path = shadowOf(camera).getResultIntent().getStringExtra("path");
        // A non-zero length shows that a file was written at the path.
        assertTrue(new File(path).length() > 0);

        shadowOf(details).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        Start.settle(details, 2);
        assertEquals(path, form.addedDocuments.get("shopClip").get(0).getUrl());

        View page = form.getView();
        page.findViewById(R.id.submit).performClick();
        // Tries up to 50 settle steps for the editor to finish, which happens once the server
        // accepts the profile.
        for (int i = 0; i < 50 && !details.isFinishing(); i++) Start.settle(details, 1);
        assertTrue("the server took the profile with the clip", details.isFinishing());
    }
}
