/*
 * Walks one international top-up from the item with id 400 to a balance payment. A number is
 * looked up, and the next screen is built from the intent the lookup started. Then a category is
 * opened, and its first product is confirmed and paid. The balance check proves the server charged
 * for the product.
 */
package money.whish.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.form.TransferTest;
import host.Start;
import money.whish.android.R;
import stub.server.StubServer;

/** From the main menu's international top-up item: number lookup, the operator's categories and products, a fixed product paid from the balance. */
@RunWith(RobolectricTestRunner.class)
public class InternationalTopupTest {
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
    public void fixedProductIsToppedUpFromTheBalance() throws Exception {
        Activity lookup = TransferTest.openItem(server, "70000001", "400");
        ((EditText) lookup.findViewById(R.id.input)).setText("99123456");
        lookup.findViewById(R.id.button_retrieve).performClick();
        // Robolectric records the started intent without launching it, so the test builds
        // InternationalTopupActivity itself from that intent.
        Intent next = Start.waitForNext(lookup);
        assertEquals(InternationalTopupActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(InternationalTopupActivity.class, next).setup().get();
        Start.settle(screen, 3);
        RecyclerView categories = screen.findViewById(R.id.recycler);
        categories.getChildAt(0).findViewById(R.id.parent).performClick();
        Start.settle(screen, 3);
        // After the first category is clicked, its products are read from the recycler inside the
        // list's second child, at index 1.
        RecyclerView products = categories.getChildAt(1).findViewById(R.id.item_recycler_view2);
        products.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle(screen, 2);
        TransferTest.pickOption(screen, "My balance");
        assertNotNull("the receipt shows", TransferTest.receipt(screen));
        // Signing in as 70000001 makes account 96170000001 the payer: 500000 less the product's
        // 20000 leaves 480000.
        assertEquals(500000 - 20000, server.balance("96170000001"));
    }
}
