/*
 * Shows the current category's vouchers as swipeable pages, starting at the voucher whose id came
 * in the intent. onCreate keeps only items of type "voucher" and finds the starting index. For
 * non-English sessions it reverses the list and mirrors that index, then gives the list to
 * TransactionsPagerAdapter. Each page change sets pending on the selected fragment, clears it on
 * the others and posts an accessibility focus runnable. backPending is read by onBackPressed and
 * cleared by page changes and the toolbar back arrow. A banner ad is added only when a placement
 * id is configured, and it is destroyed in onDestroy.
 */
package money.whish.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapters.TransactionsPagerAdapter;
import app.form.AccessibilityFocusRunnable2;
import app.form.VoucherItemFragment;
import app.location2.BaseLocationFragment;
import app.prefs.ServerConfig;
import app.session.Session;
import androidx.fragment.app.FragmentManager;
import app.location.LocationActivity;

import money.whish.android.R;
import money.whish.android.response.CategoryResponseData;
import money.whish.android.response.ItemResponse;

public class VoucherActivity extends LocationActivity {
    public ViewPager pager;
/**
 * Index into the voucher list after any reversal. It stays 0 when no voucher id matches, changes
 * on each page selection and is read by onBackPressed.
 */
public int currentPosition;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<ItemResponse> items=new ArrayList<>();
ItemResponse category=null;
// The category is taken from the session only when the intent carries "parentId". Otherwise items
// stays empty, no vouchers are found and the activity finishes below.
if(getIntent().hasExtra("parentId")){
    category=Session.instance.currentCategory;
}
        String id=getIntent().getStringExtra("voucherId");
if(category!=null){
    items=((CategoryResponseData)category.getData()).getItems();
}
        List<ItemResponse> vouchers = new ArrayList<>();
        if(items!=null) {
            for (int i = 0; i < items.size(); i++) {
                ItemResponse item = items.get(i);
                // Only items whose type is exactly "voucher" become pages, and they keep their
                // original order.
                if (item.getType().equals("voucher")) {
                    vouchers.add(item);
                }

            }
        }
        // The first voucher whose id equals the intent's voucherId sets the start page. With no
        // match the index stays 0.
        for(int i=0;i<vouchers.size();i++){
            ItemResponse voucher=vouchers.get(i);
            if(voucher.getId().equals(id)){
                currentPosition=i;
                break;
            }
        }
   // The list is reversed so pages read right to left, and the index is mirrored so it still
   // points at the same voucher. With 5 vouchers and index 1, the new index is 5 - 1 - 1 = 3, and
   // an unmatched 0 becomes the last page, 4.
   if(!Session.instance.isEnglish()) {
  Collections.reverse(vouchers);
       currentPosition = (vouchers.size() - 1 - currentPosition);
   }
        pager = (ViewPager) findViewById(R.id.pager);
        // With no vouchers there is nothing to page, so finish() is requested. The toolbar and ad
        // setup below still run.
        if(vouchers.isEmpty()){
            finish();

        }else {


            FragmentManager supportFragmentManager = getSupportFragmentManager();

            final TransactionsPagerAdapter adapter = new TransactionsPagerAdapter(supportFragmentManager, vouchers);
            pager.setAdapter(adapter);
            pager.setCurrentItem(currentPosition);
            // The page listener is attached after setCurrentItem, so it is not called for the
            // starting page, which is marked pending here directly.
            VoucherItemFragment fragment =  (VoucherItemFragment) adapter.instantiateItem(pager, currentPosition);
            fragment.pending = true;
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    VoucherItemFragment fragment = (VoucherItemFragment) adapter.instantiateItem(pager, position);
                    fragment.pending = true;
                    // Posting onto descriptionText's queue runs the focus step after the work
                    // already waiting on that view.
                    fragment.descriptionText.post(new AccessibilityFocusRunnable2(fragment));
                    // Every page except the current one has pending cleared. A page that fails the
                    // cast or fails to instantiate is logged and skipped.
                    for(int i = 0; i < adapter.getCount(); i++) {
                        if(i != pager.getCurrentItem()) {
                            try {
                                ((BaseLocationFragment) adapter.instantiateItem(pager, i)).pending = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                   currentPosition=position;
                    // Any page change resets backPending, so the next back press goes to normal
                    // back handling.
                    backPending=false;
                }


            });
        }
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.toolbar);
        relativeLayout.findViewById(R.id.whish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns result code 9123 to the caller, then closes.
                setResult(9123);
                finish();
            }
        });
     relativeLayout.findViewById(R.id.user).setVisibility(View.GONE);

        ImageView back = ((ImageView) relativeLayout.findViewById(R.id.back));
        back.setColorFilter(getResources().getColor(R.color.white));
        relativeLayout.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // Clearing backPending first makes the toolbar arrow always take the normal back path
             // in onBackPressed, never the info-button path.
             backPending=false;
                onBackPressed();
                }
        });
        String BANNER_FACEBOOK = ServerConfig.instance.placementId;
        // The banner is created only for a non-null, non-empty placement id. Otherwise adView
        // stays null, which onDestroy checks.
        if (BANNER_FACEBOOK != null&&!BANNER_FACEBOOK.isEmpty()) {
            adView = new AdView(this, ServerConfig.instance.placementId, AdSize.BANNER_HEIGHT_50);

            LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
            adContainer.addView(adView);
            adView.loadAd();

        }


    }
    public AdView adView;

@Override
    public void onBackPressed() {
    // While backPending is set, back taps the info button of the page at currentPosition and stops
    // there. If no page matches or anything throws, normal back handling runs instead.
    if(backPending) {
        try {
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, i);
                if (f != null && i == currentPosition) {
                    VoucherItemFragment fragment = ((VoucherItemFragment) f);
                    fragment.infoButton.performClick();

                    return;

                }
            }
            getOnBackPressedDispatcher().onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();

            getOnBackPressedDispatcher().onBackPressed();
        }
    }else {
        getOnBackPressedDispatcher().onBackPressed();

    }
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_voucher;
    }

/**
 * Decides whether the next back press taps the current page's info button or goes back normally.
 * Page changes and the toolbar arrow set it to false.
 */
public boolean backPending=false;
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
