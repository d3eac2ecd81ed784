/*
 * Hosts one service item taken from the "item" intent extra, or from saved state, and shows its
 * label as the title with a single fragment chosen by the item's type string. The activity is also
 * the listener for every fragment it can host: item clicks go to UiUtils.handleMenuItemClick, card
 * top-up results open WebViewActivity, and some activity results close this screen. An optional
 * banner on the item opens account verification; a tap disables the banner until onResume enables
 * it again. The item is saved under "mItem", so a recreated activity can rebuild the header and
 * banner while the fragment manager restores the fragment itself.
 */
package money.whish.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.location.LocationActivity;
import app.ui.payment.UiUtils;
import app.form.MultiPageApplicationFragment;
import app.form.ListingPagerFragment;
import app.form.PhoneDetailFragment;
import app.form.ResultPagerFragment;
import app.form.TransferFragment;
import app.form.VoucherItemFragment;
import app.map.MapFragment;
import app.services.category.CategoryPagerFragment;
import app.services.category.SubCategoriesFragment;

import money.whish.android.R;
import money.whish.android.response.ApplicationResponseOld;
import money.whish.android.response.CategoryResponseData;
import money.whish.android.response.CategoryResponseOld;
import money.whish.android.response.DynamicApplicationResponse;
import money.whish.android.response.ItemResponse;
import money.whish.android.response.PhoneResponse;
import money.whish.android.response.ResponseMapItem;
import money.whish.android.response.ResponseTopupCreditCard;
import money.whish.android.response.TransferResponse;
import money.whish.android.response.VoucherResponse;

public class GeneralTypeActivity extends LocationActivity implements TransferFragment.TransferFragmentListener, MultiPageApplicationFragment.ApplicationListener, ListingPagerFragment.ListingListener, ResultPagerFragment.PaneListener, MapFragment.MapFragmentDelegate, CategoryPagerFragment.ServicesHostListener, PhoneDetailFragment.PhoneDetailListener, SubCategoriesFragment.SubCategoryListener {

    /**
     * The item shown here; each case of the type switch casts it to the response subclass that
     * matches its type string.
     */
    public ItemResponse item;
    /**
     * Kept as a field because onResume makes the banner clickable again after its click disabled
     * it.
     */
    public RelativeLayout bannerLayout;

    @Override
    public void onLocationDenied() {
        // When location is denied the screen closes instead of staying open without it.
        finish();
    }

    @Override
    public void handleClickEvent(ItemResponse item) {
        // Null items are dropped here, so UiUtils is never called with one.
        if (item == null) {
            return;
        }
        // The callback is empty, so whatever action UiUtils reports back is ignored by this host.
        UiUtils.handleMenuItemClick(this, item, new UiUtils.ItemCallback() {
            @Override
            public void onItemAction(ItemResponse response) {
            }
        });
    }

    /**
     * A sub-category tapped in the category screen opens in its own screen, as any other item.
     */
    @Override
    public void onCategorySelected(CategoryResponseOld category) {
        handleClickEvent(category);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 543 is the request code the banner uses to open AccountDetailsAcivityNew; a RESULT_OK
        // from there also closes this screen.
        if (requestCode == 543 && resultCode == RESULT_OK) {
            finish();
        }
        // 12546 is WebViewActivity's answer once a phone order's card payment went through.
        if (requestCode == PhonesActivity.REQUEST_CARD_PAGE && resultCode == 12546) {
            finish();
        }
    }

    @Override
    public void onLocationUpdated(Location location) {
        // The phone screen fills its delivery address itself; the host needs nothing more.
    }

    @Override
    public void onCreditCardTopupResult(ResponseTopupCreditCard response) {
        // Opens the payment page in "creditcard" mode with the top-up response; using
        // REQUEST_CARD_PAGE lets onActivityResult close this screen once the page answers.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("value", "creditcard");
        intent.putExtra("result", response);
        startActivityForResult(intent, PhonesActivity.REQUEST_CARD_PAGE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent extra wins; the saved copy is used only when the intent carried no item.
        if (getIntent() != null && getIntent().hasExtra("item")) {
            item = (ItemResponse) getIntent().getSerializableExtra("item");
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("mItem") && item == null) {
            item = (ItemResponse) savedInstanceState.getSerializable("mItem");
        }

        RelativeLayout headerView = findViewById(R.id.textheader);
        TextView title = headerView.findViewById(R.id.text);
        RelativeLayout toolbar = findViewById(R.id.toolbar);

        toolbar.findViewById(R.id.whish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The logo button hands result 9123 back to the caller before closing.
                setResult(9123);
                finish();
            }
        });

