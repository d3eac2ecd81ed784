package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.home.MainMenuActivity;
import app.session.Session;
import host.SignIn;
import host.Start;
import money.whish.android.R;
import stub.server.StubServer;

/** From the start: the splash routes to login, a known number and its code reach the main menu with the server's balance. */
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
        Intent next = SignIn.signIn(server, "70000001");
        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Session.instance.isLoggedIn());
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
        Start.settle(menu);
        assertTrue(Session.instance.balance, Session.instance.balance.contains("500,000"));
    }

    @Test
    public void emptyNumberIsRefusedOnTheSpot() throws Exception {
        Activity login = SignIn.login();
        login.findViewById(R.id.button_login).performClick();
        Start.settle(login, 5);
        assertEquals(null, server.lastCode("70000001"));
    }
}
