/*
 * Tests "Pay a merchant" against a per-test StubServer. The scan helper draws a real QR image with
 * ZXing, decodes it through QrFragment.decode and sends the code to the scanner, which starts
 * PaymentActivity with QrPaymentFragment. A payment within the balance is charged to it directly.
 * An amount above the balance opens PaymentOptionsDialog, and the card and bank options each
 * finish through their own screen, whose result is returned to the payment activity by hand.
 */
package app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.QrFragment;
import app.home.MainMenuActivity;
import app.ui.extras.PaymentOptionsDialog;
import host.SignIn;
import host.Start;
import host.Tap;
import money.whish.android.R;
import money.whish.android.activity.ExternalPaymentActivity;
import money.whish.android.activity.PayWithCreditCardActivity;
import money.whish.android.activity.PaymentActivity;
import stub.server.StubServer;

/** From the main menu's "Pay a merchant": a scanned merchant code, an amount, paid from the balance or, above it, by card. */
@RunWith(RobolectricTestRunner.class)
public class QrPaymentTest {
    private StubServer server;
    private ActivityController<MainMenuActivity> menu;

    @Before
    public void setUp() throws Exception {
        server = Start.up();
        menu = Robolectric.buildActivity(MainMenuActivity.class, SignIn.signIn(server, "70000001")).setup();
        Start.settle(menu.get());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Scans the merchant's code (the camera's frame: the code's luminance plane) and returns the payment form it opens. */
    private QrPaymentFragment scan(String code) throws Exception {
        MainMenuActivity screen = menu.get();
        Tap.text(screen, "Pay a merchant");
        QrFragment scanner = TopUpTest.shown(screen, QrFragment.class);
        // The code is encoded as a 120 x 120 QR matrix.
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 120, 120);
        // The frame holds one luminance byte per pixel, row by row: dark modules are 0 and light
        // ones 255. For example, x = 3, y = 2 lands at index 2 * 120 + 3 = 243.
        byte[] frame = new byte[120 * 120];
        for (int y = 0; y < 120; y++) {
            // BitMatrix.get takes the column first, then the row, which matches the y * 120 + x
            // layout.
            for (int x = 0; x < 120; x++) frame[y * 120 + x] = (byte) (matrix.get(x, y) ? 0 : 255);
        }
        String read = QrFragment.decode(frame, 120, 120);
        assertEquals(code, read);
        // The decoded text is sent as if the camera had read it. The resulting start of
        // PaymentActivity is only recorded, so that activity is built from the intent.
        scanner.sendCode(read);
        Intent next = Start.waitForNext(screen);
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity payment = Robolectric.buildActivity(PaymentActivity.class, next).setup().get();
        return TopUpTest.shown(payment, QrPaymentFragment.class);
    }

    @Test
    public void qrPaymentFromTheBalance() throws Exception {
        QrPaymentFragment form = scan("M-4410");
        Start.settle(form.getActivity(), 2);
        // The first row of the form's list shows the merchant code that was scanned.
        android.view.View row = ((androidx.recyclerview.widget.RecyclerView) form.getView().findViewById(R.id.recycler)).getChildAt(0);
        assertEquals("M-4410", ((android.widget.TextView) row.findViewById(R.id.value)).getText().toString());
        ((EditText) form.getView().findViewById(R.id.amount)).setText("20000");
        form.getView().findViewById(R.id.button_first).performClick();
        Start.settle(form.getActivity(), 10);
        assertTrue(form.getActivity().isFinishing());
        // 20,000 is within the balance, so it is charged directly: 500000 - 20000 = 480000.
        assertEquals(480000, server.balance("96170000001"));
    }

    /** Pays more than the balance and picks one of the payment options offered instead. */
    private FragmentActivity payAboveTheBalanceWith(String option) throws Exception {
        QrPaymentFragment form = scan("M-4410");
        FragmentActivity payment = form.getActivity();
        ((EditText) form.getView().findViewById(R.id.amount)).setText("600000");
        form.getView().findViewById(R.id.button_first).performClick();
        PaymentOptionsDialog options = TopUpTest.shown(payment, PaymentOptionsDialog.class);
        Tap.text(payment, options.getView(), option);
        return payment;
    }

    @Test
    public void paymentAboveTheBalanceIsPaidByCard() throws Exception {
        FragmentActivity payment = payAboveTheBalanceWith("Credit card");

        // The card screen is started for a result, and the recorded intent is used to build
        // PayWithCreditCardActivity.
        ShadowActivity.IntentForResult card = Shadows.shadowOf(payment).getNextStartedActivityForResult();
        assertNotNull("the card screen opens", card);
        FragmentActivity pay = Robolectric.buildActivity(PayWithCreditCardActivity.class, card.intent).setup().get();
        CreditCardsFragment cards = TopUpTest.shown(pay, CreditCardsFragment.class);
        Start.settle(pay, 10);
        // Exactly one saved card is listed for the server's account.
        assertEquals(1, cards.adapter.getItemCount());
        Tap.text(pay, cards.getView(), "My Visa");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle(pay, 5);
        assertTrue(pay.isFinishing());
        // The card screen's result code and intent are handed back to the payment activity, since
        // Robolectric does not route them between separately built activities.
        Shadows.shadowOf(payment).receiveResult(card.intent, Shadows.shadowOf(pay).getResultCode(), Shadows.shadowOf(pay).getResultIntent());
        Start.settle(payment, 10);
        assertTrue(payment.isFinishing());
        // The card pays the whole amount, so the balance stays at 500000.
        assertEquals(500000, server.balance("96170000001"));
    }

    @Test
    public void paymentAboveTheBalanceIsPaidThroughTheBank() throws Exception {
        FragmentActivity payment = payAboveTheBalanceWith("Bank transfer");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle(payment, 2);
        ShadowActivity.IntentForResult bank = Shadows.shadowOf(payment).getNextStartedActivityForResult();
        assertEquals(ExternalPaymentActivity.class.getName(), bank.intent.getComponent().getClassName());
        FragmentActivity page = Robolectric.buildActivity(ExternalPaymentActivity.class, bank.intent).setup().get();
        // TopUpTest's helper completes the bank's secure page, after which the page must finish
        // and its result goes back to the payment activity.
        TopUpTest.passSecurePage(page);
        assertTrue(page.isFinishing());
        Shadows.shadowOf(payment).receiveResult(bank.intent, Shadows.shadowOf(page).getResultCode(), Shadows.shadowOf(page).getResultIntent());
        Start.settle(payment, 10);
        assertTrue(payment.isFinishing());
        assertEquals(500000, server.balance("96170000001"));
    }
}
