/*
 * Tests saved cards through a per-test StubServer and a signed-in MainMenuActivity. One test adds
 * a card from the card list of a top-up and returns the add screen's result to the top-up by hand.
 * It then checks that the card's security code is cached but not saved in state, deletes the card
 * from "My cards" and reopens the list to confirm the deletion held on the server. The other test
 * leaves the holder name empty and expects a refusal on the add screen.
 */
package app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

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
import org.robolectric.shadows.ShadowToast;

import app.home.MainMenuActivity;
import host.SignIn;
import host.Start;
import host.Tap;
import money.whish.android.R;
import money.whish.android.activity.AddCardActivity;
import money.whish.android.response.ResponseCreditCards;
import stub.server.StubServer;

/** Cards: added from the card list of a top-up, listed and deleted from the main menu's "My cards". */
@RunWith(RobolectricTestRunner.class)
public class CreditCardsTest {
    private StubServer server;
    /**
     * Held as a controller so each test can open menu items from the same live menu activity.
     */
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

    /** The card list's "add" opens the add-card screen; returns that screen's form. */
    private AddCardFragment openAddCard(FragmentActivity topUp) throws Exception {
        CreditCardTopUpFragment form = TopUpTest.shown(topUp, CreditCardTopUpFragment.class);
        ((EditText) form.getView().findViewById(R.id.amount)).setText("25000");
        form.getView().findViewById(R.id.button_submit).performClick();
        CreditCardsFragment cards = TopUpTest.shown(topUp, CreditCardsFragment.class);
        cards.getView().findViewById(R.id.add).performClick();
        Intent next = Shadows.shadowOf(topUp).peekNextStartedActivityForResult().intent;
        assertEquals(AddCardActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity add = Robolectric.buildActivity(AddCardActivity.class, next).setup().get();
        return TopUpTest.shown(add, AddCardFragment.class);
    }

    /**
     * Fills all six card fields in order and submits; an empty string leaves that field blank,
     * which the second test uses for the holder.
     */
    private static void fill(AddCardFragment form, String number, String month, String year, String ccv, String label, String holder) {
        form.cardNumber.setText(number);
        form.expiryMonth.setText(month);
        form.expiryYear.setText(year);
        form.ccvValue.setText(ccv);
        form.nickname.setText(label);
        form.cardHolder.setText(holder);
        form.getView().findViewById(R.id.submit).performClick();
    }

    @Test
    public void cardIsAddedListedAndDeleted() throws Exception {
        FragmentActivity topUp = TopUpTest.open(menu.get(), "600");
        AddCardFragment form = openAddCard(topUp);
        fill(form, "4111111111111111", "12", "30", "123", "Work card", "Test Agent");
        Start.settle(form.getActivity(), 10);
        ShadowActivity added = Shadows.shadowOf(form.getActivity());
        // After a successful add, the screen finishes with result code 2.
        assertTrue(form.getActivity().isFinishing());
        assertEquals(2, added.getResultCode());
        // Robolectric does not pass the result between the separately built activities, so the
        // recorded intent, code 2 and result intent are handed to the top-up by hand.
        Shadows.shadowOf(topUp).receiveResult(Shadows.shadowOf(topUp).getNextStartedActivityForResult().intent, 2, added.getResultIntent());
        Start.settle(topUp, 5);
        CreditCardsFragment payList = TopUpTest.shown(topUp, CreditCardsFragment.class);
        // The new card heads the list at position 0.
        assertEquals("Work card", payList.adapter.cards.get(0).getLabelName());
        // The new card's security code is cached for the payment but kept out of the saved state.
        assertEquals("123", payList.ccvs.get(payList.adapter.cards.get(0).getCreditCardId()));
        Bundle saved = new Bundle();
        payList.onSaveInstanceState(saved);
        assertFalse(saved.containsKey("mCCVs"));

        // Menu item "707" opens "My cards", a CreditCardsFragment on its own.
        FragmentActivity mine = TopUpTest.open(menu.get(), "707");
        CreditCardsFragment list = TopUpTest.shown(mine, CreditCardsFragment.class);
        Start.settle(mine, 10);
        // Two cards are listed: one the server already held plus the one just added.
        assertEquals(2, list.adapter.getItemCount());
        View row = (View) Tap.find(list.getView(), "Work card").getParent();
        row.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle(mine, 10);
        assertEquals(1, list.adapter.getItemCount());

        // A fresh "My cards" screen reloads from the server, so the single remaining card shows
        // the deletion was stored there and not only in the old adapter.
        CreditCardsFragment again = TopUpTest.shown(TopUpTest.open(menu.get(), "707"), CreditCardsFragment.class);
        Start.settle(again.getActivity(), 10);
        assertEquals(1, again.adapter.getItemCount());
        assertEquals("My Visa", ((ResponseCreditCards) again.adapter.cards.get(0)).getLabelName());
    }

    @Test
    public void emptyCardFieldIsRefusedOnTheSpot() throws Exception {
        AddCardFragment form = openAddCard(TopUpTest.open(menu.get(), "600"));
        // Every field but the holder name is filled, so the add screen must refuse the form
        // itself.
        fill(form, "4111111111111111", "12", "30", "123", "Work card", "");
        Start.settle(form.getActivity(), 5);
        assertEquals(form.getString(R.string.missing_fields), ShadowToast.getTextOfLatestToast());
        // The refusal is a toast with R.string.missing_fields, and the screen stays open.
        assertFalse(form.getActivity().isFinishing());
    }
}
