/*
 * Drives a ticket purchase against a StubServer that is started before each test and stopped after
 * it. The test signs in, taps the event on the menu and builds the ticketing screen from the
 * intent the menu started. It then picks a zone and a quantity, holds the seats and fills the
 * reservation dialog. The second test checks that a SeatResponse or SectionResponse that differs
 * only in its name equals the unnamed one and hashes alike.
 */
package app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;
import java.util.HashSet;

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
import money.whish.android.activity.TicketingActivityNew;
import money.whish.android.response.SeatResponse;
import money.whish.android.response.SectionResponse;
import stub.server.StubServer;

/** An event from the menu: a seat zone and a quantity hold seats at the server's price, the reservation pays them from the balance. */
@RunWith(RobolectricTestRunner.class)
public class TicketingFragmentTest {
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
    public void seatsAreHeldAndReservedFromTheBalance() throws Exception {
        FragmentActivity menu = (FragmentActivity) SignIn.open(server, "70000001");
        Shadows.shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Tap.text(menu, "Summer concert");
        // The menu starts TicketingActivityNew by intent. Robolectric only records the start, so
        // the test builds that activity itself from the recorded intent.
        Intent next = Start.waitForNext(menu);
        assertNotNull(next);
        assertEquals(TicketingActivityNew.class.getName(), next.getComponent().getClassName());
        FragmentActivity screen = Robolectric.buildActivity(TicketingActivityNew.class, next).setup().get();
        TicketingFragment tickets = Shown.fragment(screen, TicketingFragment.class);
        // The zone and quantity have to be set before retrieve is clicked, because the hold
        // request is sent with them.
        Shown.tap(screen, tickets.zonesContainer, "Floor");
        tickets.quantityField.setText("2");
        tickets.getView().findViewById(R.id.retrieve).performClick();
        Start.settle(screen, 10);
        // Once the hold reply lands, one row appears per held seat, so a quantity of 2 gives 2
        // rows. The total is the server's price for those seats and is not computed here.
        assertEquals(View.VISIBLE, tickets.ticketsLayout.getVisibility());
        assertEquals(2, tickets.ticketsContainer.getChildCount());
        assertEquals("80,000 LBP", tickets.totalView.getText().toString());
        tickets.getView().findViewById(R.id.reserve).performClick();
        // The screen's reserve button opens a form dialog for the buyer's name, phone and email.
        // That dialog has its own button with the same id, R.id.reserve, which sends the
        // reservation.
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.name)).setText("Rami Haddad");
        ((EditText) form.findViewById(R.id.phone)).setText("70123456");
        ((EditText) form.findViewById(R.id.email)).setText("rami@example.com");
        form.findViewById(R.id.reserve).performClick();
        Start.settle(screen, 10);
        // The account signed in as 70000001 is read back under 96170000001. Its 500,000 start less
        // the 80,000 total leaves 420,000.
        assertEquals(420000, server.balance("96170000001"));
        // By now the newest dialog is the receipt, not the form, and it is searched for a Tickets
        // label.
        assertNotNull("the server's receipt shows", Tap.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Tickets"));
    }

    @Test
    public void seatsAndSectionsOfOneIdHashAlikeAsTheyAreEqual() {
        SeatResponse seat = new SeatResponse();
        seat.setId(7);
        SeatResponse named = new SeatResponse();
        named.setId(7);
        named.setSeatName("A1");
        // The two seats share id 7, and only one of them has a name (A1).
        assertEquals(seat, named);
        // Equal HashSets also need equal hash codes, so this checks that hashCode agrees with
        // equals, not only equals itself.
        assertEquals(new HashSet<>(Arrays.asList(seat)), new HashSet<>(Arrays.asList(named)));
        SectionResponse section = new SectionResponse();
        section.setId(3);
        SectionResponse floor = new SectionResponse();
        floor.setId(3);
        floor.setSectionName("Floor");
        assertEquals(new HashSet<>(Arrays.asList(section)), new HashSet<>(Arrays.asList(floor)));
    }
}
