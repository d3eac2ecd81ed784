/*
 * Tests top-ups started from the main menu's items. Each test fills an amount, submits and
 * confirms the price in an AlertDialog, then imitates the bank's 3-D Secure page returning to its
 * callback address. The main menu is built once per test in setUp and kept as an
 * ActivityController, so it can later be paused and resumed to show the new balance. The static
 * helpers open a menu item's screen and poll the fragment tree, child managers included, because
 * fragments only appear after replies land.
 */
package app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.home.MainMenuActivity;
import app.session.Session;
import host.SignIn;
import host.Start;
import host.Tap;
import money.whish.android.R;
import money.whish.android.activity.TopUpActivity;
import stub.server.StubServer;

/** From the main menu's top-up items: amount, price, the bank's 3-D Secure page, then the balance on the server and on the menu. */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
    private StubServer server;
    private ActivityController<MainMenuActivity> menu;

    @Before
    public void setUp() throws Exception {
        server = Start.up();
        // SignIn.signIn supplies the intent the menu is built from. The settle that follows lets
        // the homepage load before items are clicked.
        menu = Robolectric.buildActivity(MainMenuActivity.class, SignIn.signIn(server, "70000001")).setup();
        Start.settle(menu.get());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the menu item as the main menu's list does and builds the screen it starts. */
    static FragmentActivity open(MainMenuActivity menu, String id) throws Exception {
        // TransferTest.find walks the menu tree for the item with this id. Robolectric only
        // records the activity the click starts, so the next lines build it from that intent.
        menu.handleClickEvent(TransferTest.find(menu.menu.getRoot(), id));
        Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
        // The class named in the intent is loaded by reflection. asSubclass throws
        // ClassCastException if it is not a FragmentActivity.
        FragmentActivity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(FragmentActivity.class), next).setup().get();
        Start.settle(screen, 5);
        return screen;
    }

    /** Presses the positive button of the confirm dialog, then lets the bank's page return to its callback address. */
    static void confirmAndPassSecurePage(FragmentActivity screen) throws InterruptedException {
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("the price is confirmed first", confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle(screen, 5);
        passSecurePage(screen);
    }

    /** The bank's 3-D Secure page returns to its callback address. */
    static void passSecurePage(FragmentActivity screen) throws InterruptedException {
        CreditCard3DSecureFragment page = shown(screen, CreditCard3DSecureFragment.class);
        WebView web = (WebView) page.getView();
        // No page is actually loaded. Calling the WebViewClient directly with the fragment's
        // callback argument plus ?status=ok imitates the bank redirecting back after a successful
        // check.
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getArguments().getString("callback") + "?status=ok");
        Start.settle(screen, 10);
    }

    /** Waits until a fragment of the class is resumed on the screen (child fragments included). */
    static <T extends Fragment> T shown(FragmentActivity screen, Class<T> type) throws InterruptedException {
        // Makes up to 50 tries, settling one step after each, then fails with the class's simple
        // name.
        for (int i = 0; i < 50; i++) {
            T found = shown(screen.getSupportFragmentManager(), type);
            if (found != null) return found;
            Start.settle(screen, 1);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static <T extends Fragment> T shown(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            // A match has to be resumed, not just added. Either way, the search goes on into the
            // child manager, but only for added fragments, because getChildFragmentManager throws
            // on a fragment not attached to a host.
            if (type.isInstance(f) && f.isResumed()) return type.cast(f);
            T inner = f.isAdded() ? shown(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private void assertBalanceShown(String balance) throws InterruptedException {
        // Pausing and resuming runs the menu's resume path again. After a settle, the session
        // balance must contain the figure. The assertion message is the balance itself, so a
        // failure shows what was there.
        menu.pause().resume();
        Start.settle(menu.get());
        assertTrue(Session.instance.balance, Session.instance.balance.contains(balance));
    }

    @Test
    public void cardTopUpRaisesTheBalance() throws Exception {
        // Item 600 opens TopUpActivity with the card form.
        FragmentActivity screen = open(menu.get(), "600");
        assertTrue(screen instanceof TopUpActivity);
        CreditCardTopUpFragment form = shown(screen, CreditCardTopUpFragment.class);
        ((EditText) form.getView().findViewById(R.id.amount)).setText("25000");
        form.getView().findViewById(R.id.button_submit).performClick();
        Start.settle(screen, 5);
        // The saved card is chosen by its label in the cards list, and this choice leads to the
        // price confirmation.
        Tap.text(screen, shown(screen, CreditCardsFragment.class).getView(), "My Visa");
        confirmAndPassSecurePage(screen);
        assertTrue(screen.isFinishing());
        // The 500,000 start plus 25,000 gives 525,000. It is checked on the server and again as
        // the menu's formatted balance.
        assertEquals(525000, server.balance("96170000001"));
        assertBalanceShown("525,000");
    }

    @Test
    public void currencyTopUpByTransferRaisesTheBalance() throws Exception {
        // Item 610 opens the currency top-up form. Its submit is given 10 settle steps before the
        // confirmation is expected.
        FragmentActivity screen = open(menu.get(), "610");
        CurrencyTopupFragment form = shown(screen, CurrencyTopupFragment.class);
        ((EditText) form.getView().findViewById(R.id.amount)).setText("30000");
        form.getView().findViewById(R.id.button_submit).performClick();
        Start.settle(screen, 10);
        confirmAndPassSecurePage(screen);
        assertTrue(screen.isFinishing());
        // The 500,000 start plus 30,000 gives 530,000.
        assertEquals(530000, server.balance("96170000001"));
        assertBalanceShown("530,000");
    }
}
