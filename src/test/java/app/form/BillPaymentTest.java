/*
 * Drives the bill-payment item of the main menu end to end against a StubServer started before
 * each test and stopped after it. The first test looks up a subscriber, reads the full bill,
 * switches to a partial amount that the server prices, and pays it from the balance. It then fills
 * in the payer's name that the server asks for and checks the receipt and the balance. The second
 * test checks that an empty number is stopped on the screen itself.
 */
package app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Start;
import money.whish.android.R;
import money.whish.android.response.SaleFieldsDialogFragment;
import stub.server.StubServer;

/** From the main menu's bill item: subscriber lookup, the bill, a partial amount priced by the server, pay, the payer's name that the server asks for. */
@RunWith(RobolectricTestRunner.class)
public class BillPaymentTest {
    /**
     * Each test gets its own server from setUp, and tearDown stops it, so one test never talks to
     * another test's server.
     */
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
    public void partOfABillIsPaidWithThePayersName() throws Exception {
        // Signs in as 70000001 and opens menu item "350" through TransferTest's helper, which
        // returns the bill screen.
        Activity screen = TransferTest.openItem(server, "70000001", "350");
        ((EditText) screen.findViewById(R.id.input)).setText("01123456");
        screen.findViewById(R.id.button_retrieve).performClick();
        Start.settle(screen, 15);
        assertEquals("Amount to pay: 120,000 LBP", ((TextView) screen.findViewById(R.id.textamount)).getText().toString());
        ((SwitchCompat) screen.findViewById(R.id.amount_switch)).setChecked(false);
        ((EditText) screen.findViewById(R.id.partial_amount)).setText("50000");
        // Unchecking the switch and typing 50000 sends the partial amount to the server for
        // pricing, so the screen is settled before the priced figure is read.
        Start.settle(screen, 10);
        assertEquals("50,000 LBP", ((TextView) screen.findViewById(R.id.amount)).getText().toString());
        screen.findViewById(R.id.button_pay).performClick();
        Start.settle(screen, 2);
        TransferTest.pickOption(screen, "My balance");
        TransferTest.confirm(screen);
        // The payer-name form is a SaleFieldsDialogFragment found under the tag "otp_dialog".
        SaleFieldsDialogFragment extra = (SaleFieldsDialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("otp_dialog");
        assertEquals("Name of the payer", String.valueOf(((EditText) extra.getDialog().findViewById(R.id.input)).getHint()));
        ((EditText) extra.getDialog().findViewById(R.id.input)).setText("Fadi Haddad");
        // The form's submit control has no id used here. It is the sibling right after mParent in
        // mParent's parent, so it is found by index and clicked.
        ViewGroup form = (ViewGroup) extra.mParent.getParent();
        form.getChildAt(form.indexOfChild(extra.mParent) + 1).performClick();
        Start.settle(screen, 20);
        assertNotNull("the receipt shows", TransferTest.receipt(screen));
        // Only the partial amount leaves the balance: 500000 - 50000 = 450000, not the 120,000 LBP
        // bill.
        assertEquals(500000 - 50000, server.balance("96170000001"));
    }

    @Test
    public void emptyNumberGetsTheScreensOwnError() throws Exception {
        Activity screen = TransferTest.openItem(server, "70000001", "350");
        // No number is typed, so retrieve must be refused on the screen with
        // R.string.required_input set as the input's error.
        screen.findViewById(R.id.button_retrieve).performClick();
        Start.settle(screen, 5);
        assertEquals(screen.getString(R.string.required_input), ((EditText) screen.findViewById(R.id.input)).getError().toString());
    }
}
