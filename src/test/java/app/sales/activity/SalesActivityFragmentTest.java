/*
 * Signs in before each test, makes sales through the app's own request tasks and response handler,
 * then opens Reports screens the way the main menu does and reads what they show. sell is the
 * common path: it attaches a handler to the task, runs it, settles the host, and returns whether
 * onSuccess fired. shown lays a view out at a fixed width and gathers its visible text, so the
 * assertions check rendered text. openDetails and filter drive a list row and a column's filter
 * dialog. The tests cover voiding from the details dialog, two filters in force together, and a
 * top-up's recipient links.
 */
package app.sales.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.adapters.ActivityItemsAdapter;
import app.location.LocationActivity;
import app.net.callback.BaseResponseHandler;
import app.session.Session;
import app.ui.payment.UiUtils;
import app.util.RequestFactory;
import host.SignIn;
import host.Start;
import money.whish.android.R;
import money.whish.android.request.SaleItemRequest;
import money.whish.android.request.TopupRequest;
import stub.server.StubServer;

/** Reports > Activity: a sale made first shows in today's list; its row opens the server's details, whose void asks, then voids. */
@RunWith(RobolectricTestRunner.class)
public class SalesActivityFragmentTest {
    private StubServer server;
    /**
     * The signed-in menu is reused as the host for sales and menu clicks; sell and openMenuItem
     * cast it to LocationActivity, so it must be one.
     */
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

    /** Buys one voucher through the app's sale request, its reply taken in by the app's handler; true when the server took it. */
    public static boolean buyVoucher(Activity host, String denominationId) throws InterruptedException {
        SaleItemRequest body = new SaleItemRequest();
        body.setDenominationId(denominationId);
        // One item per call; the filter test below sells two in one call to get a second,
        // different sale.
        body.setNumberOfItems(1);
        return sell(host, RequestFactory.createVoucherTask(), body);
    }

    /** Tops a phone up with the voucher's value through the app's top-up request. */
    public static boolean topUp(Activity host, String denominationId, String phone) throws InterruptedException {
        TopupRequest body = new TopupRequest();
        body.setDenominationId(denominationId);
        body.setNumberOfItems(1);
        body.setRecipientMsisdn(phone);
        return sell(host, RequestFactory.createTopupTask(), body);
    }

    static boolean sell(Activity host, app.http.ApiTask task, Object body) throws InterruptedException {
        task.setBody(body);
        // Only the onSuccess(Object) override sets the flag, so any other outcome of the request
        // makes sell return false.
        final boolean[] sold = {false};
        // A raw handler type, hosted on the activity cast to LocationActivity; a host of another
        // class fails here with ClassCastException.
        task.listener = new BaseResponseHandler((LocationActivity) host) {
            @Override
            public void onSuccess(Object data) {
                sold[0] = true;
            }
        };
        task.executeAsync();
        Start.settle(host);
        return sold[0];
    }

    /** Clicks a menu item the way the main menu does and builds the screen that it starts. */
    public static FragmentActivity openMenuItem(Activity menu, String type) throws Exception {
        // The started intent is read from the for-result record. If the menu item starts nothing,
        // or starts it without a result request, .intent is read from null and the helper throws.
        UiUtils.handleMenuItemClick((LocationActivity) menu, UiUtils.findMenuItemByType(type), null);
        Intent intent = Shadows.shadowOf(menu).getNextStartedActivityForResult().intent;
        // The class to build comes from the intent itself, so the same helper opens whichever
        // screen the menu type leads to; the cast fails if it is not a FragmentActivity.
        FragmentActivity screen = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        Start.settle(screen);
        return screen;
    }

    /** Lays the view out and returns the text of every shown TextView in it, one per line. */
    public static String shown(View view) {
        // Exactly 720 wide and at most 6000 high. Without a measure and layout pass a RecyclerView
        // has no child rows, and their text would be missed.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 720, view.getMeasuredHeight());
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped with its whole subtree, so hidden text never
        // reaches the output.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and other TextView subclasses count too. Each text ends with a newline, which
        // lets contains("Alpha 10\n") match a whole line and not a prefix.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    public static String shown(Activity screen) {
        return shown(screen.getWindow().getDecorView());
    }

