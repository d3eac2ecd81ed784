/*
 * Tests the vehicle-report item of the menu against a per-test StubServer. A valid VIN is priced
 * by the server and the report is bought from the balance. The test then follows the started
 * intents to CarfaxResultActivity and checks that its open and share buttons both carry the link
 * from the sale's reply. A malformed VIN instead gets a dialog from the server, the form stays
 * shown and no money moves.
 */
package app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import host.Shown;
import host.SignIn;
import host.Start;
import host.Tap;
import money.whish.android.R;
import money.whish.android.activity.CarfaxResultActivity;
import stub.server.StubServer;

/** Carfax from the menu: a VIN's report is priced by the server and bought from the balance, its link opened and shared; a bad VIN gets the server's dialog. */
@RunWith(RobolectricTestRunner.class)
public class CarfaxInfoFragmentTest {
    private StubServer server;
    /**
     * The signed-in main menu, already showing CarfaxInfoFragment after setUp taps the "Carfax"
     * entry.
     */
    private FragmentActivity screen;

    @Before
    public void setUp() throws Exception {
        server = Start.up();
        screen = (FragmentActivity) SignIn.open(server, "70000001");
        Shadows.shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Tap.text(screen, "Carfax");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Types the VIN into the info form and presses its button, then settles so the server's answer
     * has taken effect before the caller asserts.
     */
    private void check(String vin) throws Exception {
        CarfaxInfoFragment form = Shown.fragment(screen, CarfaxInfoFragment.class);
        ((EditText) form.getView().findViewById(R.id.carnumber)).setText(vin);
        form.getView().findViewById(R.id.buttonInfo).performClick();
        Start.settle(screen, 10);
    }

    @Test
    public void theReportIsBoughtFromTheBalance() throws Exception {
        check("1HGCM82633A004352");
        CarfaxPurchaseFragment info = Shown.fragment(screen, CarfaxPurchaseFragment.class);
        assertEquals("1HGCM82633A004352", info.vinView.getText().toString());
        assertEquals("150,000 LBP", ((TextView) info.getView().findViewById(R.id.amount)).getText().toString());
        info.getView().findViewById(R.id.button_carfax).performClick();
        Start.settle(screen, 10);
        // Buying opens a payment-option dialog, and "My balance" is tapped inside its window.
        Shown.tap(screen, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "My balance");
        // The 150,000 LBP price is taken from the balance: 500000 - 150000 = 350000.
        assertEquals(350000, server.balance("96170000001"));
        // the sale's reply is the report link, opened and shared from the result screen
        Intent next;
        // Other intents may be started before the result screen, so started intents are consumed
        // until one targets CarfaxResultActivity.
        do {
            next = Start.waitForNext(screen);
        } while (!CarfaxResultActivity.class.getName().equals(next.getComponent().getClassName()));
        String link = next.getStringExtra("link");
        // The link must point into the test server, which shows it came from the sale's reply.
        assertTrue(link.startsWith(server.baseUrl()));
        Activity result = Robolectric.buildActivity(CarfaxResultActivity.class, next).setup().get();
        result.findViewById(R.id.open_report).performClick();
        // Opening the report starts an activity whose data URI is exactly the link.
        assertEquals(Uri.parse(link), Shadows.shadowOf(result).getNextStartedActivity().getData());
        result.findViewById(R.id.share).performClick();
        // Sharing starts a chooser, and the link is carried as EXTRA_TEXT on the intent wrapped in
        // the chooser's EXTRA_INTENT.
        Intent chooser = Shadows.shadowOf(result).getNextStartedActivity();
        assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aBadVinGetsTheServersDialog() throws Exception {
        // "12345" is too short to be a VIN; the server answers with a dialog instead of a price.
        check("12345");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // The info form is still the one shown, and the balance stays at 500000 because nothing
        // was bought.
        assertNotNull(Shown.fragment(screen, CarfaxInfoFragment.class));
        assertEquals(500000, server.balance("96170000001"));
    }
}
