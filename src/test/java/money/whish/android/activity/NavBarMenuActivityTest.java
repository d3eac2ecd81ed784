/*
 * Clicks each side-menu entry of MainMenuActivity by its type and checks which fragment
 * NavBarMenuActivity puts in its fragment container. setUp signs in, waits up to 30 settle rounds
 * for the menu's first dialog and dismisses it; if no dialog appears, dismiss() on null fails
 * setup. item finds the entry handed to handleClickEvent, and the test builds the host activity
 * from each started intent.
 */
package money.whish.android.activity;

import static org.junit.Assert.assertEquals;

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

import app.form.AccountSessionsFragment;
import app.form.CostFragment;
import app.form.CreditCardsFragment;
import app.form.NotificationsFragment;
import app.form.OutletsFragment;
import app.form.SummaryFragment;
import app.form.TargetsFragment;
import app.form.SettlementGroupFragment;
import app.form.TopupHistoryFragment;
import app.form.VoidedItemsFragment;
import app.home.MainMenuActivity;
import app.map.MapFragment;
import app.pin.PinFragment;
import app.sales.activity.SalesActivityFragment;
import host.SignIn;
import host.Start;
import money.whish.android.R;
import money.whish.android.response.CategoryResponseData;
import money.whish.android.response.ItemResponse;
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
        for (int i = 0; i < 30 && ShadowDialog.getLatestDialog() == null; i++) Start.settle(menu, 1);
        ShadowDialog.getLatestDialog().dismiss();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachMenuEntryOpensItsScreen() throws Exception {
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("activity", SalesActivityFragment.class);
        screens.put("summary", SummaryFragment.class);
        screens.put("topups", TopupHistoryFragment.class);
        screens.put("targets", TargetsFragment.class);
        screens.put("notifications", NotificationsFragment.class);
        screens.put("credit_cards", CreditCardsFragment.class);
        screens.put("outlets", OutletsFragment.class);
        screens.put("costs", CostFragment.class);
        screens.put("map", MapFragment.class);
        screens.put("pincode", PinFragment.class);
        screens.put("oldactivity", SettlementGroupFragment.class);
        screens.put("void", VoidedItemsFragment.class);
        screens.put("devices", AccountSessionsFragment.class);
        // Mismatches and throwables are collected per type and asserted once at the end, so one
        // run reports every broken entry in table order. A container left empty prints as "shows
        // null".
        StringBuilder wrong = new StringBuilder();
        for (Map.Entry<String, Class<?>> e : screens.entrySet()) {
            try {
                menu.handleClickEvent(item(e.getKey()));
                // getNextStartedActivity takes the intent off Robolectric's queue, so each round
                // sees only what its own click started. A click that starts nothing leaves null,
                // and the next line throws; that error is recorded for that type.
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

    /** The first menu entry of the type, one level below the top categories. */
    private ItemResponse item(String type) {
        for (ItemResponse category : menu.getItems2()) {
            for (ItemResponse item : ((CategoryResponseData) category.getData()).getItems()) {
                if (type.equals(item.getType())) return item;
            }
        }
        return null;
    }
}
