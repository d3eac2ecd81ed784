/*
 * Exercises ProfileActivity as reached from the main menu. It covers its fields against the
 * server's data, an email edit saved through AccountDetailsAcivityNew, deactivation back to
 * SplashActivity, and a camera picture uploaded and then viewed in ImagesActivity. openProfile
 * repeats the menu taps each time, so a second call builds a fresh profile that must reload from
 * the server. The test builds every next screen from the intent the current one started, and hands
 * results back itself with receiveResult.
 */
package money.whish.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;

import activity.SplashActivity;
import app.form.FullImageFragment;
import app.session.Session;
import host.Shown;
import host.SignIn;
import host.Start;
import host.Tap;
import money.whish.android.R;
import stub.server.StubServer;

/** From the main menu's Profile item: the profile shows the server's data, an edited field and a new picture are saved there, and the account can be deactivated. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private StubServer server;
    private Activity menu;

    @Before
    public void setUp() throws Exception {
        server = Start.up();
        menu = SignIn.open(server, "70000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the side menu, taps Account and then Profile, and waits for the submit view before
     * settling the new activity.
     */
    private ProfileActivity openProfile() throws Exception {
        menu.findViewById(R.id.navbar).performClick();
        Tap.text(menu, "Account");
        Tap.text(menu, "Profile");
        Intent next = Start.waitForNext(menu);
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, next).setup().get();
        assertNotNull(SignIn.waitForView(profile, R.id.submit));
        Start.settle(profile, 5);
        return profile;
    }

    @Test
    public void editedFieldIsSavedAndShownAgain() throws Exception {
        ProfileActivity profile = openProfile();
        assertEquals("Test Agent", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        assertNotNull(Tap.find(profile.findViewById(R.id.container), "agent@wallet.example"));

        profile.findViewById(R.id.submit).performClick();
        Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
        AccountDetailsAcivityNew details = Robolectric.buildActivity(AccountDetailsAcivityNew.class, edit).setup().get();
        ViewPager pager = (ViewPager) SignIn.waitForView(details, R.id.pager);
        Start.settle(details, 5);
        // The page's view comes from the fragment that instantiateItem returns for the current
        // position; its field still shows the old email.
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
        ((EditText) Tap.find(page, "agent@wallet.example")).setText("sales@wallet.example");
        page.findViewById(R.id.submit).performClick();
        // The save is not immediate, so the test settles one round at a time, up to 50, until the
        // details screen finishes. The assertion fails if it never does.
        for (int i = 0; i < 50 && !details.isFinishing(); i++) Start.settle(details, 1);
        assertTrue(details.isFinishing());
        // Robolectric does not pass a finished activity's result back, so the details screen's
        // result intent is handed to the profile here with RESULT_OK.
        shadowOf(profile).receiveResult(edit, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        Start.settle(profile, 5);
        assertNotNull(Tap.find(profile.findViewById(R.id.container), "sales@wallet.example"));

        // the server kept it: the profile opened again shows it
        assertNotNull(Tap.find(openProfile().findViewById(R.id.container), "sales@wallet.example"));
    }

    @Test
    public void deactivatingAfterConfirmingReturnsToTheStart() throws Exception {
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.deactivate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent next = Start.waitForNext(profile);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // Deactivation also clears the session id held in Session.instance.
        assertNull(Session.instance.sessionId);
    }

    @Test
    public void aPictureFromTheCameraIsUploadedAndCanBeViewed() throws Exception {
        // Permission is granted first, so the test can expect the capture intent right after
        // choosing action_take.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.profile).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Before any picture exists, the popup has no view-full-image item, and findItem returns
        // null for it.
        assertNull("no picture yet to view", popup.getMenu().findItem(R.id.action_view_full_image));
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_take));

        // the camera app writes a small photo to the file that it is handed
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI's path begins with /files/, which is cut off to name the same file under
        // getFilesDir(): a path /files/p.jpg becomes getFilesDir()/p.jpg. A path without that
        // prefix would point to some other file.
        try (FileOutputStream photo = new FileOutputStream(new File(profile.getFilesDir(), out.getPath().substring("/files/".length())))) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        }
        // No data intent is passed, since the photo is already in the file the app handed out.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        // The upload is awaited by polling Session.instance.profileImage, for up to 50 settle
        // rounds.
        for (int i = 0; i < 50 && Session.instance.profileImage == null; i++) Start.settle(profile, 1);
        assertNotNull("the server took the picture", Session.instance.profileImage);

        // opened again, the profile offers to view the picture
        ProfileActivity again = openProfile();
        again.findViewById(R.id.profile).performClick();
        popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_view_full_image));
        Intent view = shadowOf(again).getNextStartedActivity();
        // The viewer gets the uploaded image as the first entry of its images list.
        assertEquals(Session.instance.profileImage, view.getStringArrayListExtra("images").get(0));
        ImagesActivity images = Robolectric.buildActivity(ImagesActivity.class, view).setup().get();
        assertNotNull(Shown.fragment(images, FullImageFragment.class));
    }
}
