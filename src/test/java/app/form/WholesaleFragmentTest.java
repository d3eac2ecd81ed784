/*
 * Tests a wholesale order placed from the menu. Quantities typed into product rows update the
 * total, and submit opens a WholesaleFieldsDialog for the payment choice and the delivery details.
 * The server's price is then confirmed in an AlertDialog and paid from the balance. The quantity
 * helper finds a row by its visible label, then climbs to that row before setting its quantity
 * field.
 */
package app.form;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.picker.dialog.WholesaleFieldsDialog;
import host.Shown;
import host.SignIn;
import host.Start;
import host.Tap;
import money.whish.android.R;
import stub.server.StubServer;

/** Wholesale from the menu: quantities make the total, the delivery form orders it, the server's price is confirmed and paid from the balance. */
@RunWith(RobolectricTestRunner.class)
public class WholesaleFragmentTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Start.up();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void quantity(View list, String label, String value) {
        // Tap.find returns the view that shows the label, which may sit deep inside the row. The
        // loop climbs parents until the parent is the ViewGroup with id container, so row ends as
        // that container's direct child, whose quantity field is then set.
        View row = Tap.find(list, label);
        while (!(row.getParent() instanceof ViewGroup && ((View) row.getParent()).getId() == R.id.container)) row = (View) row.getParent();
        ((EditText) row.findViewById(R.id.quantity)).setText(value);
    }

    @Test
    public void anOrderIsDeliveredAndPaidFromTheBalance() throws Exception {
        FragmentActivity menu = (FragmentActivity) SignIn.open(server, "70000001");
        Shadows.shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Tap.text(menu, "Wholesale");
        WholesaleFragment shop = Shown.fragment(menu, WholesaleFragment.class);
        quantity(shop.getView(), "Charger", "2");
        quantity(shop.getView(), "Cable", "1");
        // Two chargers and one cable come to 350,000 LBP, shown after the localised total label.
        assertEquals(menu.getString(R.string.total) + " 350,000 LBP", ((TextView) shop.getView().findViewById(R.id.total)).getText().toString());
        shop.getView().findViewById(R.id.submit).performClick();
        WholesaleFieldsDialog form = Shown.fragment(menu, WholesaleFieldsDialog.class);
        // The payment choice is tapped in the form before the delivery fields are filled and
        // submitted.
        Shown.tap(menu, form.getView(), "Pay from balance");
        form.fullNameField.setText("Rami Haddad");
        form.phoneField.setText("70123456");
        form.address1Field.setText("Hamra street");
        form.address2Field.setText("Beirut");
        form.submitButton.performClick();
        Start.settle(menu, 10);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle(menu, 10);
        // Accepting the confirmation takes 500,000 − 350,000, leaving 150,000.
        assertEquals(150000, server.balance("96170000001"));
    }
}
