/*
 * Tests the app PIN end to end under Robolectric, after a real sign-in in setUp. The PIN screen is
 * a NavBarMenuActivity built from the intent the main menu starts, and its id extra tells the
 * modes apart. A PIN is entered twice, to choose it and then to confirm it.
 * Session.instance.hasSetPincode is read as the stored state. Building a new SplashActivity
 * simulates the next start, which routes to FirstActivity to ask for the PIN before the main menu.
 */
package money.whish.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import activity.SplashActivity;
import app.home.MainMenuActivity;
import app.home.MainMenuActivityTest;
import app.pin.PinFragment;
import app.session.Session;
import host.SignIn;
import host.Start;
import money.whish.android.R;
import stub.server.StubServer;

/** The app PIN: chosen and confirmed from the main menu's PIN item, asked on the next start (a wrong one refused), removed by its switch. */
@RunWith(RobolectricTestRunner.class)
public class AppPinTest {
    private StubServer server;
    /**
     * The signed-in main menu that every test starts from.
     */
    private MainMenuActivity menu;

    @Before
    public void setUp() throws Exception {
        server = Start.up();
        menu = (MainMenuActivity) SignIn.open(server, "70000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the side menu's Account group and returns its row titled with the string. */
    private android.view.View accountRow(int title) throws Exception {
        // Each row's R.id.text_items text is compared with the string resource, and null is
        // returned if no row matches.
        RecyclerView expanded = MainMenuActivityTest.expand(menu, "Account");
        for (int i = 0; i < expanded.getChildCount(); i++) {
            if (menu.getString(title).contentEquals(((TextView) expanded.getChildAt(i).findViewById(R.id.text_items)).getText())) {
                return expanded.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the side menu's PIN row and opens the screen that the menu starts. */
    private NavBarMenuActivity openPinItem() throws Exception {
        accountRow(R.string.pin_new).performClick();
        // The menu starts the PIN screen instead of showing it, so the test takes the intent from
        // the shadow and builds the screen itself.
        Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals("pincode", next.getStringExtra("id"));
        NavBarMenuActivity screen = Robolectric.buildActivity(NavBarMenuActivity.class, next).setup().get();
        Start.settle(screen, 3);
        return screen;
    }

    /**
     * Setting the full text is enough to submit the PIN, with no button press; ten settle steps
     * let the screen react.
     */
    private static void type(Activity screen, String pin) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.pin_code_input)).setText(pin);
        Start.settle(screen, 10);
    }

    @Test
    public void pinSetFromTheMenuIsAskedOnTheNextStart() throws Exception {
        NavBarMenuActivity pin = openPinItem();
        type(pin, "1234");
        type(pin, "1234");
        // Finishing after the second matching entry shows that the choice went through.
        assertTrue(pin.isFinishing());
        assertTrue(Session.instance.hasSetPincode);

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Start.waitForNext(splash);
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, next).setup().get();
        Start.settle(first, 3);
        // A wrong PIN shows the wrong_pincode toast, starts nothing and keeps FirstActivity open.
        type(first, "9999");
        assertEquals(first.getString(R.string.wrong_pincode), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(first).getNextStartedActivity());
        assertFalse(first.isFinishing());
        type(first, "1234");
        assertEquals(MainMenuActivity.class.getName(), Start.waitForNext(first).getComponent().getClassName());
    }

    @Test
    public void mismatchedConfirmationStoresNoPin() throws Exception {
        NavBarMenuActivity pin = openPinItem();
        type(pin, "1234");
        // After a mismatch the screen stays open and still holds the first PIN. Entering 1234
        // again confirms it.
        type(pin, "4321");
        assertEquals(pin.getString(R.string.pins_no_match), ShadowToast.getTextOfLatestToast());
        assertFalse(pin.isFinishing());
        assertFalse(Session.instance.hasSetPincode);
        type(pin, "1234");
        assertTrue(pin.isFinishing());
        assertTrue(Session.instance.hasSetPincode);
    }

    @Test
    public void pinSwitchedOffInTheMenuIsRemovedAfterItsCheck() throws Exception {
        NavBarMenuActivity pin = openPinItem();
        type(pin, "1234");
        type(pin, "1234");
        android.view.ViewGroup row = accountRow(R.string.change_pin).findViewById(R.id.container);
        ((SwitchCompat) row.getChildAt(row.getChildCount() - 1)).setChecked(false);
        Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
        // For this check the id extra is the pin_enter string, not pincode.
        assertEquals(menu.getString(R.string.pin_enter), next.getStringExtra("id"));
        NavBarMenuActivity remove = Robolectric.buildActivity(NavBarMenuActivity.class, next).setup().get();
        Start.settle(remove, 3);
        type(remove, "1234");
        assertTrue(remove.isFinishing());
        assertFalse(Session.instance.hasSetPincode);
        // The stored passcode is checked as well as the session flag.
        assertFalse(PinFragment.hasPasscode(remove));
    }

    @Test
    public void pinChangedFromTheMenuIsTheOneAskedNext() throws Exception {
        NavBarMenuActivity pin = openPinItem();
        type(pin, "1234");
        type(pin, "1234");
        // With a PIN set, the change_pin row opens the same pincode flow, and the new PIN replaces
        // the old one.
        accountRow(R.string.change_pin).performClick();
        Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals("pincode", next.getStringExtra("id"));
        NavBarMenuActivity change = Robolectric.buildActivity(NavBarMenuActivity.class, next).setup().get();
        Start.settle(change, 3);
        type(change, "5678");
        type(change, "5678");
        assertTrue(change.isFinishing());

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, Start.waitForNext(splash)).setup().get();
        Start.settle(first, 3);
        type(first, "5678");
        assertEquals(MainMenuActivity.class.getName(), Start.waitForNext(first).getComponent().getClassName());
    }
}
