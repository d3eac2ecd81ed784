/*
 * Robolectric tests of a multi-page application form described by the server, run against a stub
 * server started before each test and stopped after it. openForm signs in, starts the form from a
 * main-menu item, and waits until its first page shows the expected number of fields. The helpers
 * address fields by their server ids: type and pick fill inputs and spinners, addPhoto feeds a
 * gallery result into the image field, and next submits a page and waits until page() returns a
 * different page. The tests then check values kept across pages, the request the form sent and the
 * stub server's balance.
 */
package app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import app.adapters.DocumentAdapter;
import app.home.MainMenuActivity;
import app.media.picker.MediaPicker;
import app.ui.extras.PaymentOptionsDialog;
import app.ui.payment.UiUtils;
import host.SignIn;
import host.Start;
import money.whish.android.R;
import money.whish.android.activity.GeneralTypeActivity;
import money.whish.android.activity.PayWithCreditCardActivity;
import money.whish.android.request.ApplicationFieldSubmissionRequest;
import money.whish.android.response.BaseDocument;
import stub.server.StubServer;

/** The dynamic form of the menu item "Cash delivery" (stand-in application 501), from the main menu on. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationFormTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Start.up();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Signs in, clicks the menu's dynamic application item and builds the screen that it starts. */
    private Activity openForm(String type, int fields) throws Exception {
        // The balance checks further down use 96170000001, the stub server's key for this
        // signed-in user.
        MainMenuActivity menu = (MainMenuActivity) SignIn.open(server, "70000001");
        // Clicking the menu item found by its type starts the form screen, which is then built
        // from that very intent.
        menu.handleClickEvent(UiUtils.findMenuItemByType(type));
        Intent next = Start.waitForNext(menu);
        assertEquals(GeneralTypeActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(GeneralTypeActivity.class, next).setup().get();
        // The fields come from the server, so the test waits for their container before counting
        // them.
        assertNotNull("the first page shows its fields", SignIn.waitForView(screen, R.id.llfields));
        Start.settle(screen);
        // Both form types used here show six fields on their first page.
        assertEquals(fields, page(screen).fieldsContainer.getChildCount());
        return screen;
    }

    private Activity openForm() throws Exception {
        return openForm("dynamicapp", 6);
    }

    private static ApplicationFormFragment page(Activity screen) {
        // The shown page is a child fragment of the multi-page fragment, so page() always returns
        // whichever page is current, including after Next or Back.
        return (ApplicationFormFragment) multi(screen).getChildFragmentManager().findFragmentById(R.id.fl_container);
    }

    private static void type(ApplicationFormFragment form, String fieldId, String text) throws InterruptedException {
        EditText input = form.findFieldView(fieldId).findViewById(R.id.input);
        // The input gets focus first, as it would when a user types into it.
        input.requestFocus();
        input.setText(text);
        Start.settle(form.getActivity(), 5);
    }

    /** Opens the spinner field's option list and picks the option at the given place. */
    private static void pick(ApplicationFormFragment form, String fieldId, int position) throws InterruptedException {
        form.findFieldView(fieldId).findViewById(R.id.custom_spinner).performClick();
        // The option list is a list popup, and the pick goes by position, not by label.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(position);
        Start.settle(form.getActivity(), 10);
    }

    private static String shown(ApplicationFormFragment form, String fieldId, int viewId) {
        return ((TextView) form.findFieldView(fieldId).findViewById(viewId)).getText().toString();
    }

    /** Picks a picture from the gallery for the image field, as the add button's menu offers it. */
    private static void addPhoto(Activity screen, ApplicationFormFragment form) throws Exception {
        // Granting the storage permissions that MediaPicker asks for lets the add button's flow go
        // on to the gallery.
        Shadows.shadowOf(screen.getApplication()).grantPermissions(MediaPicker.storagePermissions);
        form.findFieldView("16").findViewById(R.id.add).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_upload));
        // The gallery request is the activity that the upload menu item started for a result.
        Intent gallery = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // Answering that request with RESULT_OK and the temp file's URI is how the picture reaches
        // the form.
        Shadows.shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Start.settle(screen, 10);
    }

    /** Fills the first page: name, city, the branch offered for that city, amount and a photo. */
    private static void fillFirstPage(Activity screen, ApplicationFormFragment form, String amount) throws Exception {
        type(form, "11", "Rana Haddad");
        // The branch list depends on the city, so the city is picked first. The branch spinner
        // stays disabled until then.
        pick(form, "12", 0);
        pick(form, "13", 0);
        type(form, "14", amount);
        addPhoto(screen, form);
    }

    private static MultiPageApplicationFragment multi(Activity screen) {
        return (MultiPageApplicationFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static ApplicationFormFragment next(Activity screen, ApplicationFormFragment form) throws InterruptedException {
        form.submitButton.performClick();
        // Waits at most 100 steps for the page to change. If it never changes, the old page is
        // returned and the caller's checks fail on it.
        for (int i = 0; i < 100 && page(screen) == form; i++) Start.settle(screen, 1);
        Start.settle(screen, 10);
        return page(screen);
    }

    @Test
    public void cityPickedRefreshesTheBranchesFromTheServer() throws Exception {
        ApplicationFormFragment form = page(openForm());
        // Before a city is chosen, the branch spinner is disabled.
        assertFalse(form.findFieldView("13").findViewById(R.id.custom_spinner).isEnabled());
        pick(form, "12", 1);
        pick(form, "13", 0);
        assertEquals("Mina", shown(form, "13", R.id.custom_spinner));
        // The stored value is the option's id, "21", while the spinner shows its label, "Mina".
        assertEquals("21", form.fieldValues.get("13"));
    }

    @Test
    public void amountTypedComputesTheFee() throws Exception {
        ApplicationFormFragment form = page(openForm());
        type(form, "14", "100000");
        // The fee follows the amount as it is typed: for 100000, field 15 reads 2,500, with a
        // grouping comma.
        assertEquals("2,500", shown(form, "15", R.id.input));
    }

    @Test
    public void photoFromTheGalleryJoinsTheImageField() throws Exception {
        Activity screen = openForm();
        ApplicationFormFragment form = page(screen);
        addPhoto(screen, form);
        assertEquals(1, ((RecyclerView) form.findFieldView("16").findViewById(R.id.recycler)).getAdapter().getItemCount());
        // The picture appears both in the field's list and in the form's imageValues for field 16.
        assertEquals(1, form.imageValues.get("16").size());
        // Beside a saved image, viewing the new photo full screen still has the saved one fetched by its id.
        DocumentAdapter docs = (DocumentAdapter) ((RecyclerView) form.findFieldView("16").findViewById(R.id.recycler)).getAdapter();
        BaseDocument saved = new BaseDocument();
        saved.setId("901");
        docs.addDocument(saved);
        // Calls the adapter's click listener directly, as a tap on the first document (the new
        // photo), passing the visible list.
        docs.listener.onClick(docs.documents.get(0), 0, docs.visibleDocuments, true);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_view_full_image));
        assertTrue(Shadows.shadowOf(screen).getNextStartedActivity().getBooleanExtra("id", false));
    }

    @Test
    public void emptyRequiredFieldGetsTheFormsErrorAndNothingIsSent() throws Exception {
        Activity screen = openForm();
        ApplicationFormFragment form = page(screen);
        // On the first of two pages, the button reads Next.
        assertEquals("Next", form.submitButton.getText().toString());
        form.submitButton.performClick();
        Start.settle(screen, 5);
        assertEquals(screen.getString(R.string.required_input), ((EditText) form.findFieldView("11").findViewById(R.id.input)).getError().toString());
        assertEquals(screen.getString(R.string.missing_fields), ShadowToast.getTextOfLatestToast());
        // The same page object is still shown, so failed validation did not move on.
        assertSame(form, page(screen));
    }

    @Test
    public void nextPageBackAndSubmitShowsTheSale() throws Exception {
        Activity screen = openForm();
        ApplicationFormFragment first = page(screen);
        fillFirstPage(screen, first, "100000");
        ApplicationFormFragment second = next(screen, first);
        assertEquals(1, second.responseData.getPageIndex());
        // The last page's button reads Submit instead of Next.
        assertEquals("Submit", second.submitButton.getText().toString());
        type(second, "21", "70123456");

        multi(screen).backButton.performClick();
        Start.settle(screen, 10);
        first = page(screen);
        // Going back rebuilds the first page with all six fields and the typed name, and hides
        // Back on the first page.
        assertEquals(6, first.fieldsContainer.getChildCount());
        assertEquals("Rana Haddad", shown(first, "11", R.id.input));
        assertEquals(View.GONE, multi(screen).backButton.getVisibility());

        second = next(screen, first);
        // Values typed on the second page also survive the round trip.
        assertEquals("70123456", shown(second, "21", R.id.input));
        second.submitButton.performClick();
        Start.settle(screen, 20);
        DialogFragment sale = (DialogFragment) second.getChildFragmentManager().findFragmentByTag("activity_item_details");
        assertNotNull("the sale result shows", sale);
        // text() joins every text view's text with spaces, so a label and its value read as "Full
        // name" followed by the name.
        assertTrue(text(sale.getDialog().getWindow().getDecorView()).contains("Full name Rana Haddad"));
        // The sale of 100000 takes 105000 from the 500000 balance.
        assertEquals(500000 - 105000, server.balance("96170000001"));
    }

    @Test
    public void saleAboveTheBalanceOffersOtherPayments() throws Exception {
        Activity screen = openForm();
        ApplicationFormFragment first = page(screen);
        fillFirstPage(screen, first, "600000");
        ApplicationFormFragment second = next(screen, first);
        type(second, "21", "70123456");
        second.submitButton.performClick();
        Start.settle(screen, 20);
        // The payment options dialog is found under an empty tag.
        PaymentOptionsDialog options = (PaymentOptionsDialog) second.getChildFragmentManager().findFragmentByTag("");
        assertNotNull("the payment options show", options);
        ((ViewGroup) options.getView().findViewById(R.id.list)).getChildAt(0).performClick();
        Intent card = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PayWithCreditCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("SUBMIT Cash delivery", card.getStringExtra("label"));
        // Only the card screen has been started, so the balance stays at 500000.
        assertEquals(500000, server.balance("96170000001"));
    }

    @Test
    public void eachKindOfFieldIsFilledThroughItsOwnPicker() throws Exception {
        // Type "app" opens a form whose six fields each need a different picker.
        Activity screen = openForm("app", 6);
        ApplicationFormFragment form = page(screen);
        form.findFieldView("31").findViewById(R.id.date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 0 is sent as 01.
        date.updateDate(2027, 0, 15);
        ok(screen, date);
        form.findFieldView("32").findViewById(R.id.date).performClick();
        date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2027, 0, 16);
        ok(screen, date);
        // Field 32 takes both a date and a time, so the time picker follows once the date is
        // confirmed.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        ok(screen, time);
        RecyclerView speed = form.findFieldView("33").findViewById(R.id.recycler);
        // The radio at position 1 selects the option whose value is "x".
        speed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.radio).performClick();
        form.findFieldView("34").findViewById(R.id.toggle).performClick();
        RecyclerView extras = form.findFieldView("35").findViewById(R.id.recycler);
        // Tapping two rows of the multi-select list sends both values, as "[a, b]".
        extras.findViewHolderForAdapterPosition(0).itemView.performClick();
        extras.findViewHolderForAdapterPosition(1).itemView.performClick();
        form.findFieldView("36").findViewById(R.id.button).performClick();
        Start.settle(screen, 2);
        RecyclerView regions = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        // The region dialog's second row is shown as "South" but sent as "S".
        regions.findViewHolderForAdapterPosition(1).itemView.performClick();
        Start.settle(screen, 2);
        assertEquals("South", shown(form, "36", R.id.button));

        ApplicationFormFragment second = next(screen, form);
        assertEquals(1, second.responseData.getPageIndex());
        HashMap<String, String> sent = new HashMap<>();
        // getLastRequest holds the submissions of the page just sent, and they are keyed here by
        // field id for the checks.
        for (ApplicationFieldSubmissionRequest s : multi(screen).getLastRequest().getApplicationFieldSubmission()) {
            sent.put(s.getFieldId(), s.getStringValue());
        }
        assertEquals("2027/01/15", sent.get("31"));
        // A date-time is sent as year/month/day, then a comma with spaces around it, then the
        // 24-hour time.
        assertEquals("2027/01/16 , 09:30", sent.get("32"));
        assertEquals("x", sent.get("33"));
        assertEquals("1", sent.get("34"));
        assertEquals("[a, b]", sent.get("35"));
        assertEquals("S", sent.get("36"));
    }

    /**
     * Confirms a picker dialog through its positive button and lets the screen handle it.
     */
    private static void ok(Activity screen, AlertDialog dialog) throws InterruptedException {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle(screen, 1);
    }

    /**
     * Pre-order walk that appends the text of each TextView, buttons and inputs included, followed
     * by one space, and recurses into every child of a group.
     */
    private static String text(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) all.append(((TextView) view).getText()).append(' ');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
