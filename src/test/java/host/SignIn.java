package host;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;

import activity.LoginActivity;
import activity.SplashActivity;
import money.whish.android.R;
import stub.server.StubServer;

/** Drives the app's own sign-in from its start: splash, phone number, activation code, up to the screen it opens next. */
public final class SignIn {
    private SignIn() {
    }

    /** Starts the splash and returns the login screen that it routes to. */
    public static Activity login() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Start.waitForNext(splash);
        assertNotNull("the splash routes on", next);
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        Start.settle(login);
        // the server list has landed once the default country's dial code shows
        for (int i = 0; i < 100 && ((TextView) login.findViewById(R.id.phonecode)).getText().length() == 0; i++) Start.settle(login, 1);
        return login;
    }

    /** Types the number, then the code that the server sent, and returns the intent of the screen opened after sign-in. */
    public static Intent signIn(StubServer server, String number) throws InterruptedException {
        Activity login = login();
        ((EditText) login.findViewById(R.id.phonenumber)).setText(number);
        login.findViewById(R.id.button_login).performClick();
        View code = waitForView(login, R.id.pin_code_input);
        assertNotNull("the code screen shows", code);
        String sent = server.lastCode(number);
        assertNotNull("the server sent a code", sent);
        ((EditText) code).setText(sent);
        return Start.waitForNext(login);
    }

    /** Signs in and builds the screen that sign-in opens. */
    public static Activity open(StubServer server, String number) throws Exception {
        Intent next = signIn(server, number);
        assertNotNull("sign-in opens a screen", next);
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        Start.settle(screen);
        return screen;
    }

    public static View waitForView(Activity activity, int id) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            View view = activity.findViewById(id);
            if (view != null && view.isShown()) return view;
            Start.settle(activity, 1);
        }
        return null;
    }
}