        toolbar.findViewById(R.id.user).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.back)).setColorFilter(getResources().getColor(R.color.white));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((ImageView) toolbar.findViewById(R.id.back)).setColorFilter(getResources().getColor(R.color.white));

        // With no item there is nothing to show, so the screen closes, and the return stops the
        // code below from reading item.
        if (item == null) {
            finish();
            return;
        }

        title.setText(item.getLabel());

        // Only a first launch builds a fragment; after recreation the fragment manager brings back
        // the existing one, and a new replace would throw it away.
        if (savedInstanceState == null) {
            final Fragment fragment;
            item.getType();
            // Each case casts item, so its runtime class must match its type string, e.g. "map"
            // must be a ResponseMapItem, or the cast throws ClassCastException.
            switch (item.getType()) {
                // These four types all open the result pager with the whole item.
                case "bill":
                case "carfax":
                case "intltopup":
                case "parkmeterfine":
                    fragment = ResultPagerFragment.newInstance(item);
                    break;
                case "map":
                    // The map fragment gets only the id from the item's data, not the item.
                    fragment = MapFragment.newInstance(((ResponseMapItem) item).getData().getId());
                    break;
                case "voucher":
                    fragment = new VoucherItemFragment();
                    // The voucher is handed over under the "param1" argument key.
                    Bundle in = new Bundle();
                    in.putSerializable("param1", (VoucherResponse) item);
                    fragment.setArguments(in);
                    break;
                case "dynamicapp":
                    DynamicApplicationResponse method = (DynamicApplicationResponse) item;
                    fragment = MultiPageApplicationFragment.newInstance(method);
                    break;
                case "category":
                    CategoryResponseOld categoryResponseOld = (CategoryResponseOld) item;
                    fragment = new SubCategoriesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("items", categoryResponseOld);
                    fragment.setArguments(bundle);
                    break;
                case "app":
                    ApplicationResponseOld applicationResponseOld = (ApplicationResponseOld) item;
                    fragment = MultiPageApplicationFragment.newInstance(applicationResponseOld);
                    break;
                case "phone":
                    PhoneResponse pr = (PhoneResponse) item;
                    fragment = new PhoneDetailFragment<>();
                    Bundle in0 = new Bundle();
                    in0.putSerializable("phones", pr);
                    fragment.setArguments(in0);
                    break;
                case "listing":
                    CategoryResponseOld cat = (CategoryResponseOld) item;
                    // showImages may be null, and null is treated as false.
                    Boolean showImages = cat.getData().getShowImages();
                    fragment = ListingPagerFragment.newInstance(((CategoryResponseData) cat.getData()).getItems(), showImages != null ? showImages : false);
                    break;
                case "transfer":
                    fragment = TransferFragment.newInstance((TransferResponse) item);
                    break;
                // Unknown types leave fragment null, which leads to the error dialog below.
                default:
                    fragment = null;
                    break;
            }

            if (fragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction trans = fragmentManager.beginTransaction();
                trans.replace(R.id.fragment_container, fragment, null);
                // Allows the commit even after state was saved, at the cost of the change being
                // lost if the activity is recreated.
                trans.commitAllowingStateLoss();
            } else {
                // Both pressing OK and dismissing the dialog close the activity, so the screen
                // never stays open without content.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.error_service);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                AlertDialog alertDialog = builder.show();
                // The button is recoloured only after show(), because AlertDialog.getButton
                // returns null until the dialog has been created.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.pink));
            }
        }

        // Runs on every create, including a restore, since the restored item still carries the
        // banner.
        TextView text = (TextView) (bannerLayout = findViewById(R.id.banner)).findViewById(R.id.banner_text);
        if (item.getBanner() != null) {
            bannerLayout.setVisibility(View.VISIBLE);
            // The banner text is underlined between the start and end offsets the banner supplies.
            text.setText(UiUtils.underlineText(item.getBanner().getText(), item.getBanner().getUnderlineStart(), item.getBanner().getUnderlineEnd()));
            // A non-empty action only decides whether the banner is tappable; whatever its value,
            // a tap always opens account verification.
            if (item.getBanner().getAction() != null && !item.getBanner().getAction().isEmpty()) {
                bannerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabled before launching so further taps start nothing until onResume
                        // makes the banner clickable again.
                        bannerLayout.setClickable(false);
                        Intent intentFor = new Intent(GeneralTypeActivity.this, AccountDetailsAcivityNew.class);
                        intentFor.putExtra("showBack", true);
                        intentFor.putExtra("target", "verification");
                        startActivityForResult(intentFor, 543);
                    }
                });
            }
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the banner that its click disabled; this also runs when the banner is hidden.
        bannerLayout.setClickable(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null item is not saved, and onCreate then finds no "mItem" key.
        if (item != null) {
            outState.putSerializable("mItem", item);
        }
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_general_type;
    }

    /**
     * This host has no selected item, does not proceed, and needs no work on refresh or
     * selection reset.
     */
    @Override
    public ItemResponse getSelectedItem2() {
        return null;
    }

    @Override
    public boolean canProceed() {
        return false;
    }

    @Override
    public void refreshItems() {

    }

    @Override
    public void onSelectionReset() {

    }

    @Override
    public ItemResponse getSelectedItem() {
        return null;
    }
}
