/*
 * Tests the parking-fines item against a per-test StubServer. The retrieve helper types a plate
 * into ParkmeterFragment and presses retrieve. A known plate lists two fines; paying one from the
 * balance shows the sale's details, charges the balance and drops that fine from the list. An
 * unknown plate gets the no-tickets dialog and no charge.
 */
package app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.sales.activity.SalesItemDetailsDialog;
import host.SignIn;
import host.Start;
import host.Shown;
import host.Tap;
import money.whish.android.R;
import stub.server.StubServer;

/** Parking fines from the menu: a plate's fines are retrieved, one is paid from the balance; an unknown plate gets the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class ParkmeterFragmentTest {
    private StubServer server;
    private FragmentActivity screen;

    @Before
    public void setUp() throws Exception {
        server = Start.up();
        screen = (FragmentActivity) SignIn.open(server, "70000001");
        Shadows.shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Tap.text(screen, "Parking fines");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * ParkmeterFragment is generic, so it is looked up by its raw class and held as
     * ParkmeterFragment<?>.
     */
    private void retrieve(String plate) throws Exception {
        ParkmeterFragment<?> form = Shown.fragment(screen, ParkmeterFragment.class);
        ((EditText) form.getView().findViewById(R.id.plate_number)).setText(plate);
        form.getView().findViewById(R.id.retrieve).performClick();
        Start.settle(screen, 10);
    }

    @Test
    public void aFineIsPaidFromTheBalance() throws Exception {
        retrieve("123456");
        ParkMeterResultFragment result = Shown.fragment(screen, ParkMeterResultFragment.class);
        assertEquals(2, result.recyclerView.getAdapter().getItemCount());
        // Paying opens a payment-option dialog, and "My balance" is tapped inside its window.
        Shown.tap(screen, result.getView(), "Pay");
        Shown.tap(screen, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "My balance");
        assertNotNull("the sale's details show", Shown.fragment(screen, SalesItemDetailsDialog.class));
        // One fine is charged: 500000 - 450000 = 50000 leaves the balance. The paid fine is also
        // removed, so the list goes from 2 rows to 1.
        assertEquals(450000, server.balance("96170000001"));
        assertEquals(1, result.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void anUnknownPlateGetsTheNoTicketsDialog() throws Exception {
        retrieve("999");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // The dialog must show the text of R.string.no_tickets, and the balance stays at 500000
        // because nothing was paid.
        assertNotNull(Tap.find(dialog.getWindow().getDecorView(), screen.getString(R.string.no_tickets)));
        assertEquals(500000, server.balance("96170000001"));
    }
}
