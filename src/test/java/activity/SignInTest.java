/*
 * JUnit tests that drive the real sign-in screens under Robolectric, against a stub server started
 * before each test and stopped after it. Each flow builds an activity, acts on its views, calls
 * Start.settle between steps, and reads the next started activity with Start.waitForNext or the
 * shadow. server.lastCode returns the code the server issued for a number, so a test can type the
 * right code or see that none, or no new one, was sent. Results are checked on Session.instance
 * and ServerConfig.instance, which carry state from one screen to the next.
 */
package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.phone.SmsRetriever;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.home.MainMenuActivity;
import app.prefs.ServerConfig;
import app.session.Session;
import country.picker.CountryDialCodes;
import host.SignIn;
import host.Start;
import host.Tap;
import money.whish.android.activity.AccountDetailsAcivityNew;
import money.whish.android.R;
import stub.server.StubServer;

/** From the start: the splash routes to login; number, code (typed, resent, from the SMS, through Firebase), country picker, resumed registration, new users. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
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
    public void knownAgentReachesTheMainMenu() throws Exception {
        // SignIn.signIn runs the whole number-and-code flow and returns the intent that login
        // starts next.
        Intent next = SignIn.signIn(server, "70000001");
        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Session.instance.isLoggedIn());
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
        Start.settle(menu);
        // The balance itself is the failure message, so a mismatch shows what was displayed. The
        // expected 500,000 carries a grouping comma.
        assertTrue(Session.instance.balance, Session.instance.balance.contains("500,000"));
    }

    @Test
    public void emptyNumberIsRefusedOnTheSpot() throws Exception {
        Activity login = SignIn.login();
        login.findViewById(R.id.button_login).performClick();
        Start.settle(login, 5);
        // A null lastCode means no code request reached the server, so the empty field was refused
        // before any call.
        assertEquals(null, server.lastCode("70000001"));
        assertEquals(login.getString(R.string.phone_number_empty), ((EditText) login.findViewById(R.id.phonenumber)).getError().toString());
    }

    /** Types the number and returns the code screen's input, once shown. */
    private static EditText askCode(Activity login, String number) throws InterruptedException {
        ((EditText) login.findViewById(R.id.phonenumber)).setText(number);
        login.findViewById(R.id.button_login).performClick();
        EditText code = (EditText) SignIn.waitForView(login, R.id.pin_code_input);
        assertNotNull("the code screen shows", code);
        return code;
    }

    @Test
    public void wrongCodeIsRefusedAndTheRightOneStillWorks() throws Exception {
        Activity login = SignIn.login();
        EditText code = askCode(login, "70000001");
        String sent = server.lastCode("70000001");
        // This always types a code other than the one sent: 111111, unless that was the code sent,
        // in which case 222222.
        code.setText(sent.equals("111111") ? "222222" : "111111");
        Start.settle(login, 10);
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
        assertFalse(Session.instance.isLoggedIn());
        // A refused code starts nothing, leaves the user signed out and clears the input.
        assertEquals("", code.getText().toString());
        // The right code typed into the same input must still sign in, so a wrong try does not
        // void the sent code.
        code.setText(sent);
        assertEquals(MainMenuActivity.class.getName(), Start.waitForNext(login).getComponent().getClassName());
    }

    @Test
    public void resendAfterItsTimerSendsANewCode() throws Exception {
        Activity login = SignIn.login();
        EditText code = askCode(login, "70000001");
        String first = server.lastCode("70000001");
        View resend = login.findViewById(R.id.resend);
        assertEquals(View.GONE, resend.getVisibility());
        // idleMainLooper moves the main looper's clock 31 seconds ahead, past the resend timer, so
        // the button appears without a real wait.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        // Polls for up to 50 steps until lastCode differs from the first code, which shows the
        // resend reached the server.
        for (int i = 0; i < 50 && first.equals(server.lastCode("70000001")); i++) Start.settle(login, 1);
        Start.settle(login, 3);
        // After a resend the button hides again while its timer runs.
        assertEquals(View.GONE, resend.getVisibility());
        code.setText(server.lastCode("70000001"));
        assertEquals(MainMenuActivity.class.getName(), Start.waitForNext(login).getComponent().getClassName());
    }

    @Test
    public void codeFromTheRetrievedSmsSignsIn() throws Exception {
        Activity login = SignIn.login();
        askCode(login, "70000001");
        // setPackage makes the broadcast explicit to this app, so it reaches the app's own
        // retriever receiver.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).setPackage(login.getPackageName());
        // The text wraps the code in a prefix and a trailing hash, so the screen has to pull the
        // code out of the message itself.
        sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your code is " + server.lastCode("70000001") + " FA+9qCX9VSu");
        login.sendBroadcast(sms);
        assertEquals(MainMenuActivity.class.getName(), Start.waitForNext(login).getComponent().getClassName());
    }

    @Test
    public void cachedRegistrationResumesOnTheNextStart() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first login is built from the intent the splash starts, as on a real launch.
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class, Start.waitForNext(splash)).setup();
        Start.settle(first.get());
        askCode(first.get(), "70000001");
        String sent = server.lastCode("70000001");
        // Destroying the first screen ends its life, so whatever lets the next login resume must
        // be kept outside it.
        first.pause().stop().destroy();
        Activity login = SignIn.login();
        EditText code = askCode(login, "70000001");
        // An unchanged lastCode shows that the resumed registration reused the pending code
        // instead of asking for a new one.
        assertEquals("no new code was asked for", sent, server.lastCode("70000001"));
        code.setText(sent);
        assertEquals(MainMenuActivity.class.getName(), Start.waitForNext(login).getComponent().getClassName());
    }

    /** Opens the country picker of the login screen and picks the country shown by that name. */
    private static void pickCountry(Activity login, String name) throws InterruptedException {
        login.findViewById(R.id.codell).performClick();
        Start.settle(login, 3);
        Fragment entry = ((LoginActivity) login).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        DialogFragment picker = (DialogFragment) entry.getChildFragmentManager().findFragmentByTag("countries_dialog");
        View root = picker.getDialog().getWindow().getDecorView();
        // Dialog views have no size until they are measured and laid out. A fixed 480×800 pass
        // gives the rows bounds before Tap.find searches them.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        View row = Tap.find(root, name);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        Start.settle(login, 3);
    }

    @Test
    public void countryPickerSwitchesDialCodeAndServer() throws Exception {
        Activity login = SignIn.login();
        pickCountry(login, "Cyprus");
        assertEquals("+357", ((TextView) login.findViewById(R.id.phonecode)).getText().toString());
        // Picking Cyprus also switches the server config, here to id 2.
        assertEquals(2, ServerConfig.instance.id);
        askCode(login, "99000001");
        // The server keys the code by the full number: the Cyprus dial code followed by the typed
        // digits.
        assertNotNull(server.lastCode(CountryDialCodes.dialCodes.get("CY") + "99000001"));
    }

    @Test
    public void firebaseVerifiedNumberSignsInAsANewUser() throws Exception {
        Activity login = SignIn.login();
        pickCountry(login, "Cyprus");
        EditText code = askCode(login, "99000001");
        Start.settle(login, 10);
        // Keeps only digits. If the dial code is "+357", adding "99000001" gives "35799000001".
        String msisdn = (CountryDialCodes.dialCodes.get("CY") + "99000001").replaceAll("[^0-9]", "");
        // The verifier's id is "vid-" followed by the digits-only number, which ties this sign-in
        // to the phone verifier.
        assertEquals("vid-" + msisdn, ((LoginActivity) login).phoneVerifier.verificationId);
        assertEquals("the spinner is gone once the code is sent", View.GONE, ((LoginActivity) login).loaderOverlay.loaderView.getVisibility());
        // The code is looked up under the digits-only number, the key this path uses.
        code.setText(server.lastCode(msisdn));
        Intent next = Start.waitForNext(login);
        assertEquals(AccountDetailsAcivityNew.class.getName(), next.getComponent().getClassName());
        assertTrue(Session.instance.isLoggedIn());
        assertFalse(Session.instance.isProfileComplete());
    }

    @Test
    public void unknownNumberCompletesItsProfileFirst() throws Exception {
        Intent next = SignIn.signIn(server, "70000099");
        assertEquals(AccountDetailsAcivityNew.class.getName(), next.getComponent().getClassName());
        // The profile screen learns from these extras that this is a new user with a new profile.
        assertEquals("newUser", next.getStringExtra("target"));
        assertTrue(next.getBooleanExtra("newProfile", false));
        Activity profile = Robolectric.buildActivity(AccountDetailsAcivityNew.class, next).setup().get();
        Start.settle(profile);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.pager).getVisibility());
        // The adapter must hold at least one page for the form filled below to exist.
        assertTrue(((ViewPager) profile.findViewById(R.id.pager)).getAdapter().getCount() > 0);
        // the next start goes back to profile completion
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // While the profile stays incomplete, a fresh splash sends the signed-in user back to
        // profile completion.
        assertEquals(AccountDetailsAcivityNew.class.getName(), Start.waitForNext(splash).getComponent().getClassName());
        // the first page's form, filled and saved, completes the profile and opens the main menu
        View root = profile.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        // Measuring and laying out the window at 480×1600 makes the pager create its first page as
        // a child view.
        root.layout(0, 0, 480, 1600);
        View page = ((ViewPager) profile.findViewById(R.id.pager)).getChildAt(0);
        ((EditText) firstOf(page, EditText.class)).setText("New Customer");
        page.findViewById(R.id.submit).performClick();
        assertEquals(MainMenuActivity.class.getName(), Start.waitForNext(profile).getComponent().getClassName());
        assertTrue(Session.instance.isProfileComplete());
    }

    /**
     * Depth-first, parent before children: returns the first view of the given type, the view
     * itself included, or null when none matches. Here it finds the page's first EditText, the
     * name field.
     */
    static View firstOf(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = firstOf(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void notificationTapOpensItsLinkFromTheStart() throws Exception {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("link", "https://payments.example/news").putExtra("title", "News").putExtra("message", "Read it");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        Intent next = Start.waitForNext(splash);
        // The splash turns a tap's "link" extra into an ACTION_VIEW intent, with the link as its
        // data and the title as the "alert" extra.
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://payments.example/news", next.getDataString());
        assertEquals("News", next.getStringExtra("alert"));
    }

    @Test
    public void withoutANetworkTheSplashOffersSettingsAndStays() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network the connectivity service reports is marked disconnected.
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) Shadows.shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Start.settle(splash, 20);
        // With no network, the splash starts nothing and shows a dialog instead.
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Pressing the negative button finishes the splash.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Start.settle(splash, 2);
        assertTrue(splash.isFinishing());
    }
}
