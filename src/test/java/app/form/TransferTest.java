/*
 * Tests the money transfer opened through menu item 200, and holds static helpers that other tests
 * call, such as confirm. A transfer runs in this order: the number and amount are typed, and the
 * cost appears once the server replies. The button then opens the payment options dialog, a row is
 * picked and the price confirmation is accepted. After that comes either a receipt fragment or,
 * when the balance falls short, the options dialog again. The assertions start 70000001 at 500,000
 * and 70000002 at 20,000 on the server.
 */
package app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.home.MainMenuActivity;
import app.ui.extras.PaymentOptionsDialog;
import app.sales.activity.SalesItemDetailsDialog;
import host.SignIn;
import host.Start;
import money.whish.android.R;
import money.whish.android.response.CategoryResponseData;
import money.whish.android.response.ItemResponse;
import stub.server.StubServer;

/** From the main menu's "Send money" item: number, amount, the server's cost, submit; the money moves between the two accounts. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Start.up();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Signs in, then opens a menu item the way the main menu's list does, and builds the screen that it starts. */
    public static Activity openItem(StubServer server, String number, String id) throws Exception {
        MainMenuActivity menu = (MainMenuActivity) SignIn.open(server, number);
        // find searches from the root of the menu tree loaded at sign-in. A missing id fails here
        // with the id in the message, rather than later inside handleClickEvent.
        ItemResponse item = find(menu.menu.getRoot(), id);
        assertNotNull("menu item " + id, item);
        menu.handleClickEvent(item);
        // Robolectric records started activities without launching them. So the next one is taken
        // from the shadow and built with setup(), which runs create, start and resume.
        Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        Start.settle(screen, 5);
        return screen;
    }

    static ItemResponse find(ItemResponse node, String id) {
        // An item matches by id only if it is not itself a category. A category that shares the id
        // is passed over and its children are searched instead.
        if (id.equals(node.getId()) && !"category".equals(node.getType())) return node;
        // The search is depth first in list order and returns the first hit. A category whose
        // items are null is skipped.
        if (node.getData() instanceof CategoryResponseData && ((CategoryResponseData) node.getData()).getItems() != null) {
            for (ItemResponse child : ((CategoryResponseData) node.getData()).getItems()) {
                ItemResponse hit = find(child, id);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** Clicks the row of the payment options dialog that shows this label, and lets the sale land. */
    public static void pickOption(Activity screen, String label) throws InterruptedException {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        // Only rows currently attached to the RecyclerView are checked. Every row whose label
        // equals the text is clicked. If none matches, nothing is clicked, but the settle still
        // runs.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (label.equals(((TextView) list.getChildAt(i).findViewById(R.id.label)).getText().toString())) list.getChildAt(i).performClick();
        }
        Start.settle(screen, 20);
    }

    /** Answers yes to the dialog on top (the server's price confirmation) and lets the reply land. */
    public static void confirm(Activity screen) throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle(screen, 20);
    }

    /** The sale's receipt dialog that the screen's fragment shows, or null. */
    public static SalesItemDetailsDialog receipt(Activity screen) {
        return receipt(((FragmentActivity) screen).getSupportFragmentManager());
    }

    static SalesItemDetailsDialog receipt(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            // A fragment that is not the receipt has its child manager searched in turn. This
            // finds a receipt shown by a fragment nested inside the screen.
            Fragment found = f instanceof SalesItemDetailsDialog ? f : receipt(f.getChildFragmentManager());
            if (found != null) return (SalesItemDetailsDialog) found;
        }
        return null;
    }

    @Test
    public void transferMovesAmountAndFee() throws Exception {
        Activity screen = openItem(server, "70000001", "200");
        ((EditText) screen.findViewById(R.id.phonenumber)).setText("70000002");
        ((EditText) screen.findViewById(R.id.amount)).setText("10000");
        // Typing both fields triggers the cost request, and the 15 settle steps let its reply fill
        // the price view.
        Start.settle(screen, 15);
        // An amount of 10,000 plus the server's cost of 1,100 shows 11,100. The LBP suffix is
        // stripped so only the number is compared.
        assertEquals("11,100", ((TextView) screen.findViewById(R.id.price)).getText().toString().replace(" LBP", ""));
        screen.findViewById(R.id.button).performClick();
        Start.settle(screen, 2);
        pickOption(screen, "My balance");
        confirm(screen);
        assertNotNull("the receipt shows", receipt(screen));
        // The sender pays the amount plus the cost, 500,000 − 11,100 = 488,900. The receiver gets
        // only the amount, 20,000 + 10,000 = 30,000.
        assertEquals(500000 - 11100, server.balance("96170000001"));
        assertEquals(20000 + 10000, server.balance("96170000002"));
    }

    @Test
    public void transferAboveTheBalanceOffersOtherPayments() throws Exception {
        // Here the account holding 20,000 sends 20,000, so with the cost added the price is above
        // its balance.
        Activity screen = openItem(server, "70000002", "200");
        ((EditText) screen.findViewById(R.id.phonenumber)).setText("70000001");
        ((EditText) screen.findViewById(R.id.amount)).setText("20000");
        Start.settle(screen, 15);
        screen.findViewById(R.id.button).performClick();
        Start.settle(screen, 2);
        pickOption(screen, "My balance");
        confirm(screen);
        // Instead of a receipt, the payment options dialog comes back as the first child of the
        // transfer fragment in the container. Neither balance moves.
        Fragment transfer = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(transfer.getChildFragmentManager().getFragments().get(0) instanceof PaymentOptionsDialog);
        assertEquals(20000, server.balance("96170000002"));
        assertEquals(500000, server.balance("96170000001"));
    }

    @Test
    public void emptyNumberGetsTheScreensOwnError() throws Exception {
        Activity screen = openItem(server, "70000001", "200");
        ((EditText) screen.findViewById(R.id.amount)).setText("10000");
        // With the number left empty, the screen shows its own missing_fields toast and nothing
        // reaches the server, so the balance stays 500,000.
        screen.findViewById(R.id.button).performClick();
        Start.settle(screen, 5);
        assertEquals(screen.getString(R.string.missing_fields), ShadowToast.getTextOfLatestToast());
        assertEquals(500000, server.balance("96170000001"));
    }
}
