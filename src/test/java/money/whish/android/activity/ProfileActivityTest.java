package money.whish.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;

import activity.SplashActivity;
import app.session.Session;
import host.SignIn;
import host.Start;
import host.Tap;
import money.whish.android.R;
import stub.server.StubServer;

/** From the main menu's Profile item: the profile shows the server's data, an edited field is saved there, and the account can be deactivated. */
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
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
        ((EditText) Tap.find(page, "agent@wallet.example")).setText("sales@wallet.example");
        page.findViewById(R.id.submit).performClick();
        for (int i = 0; i < 50 && !details.isFinishing(); i++) Start.settle(details, 1);
        assertTrue(details.isFinishing());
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
        assertNull(Session.instance.sessionId);
    }

    public static void dump(View v, String ind) {
        System.out.println("DUMP" + ind + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " vis=" + v.getVisibility() + " " + (v instanceof TextView ? ((TextView) v).getText() : "") + " tag=" + v.getTag());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
