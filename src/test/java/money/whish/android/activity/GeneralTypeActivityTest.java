/*
 * Drives GeneralTypeActivity with catalogue items. It checks which fragment each item id puts in
 * the fragment container, and that an id with no screen ends in an error dialog that closes the
 * activity. setUp signs in and dismisses the menu's first dialog, so dialogs read later come from
 * the screen under test. find walks the menu's item tree, and open wraps the found item in an
 * intent and builds the activity; both tests go through open.
 */
package money.whish.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.form.ListingPagerFragment;
import app.form.MultiPageApplicationFragment;
import app.form.PhoneDetailFragment;
import app.form.ResultPagerFragment;
import app.form.TransferFragment;
import app.form.VoucherItemFragment;
import app.home.MainMenuActivity;
import app.services.category.SubCategoriesFragment;
import host.SignIn;
import host.Start;
import money.whish.android.R;
import money.whish.android.response.CategoryResponseData;
import money.whish.android.response.ItemResponse;
import stub.server.StubServer;

/** GeneralTypeActivity opened with a menu item, as the catalogue and the menu open it: each type gets its screen. */
@RunWith(RobolectricTestRunner.class)
public class GeneralTypeActivityTest {
    private StubServer server;
    private MainMenuActivity menu;

    @Before
    public void setUp() throws Exception {
        server = Start.up();
        menu = (MainMenuActivity) SignIn.open(server, "70000001");
        // Settles the menu one round at a time, up to 30 rounds, until some dialog has appeared.
        // If none shows by then, getLatestDialog() below returns null and dismiss() throws,
        // failing every test at setup.
        for (int i = 0; i < 30 && ShadowDialog.getLatestDialog() == null; i++) Start.settle(menu, 1);
        ShadowDialog.getLatestDialog().dismiss();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first search by id: each item is tested before the items of its category, so the first
     * match in list order wins. Null comes back when no level holds the id, and id itself must not
     * be null.
     */
    static ItemResponse find(List<ItemResponse> items, String id) {
        for (ItemResponse item : items) {
            if (id.equals(item.getId())) return item;
            if (item.getData() instanceof CategoryResponseData) {
                ItemResponse inner = find(((CategoryResponseData) item.getData()).getItems(), id);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    private GeneralTypeActivity open(String id) throws Exception {
        Intent intent = new Intent(menu, GeneralTypeActivity.class).putExtra("item", find(menu.getItems2(), id));
        GeneralTypeActivity screen = Robolectric.buildActivity(GeneralTypeActivity.class, intent).setup().get();
        Start.settle(screen, 3);
        return screen;
    }

    @Test
    public void eachTypeOpensItsScreen() throws Exception {
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("200", TransferFragment.class);
        screens.put("300", ResultPagerFragment.class);
        screens.put("400", ResultPagerFragment.class);
        screens.put("450", ResultPagerFragment.class);
        screens.put("500", MultiPageApplicationFragment.class);
        screens.put("501", MultiPageApplicationFragment.class);
        screens.put("101", VoucherItemFragment.class);
        screens.put("651", PhoneDetailFragment.class);
        screens.put("680", SubCategoriesFragment.class);
        screens.put("690", ListingPagerFragment.class);
        // Failures are gathered rather than asserted one by one, so a single run lists every id
        // whose screen is wrong. Catching Throwable also records assertion errors and crashes from
        // open. An empty container is reported as "shows null", since isInstance(null) is false.
        StringBuilder wrong = new StringBuilder();
        for (Map.Entry<String, Class<?>> e : screens.entrySet()) {
            try {
                GeneralTypeActivity screen = open(e.getKey());
                Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if (!e.getValue().isInstance(shown)) wrong.append(e.getKey()).append(" shows ").append(shown).append('\n');
            } catch (Throwable t) {
                wrong.append(e.getKey()).append(": ").append(t).append('\n');
            }
        }
        assertEquals("", wrong.toString());
    }

    @Test
    public void unknownTypeShowsTheErrorAndCloses() throws Exception {
        GeneralTypeActivity screen = open("460");
        // setUp dismissed the menu's dialog, so if id 460 raised no dialog this would return that
        // dismissed one and isShowing would fail.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle(screen, 1);
        assertTrue(screen.isFinishing());
    }
}
