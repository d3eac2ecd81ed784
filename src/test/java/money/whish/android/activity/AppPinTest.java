package money.whish.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
import app.session.Session;
import host.SignIn;
import host.Start;
import money.whish.android.R;
import stub.server.StubServer;

/** The app PIN: chosen and confirmed from the main menu's PIN item, asked on the next start, a wrong one refused. */
@RunWith(RobolectricTestRunner.class)
public class AppPinTest {
    private StubServer server;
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

    /** Taps the side menu's Account group, then its PIN row, and opens the screen that the menu starts. */
    private NavBarMenuActivity openPinItem() throws Exception {
        menu.findViewById(R.id.navbar).performClick();
        Start.settle(menu, 5);
        RecyclerView rows = menu.menuList;
        int account = -1;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("Account".contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.text)).getText())) account = i;
        }
        rows.getChildAt(account).performClick();
        Start.settle(menu, 5);
        RecyclerView expanded = rows.getChildAt(account + 1).findViewById(R.id.item_recycler_view2);
        for (int i = 0; i < expanded.getChildCount(); i++) {
            if (menu.getString(R.string.pin_new).contentEquals(((TextView) expanded.getChildAt(i).findViewById(R.id.text_items)).getText())) {
                expanded.getChildAt(i).performClick();
            }
        }
        Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals("pincode", next.getStringExtra("id"));
        NavBarMenuActivity screen = Robolectric.buildActivity(NavBarMenuActivity.class, next).setup().get();
        Start.settle(screen, 3);
        return screen;
    }

    private static void type(Activity screen, String pin) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.pin_code_input)).setText(pin);
        Start.settle(screen, 10);
    }

    @Test
    public void pinSetFromTheMenuIsAskedOnTheNextStart() throws Exception {
        NavBarMenuActivity pin = openPinItem();
        type(pin, "1234");
        type(pin, "1234");
        assertTrue(pin.isFinishing());
        assertTrue(Session.instance.hasSetPincode);

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Start.waitForNext(splash);
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class, next).setup().get();
        Start.settle(first, 3);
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
        type(pin, "4321");
        assertEquals(pin.getString(R.string.pins_no_match), ShadowToast.getTextOfLatestToast());
        assertFalse(pin.isFinishing());
        assertFalse(Session.instance.hasSetPincode);
        type(pin, "1234");
        assertTrue(pin.isFinishing());
        assertTrue(Session.instance.hasSetPincode);
    }
}
