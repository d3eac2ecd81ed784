/*
 * Tests the menu's report screens against a per-test StubServer and a signed-in menu, using
 * SalesActivityFragmentTest's helpers to make sales and open screens. The tests check the summary
 * and settlement totals after voucher purchases, and the figures on the targets, outlets, top-ups
 * and price-list screens. They also check that notifications follow the chosen start date and that
 * ending a session on the devices screen makes that session's requests fail. The pick helper sets
 * the date fields through their pickers.
 */
package app.form;

import static app.sales.activity.SalesActivityFragmentTest.buyVoucher;
import static app.sales.activity.SalesActivityFragmentTest.openMenuItem;
import static app.sales.activity.SalesActivityFragmentTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import app.adapters.ItemAdapter;
import host.SignIn;
import host.Start;
import money.whish.android.R;
import stub.server.StubServer;

/** The report screens of the menu, each opened from its menu item after sales made against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportScreensTest {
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

    /** Opens the date picker behind the view and sets the day that lies daysAgo before today. */
    static void pick(FragmentActivity screen, int layoutId, int daysAgo) throws InterruptedException {
        screen.findViewById(layoutId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle(screen);
    }

    @Test
    public void summarySumsTodaysSalesAndAnEmptyRangeSaysSo() throws Exception {
        // Two purchases of voucher "101" are made today; the summary lists them together as
        // -30,000.
        assertTrue(buyVoucher(menu, "101"));
        assertTrue(buyVoucher(menu, "101"));
        FragmentActivity screen = openMenuItem(menu, "summary");
        String text = shown(screen);
        assertTrue(text, text.contains("voucher") && text.contains("-30,000"));
        // A range from 40 to 30 days ago holds none of today's sales. The no-data text must show,
        // and both the totals and the row list must be hidden.
        pick(screen, R.id.from_date_layout, 40);
        pick(screen, R.id.to_date_layout, 30);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_data_textView).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.recycler_totals).getVisibility());
        assertEquals("the earlier range's rows are gone", View.GONE, screen.findViewById(R.id.recycler).getVisibility());
    }

    @Test
    public void settlementListsTodaysPurchasesAndTheirTotal() throws Exception {
        assertTrue(buyVoucher(menu, "101"));
        FragmentActivity screen = openMenuItem(menu, "oldactivity");
        // One purchase of "Alpha 10" is listed, and the summary button shows its 15,000 total.
        assertTrue(shown(screen), shown(screen).contains("Alpha 10"));
        screen.findViewById(R.id.buttonsummary).performClick();
        Start.settle(screen);
        assertTrue(shown(screen), ((android.widget.TextView) screen.findViewById(R.id.texttotalsales)).getText().toString().contains("15,000"));
    }

    @Test
    public void targetsTopupsCostsAndOutletsShowTheServersFigures() throws Exception {
        assertTrue(buyVoucher(menu, "101"));
        assertTrue(app.sales.activity.SalesActivityFragmentTest.topUp(menu, "101", "96171123456"));
        // Each pair is a menu item and a figure its screen must contain. The leading newline in
        // "\n15,000" means the figure must come right after a line break in the shown text.
        for (String[] screen : new String[][]{{"targets", "30,000"}, {"outlets", "Hamra outlet"}, {"topups", "\n15,000"}}) {
            String text = shown(openMenuItem(menu, screen[0]));
            assertTrue(screen[0] + ": " + text, text.contains(screen[1]));
        }
        // A category row of the price list opens its prices.
        FragmentActivity costs = openMenuItem(menu, "costs");
        RecyclerView prices = costs.findViewById(R.id.recycler);
        // findViewHolderForAdapterPosition only finds rows that are laid out, so the list is shown
        // before holder 1 is looked up.
        shown(costs);
        ((ItemAdapter.ItemHolder) prices.findViewHolderForAdapterPosition(1)).container.performClick();
        assertTrue(shown(costs), shown(costs).contains("Alpha 10") && shown(costs).contains("15,000"));
    }

    @Test
    public void notificationsFilterByDate() throws Exception {
        FragmentActivity screen = openMenuItem(menu, "notifications");
        // By default only "Welcome" is shown. Moving the start date back 45 days also brings
        // "Statement" into view.
        assertTrue(shown(screen), shown(screen).contains("Welcome") && !shown(screen).contains("Statement"));
        pick(screen, R.id.from_date_layout, 45);
        assertTrue(shown(screen), shown(screen).contains("Welcome") && shown(screen).contains("Statement"));
    }

    @Test
    public void aSessionIsEndedFromTheDevicesScreen() throws Exception {
        FragmentActivity screen = openMenuItem(menu, "devices");
        RecyclerView list = screen.findViewById(R.id.recycler);
        shown(screen);
        // Only the current session is listed, and its delete is confirmed through the dialog's
        // positive button.
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.buttondelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle(screen);
        assertEquals(0, list.getAdapter().getItemCount());
        // The ended session is refused by the stand-in from now on.
        assertFalse(app.util.RequestFactory.logoutRequest(Long.valueOf(app.session.Session.instance.sessionId)).execute().isSuccessful());
    }
}
