/*
 * Reads the "item", "id" and "label" extras in onCreate, titles the header and wires the toolbar,
 * then, on first creation only, turns the id into a screen through createFragment and shows it in
 * fragment_container. The shown screens reach back through the listener interfaces: card, PIN and
 * location callbacks either end the activity with a result for the caller or swap in another PIN
 * screen. getId hands each screen the account id it needs, taken from the item.
 */
package money.whish.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

import app.form.AccountSessionsFragment;
import app.form.CostFragment;
import app.form.CreditCardsFragment;
import app.form.NotificationsFragment;
import app.form.OutletsFragment;
import app.form.SettlementGroupFragment;
import app.form.SummaryFragment;
import app.form.TargetsFragment;
import app.form.TopupHistoryFragment;
import app.form.VoidedItemsFragment;
import app.form.WebViewFragment;
import app.location.LocationActivity;
import app.map.MapFragment;
import app.pin.PinFragment;
import app.sales.activity.SalesActivityFragment;
import app.session.Session;
import money.whish.android.R;
import money.whish.android.response.DynamicApplicationResponse;
import money.whish.android.response.ItemResponse;
import money.whish.android.response.ResponseMapItem;
import money.whish.android.response.ShareItemResponse;

/**
 * Hosts the screens opened from the side menu. The "id" extra names the menu item type, or holds
 * the text of R.string.pin_enter (remove the PIN) or R.string.pending_transactions (with the
 * activities in "data"); "item" is the menu item and "label" the header title.
 */
public class NavBarMenuActivity extends LocationActivity implements PinFragment.OnPinListener,
        CreditCardsFragment.FragmentListener, CostFragment.IdProvider, MapFragment.MapFragmentDelegate {

    /** PinFragment's mode that checks the PIN and then reports onRemovePinCode. */
    private static final int PIN_REMOVE_MODE = 4;

    /**
     * Set once from the "item" extra in onCreate and read by createFragment and getId; it may be
     * null when the caller sent no item.
     */
    public ItemResponse item;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_navbar_menu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = (ItemResponse) getIntent().getSerializableExtra("item");
        String id = getIntent().getStringExtra("id");
        String label = getIntent().getStringExtra("label");

        TextView title = ((RelativeLayout) findViewById(R.id.textheader)).findViewById(R.id.text);
        // Without a "label" extra the header shows the raw id instead.
        title.setText(label != null ? label : id);

        RelativeLayout toolbar = findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.whish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 9123 sends the main menu back to its first screen.
                setResult(9123);
                finish();
            }
        });
        toolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.findViewById(R.id.user).setVisibility(View.GONE);

        // After recreation the fragment manager restores the shown screen.
        if (savedInstanceState == null) {
            Fragment fragment = createFragment(id);
            if (fragment != null) {
                showScreen(fragment);
            }
        }
    }

    /**
     * Maps the menu type to its screen; an unknown type leaves the screen empty.
     */
    public Fragment createFragment(String id) {
        if (id == null) {
            return null;
        }
        // These two ids are localized strings from getString, not compile-time constants, so they
        // cannot be switch case labels and are checked first.
        if (id.equals(getString(R.string.pin_enter))) {
            return PinFragment.createInstance(PIN_REMOVE_MODE, true);
        }
        if (id.equals(getString(R.string.pending_transactions))) {
            // The pending list comes from the "data" extra and is handed to the screen under the
            // key "details", not "data".
            return withArgs(new SalesActivityFragment(), "details", getIntent().getSerializableExtra("data"));
        }
        switch (id) {
            case "pincode":
                return PinFragment.newChangeInstance(true);
            case "activity":
                return withArgs(new SalesActivityFragment(), "data", item);
            case "oldactivity":
                return new SettlementGroupFragment();
            case "map":
                // The "map" and "web" cases require item to be the matching subtype; any other
                // item throws ClassCastException, and a null item throws NullPointerException.
                return MapFragment.newInstance(((ResponseMapItem) item).getData().getId());
            case "notifications":
                // getId() here is the override below, the menu item's account id, and it can be
                // null.
                return withArgs(new NotificationsFragment(), "id", getId());
            case "credit_cards": {
                Fragment fragment = withArgs(new CreditCardsFragment(), "itemId", getId());
                // getArguments returns the bundle withArgs just set, so the flag is added
                // alongside "itemId".
                fragment.getArguments().putBoolean("isForMenu", true);
                return fragment;
            }
            case "devices":
                return withArgs(new AccountSessionsFragment(), "id", getId());
            case "topups":
                return withArgs(new TopupHistoryFragment(), "id", getId());
            case "outlets":
                return withArgs(new OutletsFragment(), "id", getId());
            case "targets":
                return withArgs(new TargetsFragment(), "id", getId());
            case "costs":
                return withArgs(new CostFragment(), "item", item);
            case "summary":
                return withArgs(new SummaryFragment(), "id", getId());
            case "void":
                return withArgs(new VoidedItemsFragment(), "id", getId());
            case "web":
                return withArgs(new WebViewFragment(), "link", ((ShareItemResponse) item).getData().getTarget());
            default:
                return null;
        }
    }

    /**
     * Replaces any existing arguments with a new bundle that holds just this one entry; further
     * keys must be added through getArguments afterwards.
     */
    public static Fragment withArgs(Fragment fragment, String key, Serializable value) {
        Bundle args = new Bundle();
        args.putSerializable(key, value);
        fragment.setArguments(args);
        return fragment;
    }

    public final void showScreen(Fragment fragment) {
        // The transaction is not added to the back stack, so each swap replaces the previous
        // screen for good, and back leaves the activity rather than returning to it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, null)
                .commit();
    }

    /**
     * The account id of the menu item, which the screens put in their request paths.
     */
    @Override
    public String getId() {
        // For a dynamic application the id sits in its data, not on the item; otherwise the item's
        // own id is used, or null when there is no item.
        if (item instanceof DynamicApplicationResponse) {
            return ((DynamicApplicationResponse) item).getData().getId();
        }
        return item == null ? null : item.getId();
    }

    @Override
    public void onCardResult(Intent intent) {
        // The card screen's result intent goes to the caller unchanged.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onLocationDenied() {
        finish();
    }

    @Override
    public void onPinStored() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPinRejected(int mode) {
        // A rejected PIN brings up a fresh PIN screen in the same mode.
        showScreen(PinFragment.createInstance(mode, true));
    }

    @Override
    public void onPinVerified(int mode, String pinCode) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The PIN was entered correctly in remove mode: the stored PIN is dropped.
     */
    @Override
    public void onRemovePinCode(View view) {
        // Both stored keys are removed, and apply writes them asynchronously; the session flag is
        // then cleared to match.
        PreferenceManager.getDefaultSharedPreferences(this).edit().remove("PASSCODE").remove("pin").apply();
        Session.instance.setHasSetPincode(false);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onNewPinChosen(boolean fromMenu, String pinCode) {
        // The confirmation screen keeps the first entry so that the second one can be compared
        // with it.
        showScreen(PinFragment.newConfirmInstance(pinCode));
    }

    @Override
    public void onPinMismatch(String firstPinCode) {
        // On a mismatch the confirmation repeats against the original choice, not the rejected
        // second entry.
        showScreen(PinFragment.newConfirmInstance(firstPinCode));
    }
}
