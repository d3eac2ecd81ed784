/*
 * Tests ordering a phone from the menu against a per-test StubServer. Tapping "Phone X" starts
 * PhonesActivity, which is built from the recorded intent. Choosing the second capacity and paying
 * from the balance sets the price. The test then fills in the delivery details and places the
 * order, which charges the balance and closes the screen.
 */
package app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import host.Shown;
import host.SignIn;
import host.Start;
import host.Tap;
import money.whish.android.activity.PhonesActivity;
import stub.server.StubServer;

/** A phone from the menu: colour and capacity price it, the delivery details order it, paid from the balance. */
@RunWith(RobolectricTestRunner.class)
public class PhoneDetailFragmentTest {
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
    public void aPhoneIsOrderedForDeliveryFromTheBalance() throws Exception {
        FragmentActivity menu = (FragmentActivity) SignIn.open(server, "70000001");
        Shadows.shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Tap.text(menu, "Phone X");
        // Tapping the menu entry only records the started intent, so it is checked to target
        // PhonesActivity and then used to build that activity.
        Intent next = Start.waitForNext(menu);
        assertNotNull(next);
        assertEquals(PhonesActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity phones = Robolectric.buildActivity(PhonesActivity.class, next).setup().get();
        PhoneDetailFragment<?> phone = Shown.fragment(phones, PhoneDetailFragment.class);
        // Capacity option 1 (the second entry) is chosen, and the screen is settled so the price
        // can follow the choice.
        phone.capacitySpinner.setSelection(1);
        Start.settle(phones, 3);
        Shown.tap(phones, phone.getView(), "Pay from balance");
        // The shown price is 300,000 LBP; after ordering, the balance is 500000 - 300000 = 200000.
        assertEquals("300,000 LBP", phone.priceValue.getText().toString());
        phone.fullNameInput.setText("Rami Haddad");
        phone.phoneInput.setText("70123456");
        phone.addressLine1Input.setText("Hamra street");
        phone.addressLine2Input.setText("Beirut");
        // All four delivery fields are filled before the action button is pressed, and the order
        // goes out with that click.
        phone.actionButton.performClick();
        Start.settle(phones, 10);
        assertEquals(200000, server.balance("96170000001"));
        assertTrue("the screen closes once the order is placed", phones.isFinishing());
    }
}
