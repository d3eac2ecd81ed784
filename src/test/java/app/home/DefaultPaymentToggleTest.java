/*
 * Tests the side menu's default-payment switch. The test expands the Account category, finds the
 * Default payment row, forces that row to rebind and clicks its SwitchCompat, which must set
 * ServerConfig.instance.userToggle. A transfer opened from the menu then skips the payment options
 * list and goes straight to the price confirmation. Balances move as in TransferTest.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;

import app.form.TransferTest;
import app.prefs.ServerConfig;
import host.SignIn;
import host.Start;
import money.whish.android.R;
import stub.server.StubServer;

/** The side menu's default-payment switch: switched on, a transfer pays with the server's default option without asking. */
@RunWith(RobolectricTestRunner.class)
public class DefaultPaymentToggleTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Start.up();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void switchedOnTheTransferUsesTheDefaultOption() throws Exception {
        MainMenuActivity menu = (MainMenuActivity) SignIn.open(server, "70000001");
        RecyclerView expanded = MainMenuActivityTest.expand(menu, "Account");
        // The row lies near the list's end, so it is scrolled into view to be laid out.
        expanded.scrollToPosition(expanded.getAdapter().getItemCount() - 1);
        Start.settle(menu, 3);
        View row = null;
        // Only attached children are scanned, and the last one whose text matches is kept.
        for (int i = 0; i < expanded.getChildCount(); i++) {
            if ("Default payment".contentEquals(((TextView) expanded.getChildAt(i).findViewById(R.id.text_items)).getText())) row = expanded.getChildAt(i);
        }
        // With no item animator, notifyItemChanged rebinds the same view holder rather than
        // swapping in a new one for a change animation. So row still points at the view on screen
        // when it is inspected.
        expanded.setItemAnimator(null);
        expanded.getAdapter().notifyItemChanged(expanded.getChildAdapterPosition(row));
        Start.settle(menu, 3);
        assertEquals("the rebound row holds one switch", 3, ((ViewGroup) row.findViewById(R.id.container)).getChildCount());
        SwitchCompat toggle = findSwitch(row);
        // Before the click, the switch reflects the server's setting, which is off.
        assertFalse("the server's default is off", toggle.isChecked());
        toggle.performClick();
        assertTrue(ServerConfig.instance.userToggle);

        // This find matches by type (transfer) in getItems2, unlike TransferTest.find, which
        // matches by id.
        menu.handleClickEvent(MainMenuActivityTest.find(menu.getItems2(), "transfer"));
        Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        Start.settle(screen, 5);
        ((EditText) screen.findViewById(R.id.phonenumber)).setText("70000002");
        ((EditText) screen.findViewById(R.id.amount)).setText("10000");
        Start.settle(screen, 15);
        screen.findViewById(R.id.button).performClick();
        Start.settle(screen, 20);
        // The newest dialog is the price confirmation, which has no recycler, so no options list
        // was shown.
        assertNull("no payment options dialog", ShadowDialog.getLatestDialog().findViewById(R.id.recycler));
        TransferTest.confirm(screen);
        // The amounts match a transfer paid from the balance: 500,000 − 11,100 for the sender and
        // 20,000 + 10,000 for the receiver.
        assertEquals(500000 - 11100, server.balance("96170000001"));
        assertEquals(20000 + 10000, server.balance("96170000002"));
    }

    /**
     * Depth-first search that returns the first SwitchCompat. A view that is neither a switch nor
     * a ViewGroup ends its branch with null.
     */
    private static SwitchCompat findSwitch(View view) {
        if (view instanceof SwitchCompat) return (SwitchCompat) view;
        if (!(view instanceof android.view.ViewGroup)) return null;
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            SwitchCompat found = findSwitch(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
