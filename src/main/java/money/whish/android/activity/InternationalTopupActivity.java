/*
 * Hosts InternationalTopupFragment under a fixed international top-up title. On first launch it
 * reads the top-up info, phone, code and bill from the intent and passes only the top-up info to
 * the fragment it adds. After recreation it restores code, phone and top-up info from saved state,
 * while the fragment manager brings back the fragment. The toolbar offers a logo button that
 * closes with result 9123 and a back button that runs the normal back behaviour.
 */
package money.whish.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import money.whish.android.R;
import money.whish.android.response.BillResponse;
import money.whish.android.response.InternationalTopupInfoResult;

import app.location.LocationActivity;
import app.form.InternationalTopupFragment;

public class InternationalTopupActivity extends LocationActivity {

    public String phone;
    public String code;
    /**
     * The top-up info also decides, in onSaveInstanceState, whether any state is saved at all.
     */
    public InternationalTopupInfoResult topupInfo;
    public BillResponse bill;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is added only on first launch; adding it again after recreation would stack
        // a second fragment over the restored one.
        if (savedInstanceState == null) {
            topupInfo = (InternationalTopupInfoResult) getIntent().getSerializableExtra("internationaltopup");
            phone = getIntent().getStringExtra("phone");
            code = getIntent().getStringExtra("code");
            bill = (BillResponse) getIntent().getSerializableExtra("item");
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = new InternationalTopupFragment();
            Bundle args = new Bundle();
            // The fragment gets the same "internationaltopup" key the activity itself read from
            // the intent.
            args.putSerializable("internationaltopup", topupInfo);
            fragment.setArguments(args);
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        } else {
            // Reads the keys written in onSaveInstanceState; if nothing was saved because
            // topupInfo was null, all three become null.
            code = savedInstanceState.getString("code");
            phone = savedInstanceState.getString("phone");
            topupInfo = (InternationalTopupInfoResult) savedInstanceState.getSerializable("result");
        }

        RelativeLayout headerView = findViewById(R.id.textheader);
        TextView title = headerView.findViewById(R.id.text);
        title.setText(R.string.intl_topup);

        RelativeLayout toolbar = findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.whish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The keyboard is hidden before closing, so it does not remain open over the
                // screen underneath.
                LocationActivity.hideKeyboard(InternationalTopupActivity.this);
                setResult(9123);
                finish();
            }
        });

        toolbar.findViewById(R.id.user).setVisibility(View.GONE);
        ((ImageView) toolbar.findViewById(R.id.back)).setColorFilter(getResources().getColor(R.color.white));
        toolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Code and phone are saved only when top-up info exists, so they are never restored
        // without it.
        if (topupInfo != null) {
            outState.putString("code", code);
            outState.putString("phone", phone);
            outState.putSerializable("result", topupInfo);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_internationaltopup;
    }

}
