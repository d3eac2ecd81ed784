/*
 * Tests the main menu of an account signed in as 70000001, with a fresh StubServer for each test.
 * setUp waits for the homepage announcement dialog, and most tests close it first so that later
 * getLatestDialog calls see their own dialogs. Menu items are found by type in getItems2 and
 * clicked through handleClickEvent. Robolectric only records started activities, so the tests
 * check the next started intent, and build the activity themselves where its content matters.
 * Server switches are checked through ServerConfig.instance.id, and balances through
 * Session.instance.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import activity.LoginActivity;
import activity.SplashActivity;
import app.form.CategoriesFragment;
import app.form.WebViewFragment;
import app.prefs.ServerConfig;
import app.session.Session;
import host.SignIn;
import host.Start;
import money.whish.android.R;
import money.whish.android.activity.NavBarMenuActivity;
import money.whish.android.response.CategoryResponseData;
import money.whish.android.response.ItemResponse;
import stub.server.StubServer;

/** The main menu after sign-in, against the stand-in: homepage, balance, side menu, search, server switch, account info, logout, refresh. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
    private StubServer server;
    private MainMenuActivity menu;

    @Before
    public void setUp() throws Exception {
        server = Start.up();
        menu = (MainMenuActivity) SignIn.open(server, "70000001");
        // Settles one step at a time, at most 30 times, until some dialog has been shown. If none
        // ever arrives, tests that need it fail in closeAnnouncement.
        for (int i = 0; i < 30 && ShadowDialog.getLatestDialog() == null; i++) Start.settle(menu, 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Dialog closeAnnouncement() throws Exception {
        Dialog announcement = ShadowDialog.getLatestDialog();
        assertNotNull("the announcement shows", announcement);
        // The negative button dismisses the announcement. The dialog is returned so a test can
        // compare it with the dialogs that follow.
        announcement.findViewById(R.id.negativebutton).performClick();
        Start.settle(menu, 3);
        return announcement;
    }

    /** Opens the side menu, expands the category with the title and returns the list of its entries. */
    public static RecyclerView expand(MainMenuActivity menu, String category) throws InterruptedException {
        // Clicking R.id.navbar opens the side menu, whose rows are in menu.menuList.
        menu.findViewById(R.id.navbar).performClick();
        Start.settle(menu, 5);
        RecyclerView rows = menu.menuList;
        int found = -1;
        // The last attached row whose text matches wins. If none matches, found stays -1,
        // getChildAt returns null and the click below fails.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (category.contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.text)).getText())) found = i;
        }
        rows.getChildAt(found).performClick();
        Start.settle(menu, 5);
        // The expanded entries are taken from the row right after the category, inside its
        // item_recycler_view2.
        return rows.getChildAt(found + 1).findViewById(R.id.item_recycler_view2);
    }

    static ItemResponse find(java.util.List<ItemResponse> items, String type) {
        for (ItemResponse item : items) {
            // Returns the first item whose type matches. A category is checked itself before its
            // children are searched, depth first.
            if (type.equals(item.getType())) return item;
            if (item.getData() instanceof CategoryResponseData) {
                ItemResponse inner = find(((CategoryResponseData) item.getData()).getItems(), type);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    @Test
    public void homepageShowsCategoriesAnnouncementAndBalance() throws Exception {
        Dialog announcement = ShadowDialog.getLatestDialog();
        // The title is read while the announcement is still open. Once it is closed, the homepage
        // must list 5 categories and a balance of 500,000.
        assertEquals("Welcome", ((TextView) announcement.findViewById(R.id.title)).getText().toString());
        closeAnnouncement();
        CategoriesFragment categories = (CategoriesFragment) menu.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(5, categories.recycler.getAdapter().getItemCount());
        assertTrue(Session.instance.balance.contains("500,000"));
        // the announcement was marked read: the next homepage brings none
        menu.refreshItems();
        Start.settle(menu, 10);
        // assertSame shows that the refresh brought no new dialog: the latest one is still the
        // closed announcement.
        assertSame(announcement, ShadowDialog.getLatestDialog());
    }

    @Test
    public void balanceTapShowsItAndBalanceItemOpensItsDialogWithPrint() throws Exception {
        closeAnnouncement();
        // The balance text toggles: the first tap shows the amount, and the second restores the
        // show_balance label.
        menu.balanceText.performClick();
        assertTrue(menu.balanceText.getText().toString().contains("500,000"));
        menu.balanceText.performClick();
        assertEquals(menu.getString(R.string.show_balance), menu.balanceText.getText().toString());

        // The print flag is set in the settings preferences before the balance item opens. Its
        // dialog's cancel button must then read Print.
        menu.getSharedPreferences("settings", 0).edit().putBoolean("show button print", true).commit();
        menu.handleClickEvent(find(menu.getItems2(), "balance"));
        Start.settle(menu, 10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Main balance", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        assertEquals(menu.getString(R.string.print), ((TextView) dialog.findViewById(R.id.buttoncancel)).getText().toString());
    }

    @Test
    public void menuItemsOpenTheirScreens() throws Exception {
        closeAnnouncement();
        Shadows.shadowOf(menu.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        // Each pair holds an item type and the activity class it must start. A null class marks
        // the call item, whose started intent carries an ACTION_DIAL intent in EXTRA_INTENT.
        String[][] routes = {{"profile", "money.whish.android.activity.ProfileActivity"},
                {"printer", "com.garsator.android.print.bluebamboo.printer.BTDeviceList"},
                {"topupNew", "money.whish.android.activity.TopUpActivity"},
                {"phone", "money.whish.android.activity.PhonesActivity"},
                {"voucher", "money.whish.android.activity.VoucherActivity"},
                {"call", null}};
        for (String[] route : routes) {
            menu.handleClickEvent(find(menu.getItems2(), route[0]));
            Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
            if (route[1] == null) {
                assertEquals(Intent.ACTION_DIAL, ((Intent) next.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
            } else {
                // The item type is the failure message, so a failure names the route that went
                // wrong.
                assertEquals(route[0], route[1], next.getComponent().getClassName());
            }
        }
    }

    @Test
    public void aMenuItemIsWrittenUnderItsTypeAndReadBack() throws Exception {
        // An ApiTask's mapper is reused, so the round trip goes through the app's own Jackson
        // setup. The copy must come back as the same subclass with type voucher.
        com.fasterxml.jackson.databind.ObjectMapper mapper = new app.http.ApiTask("menu", false).mapper;
        ItemResponse voucher = find(menu.getItems2(), "voucher");
        ItemResponse copy = mapper.readValue(mapper.writeValueAsString(voucher), ItemResponse.class);
        assertEquals(voucher.getClass(), copy.getClass());
        assertEquals("voucher", copy.getType());
    }

    @Test
    public void contactItemsMailTheVersionAndOpenTheirPages() throws Exception {
        closeAnnouncement();
        menu.handleClickEvent(find(menu.getItems2(), "email"));
        // The mail intent is also carried in EXTRA_INTENT. Its first recipient and its body, which
        // must hold the version and build lines, are checked.
        Intent mail = Shadows.shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@wallet.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains("Version 1.0\nBuild 1"));
        menu.handleClickEvent(find(menu.getItems2(), "link"));
        // The link item opens the help page under the server's base URL.
        assertEquals(server.baseUrl() + "/itel-service/help", Shadows.shadowOf(menu).getNextStartedActivity().getDataString());
        menu.handleClickEvent(find(menu.getItems2(), "whatsapp"));
        assertEquals("https://api.whatsapp.com/send?phone=9613000000", Shadows.shadowOf(menu).getNextStartedActivity().getDataString());
        menu.handleClickEvent(find(menu.getItems2(), "web"));
        Intent web = Shadows.shadowOf(menu).getNextStartedActivity();
        // The web item starts NavBarMenuActivity instead, which is built to check that its
        // WebViewFragment got the help address in its link argument and created its web view.
        NavBarMenuActivity page = Robolectric.buildActivity(NavBarMenuActivity.class, web).setup().get();
        Start.settle(page, 5);
        WebViewFragment shown = (WebViewFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown.getArguments().getString("link").contains(server.baseUrl() + "/itel-service/help"));
        assertNotNull(shown.webView);
    }

    @Test
    public void serverItemConfirmsThenSwitches() throws Exception {
        closeAnnouncement();
        menu.handleClickEvent(find(menu.getItems2(), "server"));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Switch to the Cyprus server?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Accepting the confirmation must switch ServerConfig.instance.id to 2.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle(menu, 20);
        assertEquals(2, ServerConfig.instance.id);
    }

    @Test
    public void sideMenuExpandsACategoryAndOpensAnEntry() throws Exception {
        closeAnnouncement();
        RecyclerView expanded = expand(menu, "Reports");
        assertEquals(View.VISIBLE, menu.menuList.getVisibility());
        // Clicking the second entry under Reports starts an activity whose id extra is summary.
        expanded.getChildAt(1).performClick();
        Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals("summary", next.getStringExtra("id"));
    }

    @Test
    public void searchListsMatchingItems() throws Exception {
        closeAnnouncement();
        ((EditText) menu.findViewById(R.id.input)).setText("alpha");
        Start.settle(menu, 2);
        assertEquals(2, menu.menuList.getAdapter().getItemCount());
        ((EditText) menu.findViewById(R.id.input)).setText("nothing like it");
        Start.settle(menu, 2);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.empty_search).getVisibility());
    }

    @Test
    public void serverToggleSwitchesToTheOtherServer() throws Exception {
        closeAnnouncement();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.serversll).getVisibility());
        SwitchCompat toggle = menu.findViewById(R.id.toggle);
        // The toggle is marked pressed before the click, as a finger would leave it, and the
        // switch must move the app to server 2.
        toggle.setPressed(true);
        toggle.performClick();
        Start.settle(menu, 20);
        assertEquals(2, ServerConfig.instance.id);
    }

    @Test
    public void serversItemPicksACountryAndSwitches() throws Exception {
        closeAnnouncement();
        menu.handleClickEvent(find(menu.getItems2(), "servers"));
        Start.settle(menu, 10);
        // The servers item shows a DialogFragment tagged countries_dialog, whose list holds two
        // countries.
        androidx.fragment.app.DialogFragment picker = (androidx.fragment.app.DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("countries_dialog");
        RecyclerView countries = picker.getView().findViewById(R.id.recycler);
        Start.settle(menu, 2);
        assertEquals(2, countries.getAdapter().getItemCount());
        // The settle before counting lets the list lay out. findViewHolderForAdapterPosition
        // returns null for a position with no laid-out holder. Picking the second country switches
        // to server 2.
        countries.findViewHolderForAdapterPosition(1).itemView.performClick();
        Start.settle(menu, 20);
        assertEquals(2, ServerConfig.instance.id);
    }

    @Test
    public void longPressOnUserShowsAccountInfo() throws Exception {
        closeAnnouncement();
        // A long press, not a tap, on the toolbar's user view opens the account info with 7 rows.
        // Row 2 holds the full number, and rows 5 and 6 hold the version and the build.
        menu.findViewById(R.id.toolbar).findViewById(R.id.user).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.view.ViewGroup rows = dialog.findViewById(R.id.container);
        assertEquals(7, rows.getChildCount());
        TextView phone = rows.getChildAt(2).findViewById(R.id.text);
        assertTrue(phone.getText().toString(), phone.getText().toString().contains("96170000001"));
        assertEquals(menu.getString(R.string.version) + " 1.0", ((TextView) rows.getChildAt(5).findViewById(R.id.text)).getText().toString());
        assertEquals(menu.getString(R.string.build) + " 1", ((TextView) rows.getChildAt(6).findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void logoutConfirmedReturnsToTheSplash() throws Exception {
        closeAnnouncement();
        menu.handleClickEvent(find(menu.getItems2(), "logout"));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming logout starts SplashActivity, finishes the menu and ends the session.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = Start.waitForNext(menu);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(menu.isFinishing());
        assertTrue(!Session.instance.isLoggedIn());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        // The splash, built without a session, goes on to LoginActivity.
        assertEquals(LoginActivity.class.getName(), Start.waitForNext(splash).getComponent().getClassName());
    }

    @Test
    public void refreshBroadcastReloadsTheBalance() throws Exception {
        closeAnnouncement();
        // The session balance is zeroed first, so 500,000 afterwards can only come from the reload
        // that the action.refresh.balance local broadcast triggers.
        Session.instance.setBalance("0");
        LocalBroadcastManager.getInstance(menu).sendBroadcast(new Intent("action.refresh.balance"));
        Start.settle(menu, 10);
        assertTrue(Session.instance.balance.contains("500,000"));
    }
}
