package money.whish.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import app.form.CostFragment;
import app.form.CreditCardsFragment;
import app.form.NotificationsFragment;
import app.form.OutletsFragment;
import app.form.SummaryFragment;
import app.form.TargetsFragment;
import app.form.TopupHistoryFragment;
import app.home.MainMenuActivity;
import app.map.MapFragment;
import app.pin.PinFragment;
import app.sales.activity.SalesActivityFragment;
import host.SignIn;
import host.Start;
import money.whish.android.R;
import stub.server.StubServer;

/** The menu-screen host: each side-menu entry, opened as the main menu opens it, shows its screen. */
@RunWith(RobolectricTestRunner.class)
public class NavBarMenuActivityTest {
    private StubServer server;
    private MainMenuActivity menu;

    @Before
    public void setUp() throws Exception {
        server = Start.up();
        menu = (MainMenuActivity) SignIn.open(server, "70000001");
        Start.settle(menu, 10);
        ShadowDialog.getLatestDialog().dismiss();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachMenuEntryOpensItsScreen() throws Exception {
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("701", SalesActivityFragment.class);
        screens.put("702", SummaryFragment.class);
        screens.put("703", TopupHistoryFragment.class);
        screens.put("704", TargetsFragment.class);
        screens.put("705", NotificationsFragment.class);
        screens.put("707", CreditCardsFragment.class);
        screens.put("708", CostFragment.class);
        screens.put("801", PinFragment.class);
        StringBuilder wrong = new StringBuilder();
        for (Map.Entry<String, Class<?>> e : screens.entrySet()) {
            try {
                menu.handleClickEvent(GeneralTypeActivityTest.find(menu.getItems2(), e.getKey()));
                Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
                assertEquals(NavBarMenuActivity.class.getName(), next.getComponent().getClassName());
                NavBarMenuActivity screen = Robolectric.buildActivity(NavBarMenuActivity.class, next).setup().get();
                Start.settle(screen, 5);
                Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if (!e.getValue().isInstance(shown)) wrong.append(e.getKey()).append(" shows ").append(shown).append('\n');
            } catch (Throwable t) {
                wrong.append(e.getKey()).append(": ").append(t).append('\n');
            }
        }
        assertEquals("", wrong.toString());
    }

    @Test
    public void outletsAndMapOpenTheirScreens() throws Exception {
        for (String type : new String[]{"outlets", "map"}) {
            for (money.whish.android.response.ItemResponse item : allItems()) {
                if (!type.equals(item.getType())) continue;
                menu.handleClickEvent(item);
                Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
                NavBarMenuActivity screen = Robolectric.buildActivity(NavBarMenuActivity.class, next).setup().get();
                Start.settle(screen, 5);
                Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                assertTrue(type + " shows " + shown, (type.equals("map") ? MapFragment.class : OutletsFragment.class).isInstance(shown));
            }
        }
    }

    private java.util.List<money.whish.android.response.ItemResponse> allItems() {
        java.util.List<money.whish.android.response.ItemResponse> all = new java.util.ArrayList<>();
        for (money.whish.android.response.ItemResponse category : menu.getItems2()) {
            all.addAll(((money.whish.android.response.CategoryResponseData) category.getData()).getItems());
        }
        return all;
    }
}
