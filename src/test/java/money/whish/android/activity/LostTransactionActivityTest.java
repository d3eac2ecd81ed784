/*
 * Makes a voucher sale that the server records but the app never handles the reply to. It then
 * checks that the next sale through the menu is refused and the server's message shows. Dismissing
 * that message leads to LostTransactionActivity, which lists the earlier sale. A final purchase
 * succeeds once the lost sale has been listed.
 */
package money.whish.android.activity;

import static app.sales.activity.SalesActivityFragmentTest.buyVoucher;
import static app.sales.activity.SalesActivityFragmentTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.util.RequestFactory;
import host.SignIn;
import host.Start;
import money.whish.android.request.SaleItemRequest;
import stub.server.StubServer;

/** A sale whose reply never reached the app: the next sale is refused with sales.lost_transactions_exist, which opens the lost transactions. */
@RunWith(RobolectricTestRunner.class)
public class LostTransactionActivityTest {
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
    public void aSaleWhoseReplyWasLostIsShownBeforeTheNextSale() throws Exception {
        Activity menu = SignIn.open(server, "70000001");
        // The server takes this sale, but its reply is dropped: no handler takes it in.
        app.http.ApiTask lostSale = RequestFactory.createVoucherTask();
        SaleItemRequest body = new SaleItemRequest();
        body.setDenominationId("101");
        body.setNumberOfItems(1);
        lostSale.setBody(body);
        // Only this test reads the reply. The assertion message gives the reply's code, or "no
        // reply" on null, so a failure shows why the sale was not taken.
        com.garsator.android.network.bean.Response reply = lostSale.execute();
        assertTrue(reply == null ? "no reply" : reply.getCode(), reply != null && reply.isSuccessful());

        assertFalse(buyVoucher(menu, "101"));
        Dialog message = ShadowDialog.getLatestDialog();
        assertNotNull("the server's message shows", message);
        message.dismiss();
        // The lost-transactions screen is looked for only after the message is dismissed and the
        // menu settled. The test builds it from the started intent, since Robolectric does not
        // launch it.
        Start.settle(menu, 3);
        Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(LostTransactionActivity.class.getName(), next.getComponent().getClassName());
        Activity lost = Robolectric.buildActivity(LostTransactionActivity.class, next).setup().get();
        Start.settle(lost);
        assertTrue(shown(lost), shown(lost).contains("Alpha 10"));

        // Once listed, the lost sale no longer blocks sales.
        assertTrue(buyVoucher(menu, "101"));
    }
}