    @Test
    public void saleShowsInTodaysActivityAndIsVoidedFromItsDetails() throws Exception {
        assertTrue(buyVoucher(menu, "101"));
        FragmentActivity screen = openMenuItem(menu, "activity");
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The screen's text is the failure message, so a failing run shows what was on screen.
        assertTrue(shown(screen), shown(screen).contains("Alpha 10\n"));
        assertEquals(1, list.getAdapter().getItemCount());
        DialogFragment details = openDetails(screen, 0);
        // The details dialog is a child of the sales fragment; its parent is kept to find the
        // confirmation dialog that the void adds beside it.
        Fragment sales = details.getParentFragment();
        String text = shown(details.getDialog().getWindow().getDecorView());
        assertTrue(text, text.contains("Alpha 10") && text.contains("15,000"));

        // The item's menu lists the server's actions; Void asks first (the server's dialog), then voids.
        RecyclerView items = details.getDialog().findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, items.getChildAt(0).findViewById(R.id.more_button).getVisibility());
        // What the item's popup menu runs for its first entry (an androidx popup, which Robolectric does not shadow).
        ActivityItemsAdapter adapter = (ActivityItemsAdapter) items.getAdapter();
        // Runs the first action of the first item with the first row's view holder, as a tap on
        // that popup entry would.
        ActivityItemsAdapter.handleAction(adapter, adapter.items.get(0).getActions().get(0),
                (ActivityItemsAdapter.DetailsViewHolder) items.getChildViewHolder(items.getChildAt(0)));
        Start.settle(screen);
        // The last child fragment of the sales fragment is taken as the newest one, which is the
        // confirmation dialog just added.
        DialogFragment ask = (DialogFragment) sales.getChildFragmentManager().getFragments().get(sales.getChildFragmentManager().getFragments().size() - 1);
        String question = shown(ask.getDialog().getWindow().getDecorView());
        assertTrue(question, question.contains("Void Alpha 10"));
        RecyclerView choices = ask.getDialog().findViewById(R.id.recycler);
        TextView confirm = choices.getChildAt(0).findViewById(R.id.text);
        assertEquals("Void", confirm.getText().toString());
        confirm.performClick();
        Start.settle(screen);

        // The stand-in refunded the sale, and the voided list shows it.
        FragmentActivity voided = openMenuItem(menu, "void");
        assertTrue(shown(voided), shown(voided).contains("Alpha 10"));
        // Retry reloads today's list; after the void the row count must go from 1 to 2.
        screen.findViewById(R.id.retry_button).performClick();
        Start.settle(screen);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aDescriptionFilterKeepsTheAmountFilterInForce() throws Exception {
        assertTrue(buyVoucher(menu, "101"));
        SaleItemRequest two = new SaleItemRequest();
        two.setDenominationId("101");
        two.setNumberOfItems(2);
        // A second sale of the same denomination with two items, so both rows match the same
        // description. After the description filter, 2 rows would be left if it dropped the amount
        // filter; 1 row means both filters apply.
        assertTrue(sell(menu, RequestFactory.createVoucherTask(), two));
        FragmentActivity screen = openMenuItem(menu, "activity");
        SalesActivityFragment sales = (SalesActivityFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        filter(sales, sales.amountLayout, "amount_selected", sales.activities.get(1).getAmount());
        filter(sales, sales.descriptionLayout, "denomination_selected", "Alpha 10");
        assertEquals(1, sales.adapter.getItemCount());
    }

    /** Opens the column's filter dialog, picks the value and presses Filter. */
    static void filter(SalesActivityFragment sales, View column, String key, String value) {
        column.performClick();
        // Puts the picked value straight into pendingFilters between opening the dialog and
        // pressing Filter, keyed by the column's filter name. The value goes into a mutable
        // ArrayList in case the fragment changes the list.
        sales.pendingFilters.put(key, new java.util.ArrayList<>(java.util.Collections.singletonList(value)));
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the Filter button before the caller reads the adapter.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the row and returns the details dialog that the server's details open. */
    static DialogFragment openDetails(FragmentActivity screen, int row) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Called only for its layout pass: without it the list has no child at the row index and
        // getChildAt returns null.
        shown(screen);
        list.getChildAt(row).performClick();
        Start.settle(screen);
        Fragment sales = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        DialogFragment details = (DialogFragment) sales.getChildFragmentManager().findFragmentByTag("activity_item_details");
        assertNotNull("the details dialog shows", details);
        return details;
    }

    @Test
    public void aTopUpsDetailsReachItsRecipientByWhatsAppAndSms() throws Exception {
        assertTrue(topUp(menu, "101", "96171123456"));
        FragmentActivity screen = openMenuItem(menu, "activity");
        DialogFragment details = openDetails(screen, 0);
        RecyclerView items = details.getDialog().findViewById(R.id.recyclerView);
        ActivityItemsAdapter adapter = (ActivityItemsAdapter) items.getAdapter();
        ActivityItemsAdapter.DetailsViewHolder holder = (ActivityItemsAdapter.DetailsViewHolder) items.getChildViewHolder(items.getChildAt(0));
        StringBuilder sent = new StringBuilder();
        // Only the whatsapp and sms actions are run. Each must start exactly one activity, because
        // getNextStartedActivity takes the next intent off the queue and its data is appended in
        // the order the server lists the actions.
        for (money.whish.android.response.ActivityItemActionResponse action : adapter.items.get(0).getActions()) {
            if (action.getType().equals("whatsapp") || action.getType().equals("sms")) {
                ActivityItemsAdapter.handleAction(adapter, action, holder);
                sent.append(Shadows.shadowOf(screen).getNextStartedActivity().getData()).append(' ');
            }
        }
        // The trailing space comes from the separator the loop appends after each link.
        assertEquals("https://api.whatsapp.com/send?phone=96171123456 sms:96171123456 ", sent.toString());
    }
}
