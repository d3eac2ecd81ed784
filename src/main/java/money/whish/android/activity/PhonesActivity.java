/*
 * onCreate collects the "phone" items of the session's current category, picks the starting page
 * by the "itemId" extra and shows them in a pager. When there are no phones it finishes at once. A
 * phone screen's card payment comes back through onCreditCardTopupResult, which opens
 * WebViewActivity for the card page, and onActivityResult closes this screen once that page
 * answers 12546.
 */
package money.whish.android.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.adapters.TransactionsPagerAdapter;
import app.form.PhoneDetailFragment;
import app.location.LocationActivity;
import app.session.Session;

import money.whish.android.R;
import money.whish.android.response.CategoryResponseData;
import money.whish.android.response.ItemResponse;
import money.whish.android.response.ResponseTopupCreditCard;

/**
 * Pages through the "phone" items of the current category and opens on the one whose id came in
 * the "itemId" extra. An order paid by card continues on the card page.
 */
public class PhonesActivity extends LocationActivity implements PhoneDetailFragment.PhoneDetailListener {

    /**
     * Request code for the card page, matched in onActivityResult.
     */
    public static final int REQUEST_CARD_PAGE = 1;

    public ViewPager pager;
    /**
     * Page to open on; it stays 0 when no phone matches the "itemId" extra or that extra is
     * missing.
     */
    public int currentPosition;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_phones;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout toolbar = findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.whish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(9123);
                finish();
            }
        });
        toolbar.findViewById(R.id.user).setVisibility(View.GONE);
        ((ImageView) toolbar.findViewById(R.id.back)).setColorFilter(getResources().getColor(R.color.white));
        toolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only the presence of "parentId" is checked, not its value; without it the list stays
        // empty and the activity finishes.
        ItemResponse category = getIntent().hasExtra("parentId") ? Session.instance.currentCategory : null;
        // The category's data is cast to CategoryResponseData, so the current category must carry
        // that type.
        List<ItemResponse> items = category != null ? ((CategoryResponseData) category.getData()).getItems() : null;
        List<ItemResponse> phones = new ArrayList<>();
        if (items != null) {
            for (ItemResponse item : items) {
                // Calling equals on the literal also skips items whose type is null.
                if ("phone".equals(item.getType())) {
                    phones.add(item);
                }
            }
        }
        String id = getIntent().getStringExtra("itemId");
        // For example, with phone ids a, b and c and itemId "b", the loop stops at i = 1 and the
        // pager opens on the second page.
        for (int i = 0; i < phones.size(); i++) {
            if (phones.get(i).getId().equals(id)) {
                currentPosition = i;
                break;
            }
        }
        if (phones.isEmpty()) {
            // finish does not end onCreate, so the return is needed to skip the pager setup.
            finish();
            return;
        }
        pager = findViewById(R.id.pager);
        pager.setAdapter(new TransactionsPagerAdapter(getSupportFragmentManager(), phones));
        pager.setCurrentItem(currentPosition);
    }

    @Override
    public void onLocationUpdated(Location location) {
        // The phone screen fills its delivery address itself; the host needs nothing more.
    }

    @Override
    public void onCreditCardTopupResult(ResponseTopupCreditCard response) {
        Intent intent = new Intent(this, WebViewActivity.class);
        // "value" tells WebViewActivity to show the card page for the top-up response passed in
        // "result".
        intent.putExtra("value", "creditcard");
        intent.putExtra("result", response);
        startActivityForResult(intent, REQUEST_CARD_PAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request or result code are ignored here.
        super.onActivityResult(requestCode, resultCode, data);
        // 12546 is WebViewActivity's answer once the card callback went through: the order is paid.
        if (requestCode == REQUEST_CARD_PAGE && resultCode == 12546) {
            finish();
        }
    }
}
