/*
 * Buys vouchers from the item with id 101 through VoucherActivity's pager and checks the charge on
 * the signed-in account. One test pays for two vouchers from the balance; the other recharges a
 * phone through the voucher page's dialog. Both reach their fragments through the activity's pager
 * field and its adapter's instantiateItem.
 */
package money.whish.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.facebook.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.form.TransferTest;
import app.form.VoucherItemFragment;
import host.Start;
import money.whish.android.R;
import stub.server.StubServer;

/** From the main menu's voucher item: the pager of denominations, quantity, the total, the balance option, the server's price check; the ad banner through its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VoucherTest {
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
    public void twoVouchersArePaidFromTheBalance() throws Exception {
        VoucherActivity screen = (VoucherActivity) TransferTest.openItem(server, "70000001", "101");
        assertTrue(((ViewGroup) screen.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        View page = ((VoucherItemFragment) screen.pager.getAdapter().instantiateItem(screen.pager, screen.pager.getCurrentItem())).getView();
        ((EditText) page.findViewById(R.id.quantity)).setText("2");
        // The total follows the quantity: two vouchers at 15,000 show 30,000 LBP. That is the same
        // 30000 the balance check below subtracts from 500000.
        assertEquals("30,000 LBP", ((TextView) page.findViewById(R.id.price)).getText().toString());
        page.findViewById(R.id.button_voucher).performClick();
        Start.settle(screen, 2);
        TransferTest.pickOption(screen, "My balance");
        TransferTest.confirm(screen);
        assertNotNull("the receipt shows", TransferTest.receipt(screen));
        assertEquals(500000 - 30000, server.balance("96170000001"));
    }

    @Test
    public void aPhoneIsRechargedFromTheVoucherScreen() throws Exception {
        VoucherActivity screen = (VoucherActivity) TransferTest.openItem(server, "70000001", "101");
        VoucherItemFragment voucher = (VoucherItemFragment) screen.pager.getAdapter().instantiateItem(screen.pager, screen.pager.getCurrentItem());
        voucher.topupButton.performClick();
        Start.settle(screen, 2);
        // The phone-number dialog is a DialogFragment tagged phone_dialog in the voucher
        // fragment's child manager. Its views are found through its window's decor view.
        View dialog = ((DialogFragment) voucher.getChildFragmentManager().findFragmentByTag("phone_dialog")).getDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.phone_number)).setText("70123456");
        dialog.findViewById(R.id.recharge).performClick();
        Start.settle(screen, 2);
        // Unlike the first test, no TransferTest.confirm step follows the choice of balance before
        // the receipt is read.
        TransferTest.pickOption(screen, "My balance");
        assertNotNull("the receipt shows", TransferTest.receipt(screen));
        // One recharge costs 15,000, the same price as one voucher on the first test's page.
        assertEquals(500000 - 15000, server.balance("96170000001"));
    }
}
