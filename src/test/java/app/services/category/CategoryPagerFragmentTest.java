/*
 * Signs in, dismisses the dialog the main menu shows after sign-in, then opens catalogue entries
 * from the home rows of CategoriesFragment and checks which fragment or activity each entry leads
 * to. open finds a row by its category title and taps one of its children by position. indexOf and
 * page read the CategoryPagerFragment's items by type and its current page. Each test follows one
 * path: the pager's strip, a sub-category grid, or a listing's detail pages.
 */
package app.services.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.form.CategoriesFragment;
import app.form.EmptyStateFragment;
import app.form.ItemDetailFragment;
import app.form.ListingPagerFragment;
import app.form.ResultPagerFragment;
import app.form.TransferFragment;
import app.home.MainMenuActivity;
import host.SignIn;
import host.Start;
import money.whish.android.R;
import money.whish.android.activity.GeneralTypeActivity;
import money.whish.android.activity.TopUpActivity;
import money.whish.android.response.ItemResponse;
import stub.server.StubServer;

/** The services catalogue from the main menu: category rows, the category pager and its strip, sub-categories, listings. */
@RunWith(RobolectricTestRunner.class)
public class CategoryPagerFragmentTest {
    private StubServer server;
    private MainMenuActivity menu;

    @Before
    public void setUp() throws Exception {
        server = Start.up();
        menu = (MainMenuActivity) SignIn.open(server, "70000001");
        // Settles one step at a time, up to 30 steps, until a dialog appears. If none appears, the
        // dismiss below is called on null and setUp throws.
        for (int i = 0; i < 30 && ShadowDialog.getLatestDialog() == null; i++) Start.settle(menu, 1);
        ShadowDialog.getLatestDialog().dismiss();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Scrolls and idles first so the holder at that position is laid out;
     * findViewHolderForAdapterPosition returns null for a position with no bound holder, and the
     * click would then throw.
     */
    static void clickAt(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps the child at position in the home row of the named category and returns the fragment shown then. */
    private Fragment open(String category, int position) throws Exception {
        // The current fragment must be a CategoriesFragment. Only rows that are attached children
        // are searched, so an unknown or off-screen title taps nothing and open returns the same
        // fragment.
        RecyclerView rows = ((CategoriesFragment) current()).recycler;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // contentEquals compares against the CharSequence directly; every row with a matching
            // title gets the tap.
            if (category.contentEquals(((TextView) row.findViewById(R.id.title_category)).getText())) {
                clickAt(row.findViewById(R.id.item_recycler_view), position);
            }
        }
        Start.settle(menu, 5);
        return current();
    }

    private Fragment current() {
        return menu.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Returns -1 when no item has the type, and a click at that position then throws.
     */
    private static int indexOf(CategoryPagerFragment pager, String type) {
        for (int i = 0; i < pager.items.size(); i++) {
            if (type.equals(pager.items.get(i).getType())) return i;
        }
        return -1;
    }

    private static Fragment page(CategoryPagerFragment pager) {
        // Asks the adapter for the item at the pager's current index and casts it to Fragment.
        return (Fragment) pager.pagerAdapter.instantiateItem(pager.pager, pager.pager.getCurrentItem());
    }

    @Test
    public void categoryItemOpensThePagerAndTheStripSwitchesPages() throws Exception {
        CategoryPagerFragment pager = (CategoryPagerFragment) open("Payments", 0);
        assertTrue(page(pager) instanceof TransferFragment);
        // Positions are looked up by type, so the test does not depend on the order of the
        // server's items.
        int carfax = indexOf(pager, "carfax"), topup = indexOf(pager, "topup");
        clickAt(pager.itemRecycler, carfax);
        Start.settle(menu, 3);
        assertEquals(carfax, pager.pager.getCurrentItem());
        assertTrue(page(pager) instanceof ResultPagerFragment);
        // the top-up page is empty: its item goes to the main menu, which opens the top-up screen
        assertTrue(pager.pagerAdapter.instantiateItem(pager.pager, topup) instanceof EmptyStateFragment);
        clickAt(pager.itemRecycler, topup);
        // Read from the menu, because the pager lives in the menu's fragment container.
        Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(TopUpActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void subCategoryGridOpensAnItemInGeneralTypeActivity() throws Exception {
        CategoryPagerFragment pager = (CategoryPagerFragment) open("Mobile", 2);
        SubCategoriesFragment sub = (SubCategoriesFragment) page(pager);
        clickAt(sub.recyclerView, 1);
        Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(GeneralTypeActivity.class.getName(), next.getComponent().getClassName());
        // The started item is identified by the id carried in its serializable extra.
        assertEquals("681", ((ItemResponse) next.getSerializableExtra("item")).getId());
        GeneralTypeActivity screen = Robolectric.buildActivity(GeneralTypeActivity.class, next).setup().get();
        Start.settle(screen, 3);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ResultPagerFragment);
    }

    @Test
    public void listingShowsDetailPagesAndABundleOpensItsItem() throws Exception {
        CategoryPagerFragment pager = (CategoryPagerFragment) open("Mobile", 3);
        ListingPagerFragment listing = (ListingPagerFragment) page(pager);
        // Page 0 of the listing is built through its adapter; its child container must hold a
        // ResultPagerFragment.
        ItemDetailFragment first = (ItemDetailFragment) listing.pager.getAdapter().instantiateItem(listing.pager, 0);
        assertTrue(first.getChildFragmentManager().findFragmentById(R.id.fl_container) instanceof ResultPagerFragment);
        clickAt(listing.recycler, 1);
        Start.settle(menu, 3);
        // Tapping row 1 of the listing's strip moves the pager to index 1.
        assertEquals(1, listing.pager.getCurrentItem());
        ItemDetailFragment bundle = (ItemDetailFragment) listing.pager.getAdapter().instantiateItem(listing.pager, 1);
        clickAt(bundle.recyclerView, 1);
        Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(GeneralTypeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("694", ((ItemResponse) next.getSerializableExtra("item")).getId());
    }
}
