/*
 * One test goes from a signed-in main menu through the side menu's language row and its
 * confirmation dialog, then starts the app again from the splash. The choice is stored in
 * Session.instance.language. The rebuilt main menu is then checked for an Arabic locale, Arabic
 * texts and a right-to-left layout.
 */
package app.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import activity.SplashActivity;
import app.home.MainMenuActivity;
import app.home.MainMenuActivityTest;
import app.session.Session;
import host.SignIn;
import host.Start;
import money.whish.android.R;
import stub.server.StubServer;

/** The side menu's language row: confirmed, it stores Arabic and closes the menu; the next start shows Arabic screens, laid out right to left. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSwitchTest {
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
    public void arabicChosenInTheMenuAppliesOnTheNextStart() throws Exception {
        MainMenuActivity menu = (MainMenuActivity) SignIn.open(server, "70000001");
        // MainMenuActivityTest.expand opens the "Account" section and returns its list of rows.
        RecyclerView expanded = MainMenuActivityTest.expand(menu, "Account");
        for (int i = 0; i < expanded.getChildCount(); i++) {
            // getText gives a CharSequence, so contentEquals compares it with the plain string,
            // and only the row titled "Language" is clicked.
            if ("Language".contentEquals(((TextView) expanded.getChildAt(i).findViewById(R.id.text_items)).getText())) {
                expanded.getChildAt(i).findViewById(R.id.container).performClick();
            }
        }
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle(menu, 3);
        assertEquals("ar", Session.instance.language);
        // Once the choice is confirmed, the menu finishes itself.
        assertTrue(menu.isFinishing());

        // A fresh start from the splash is what applies the stored language.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Start.waitForNext(splash);
        Activity again = Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
        assertEquals("ar", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertFalse(Session.instance.isEnglish());
        Start.settle(again, 5);
        // The balance label and the latest dialog's button must show their Arabic resource texts,
        // not the English ones.
        assertEquals("عرض الرصيد", ((TextView) again.findViewById(R.id.balance)).getText().toString());
        assertEquals("موافق", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.negativebutton)).getText().toString());
        // The decor view's direction shows that the layout flipped to right to left.
        assertEquals(View.LAYOUT_DIRECTION_RTL, again.getWindow().getDecorView().getLayoutDirection());
    }
}
