/*
 * Runs a card payment for the price passed in the fetch_price extra by hosting
 * CreditCard3DSecureFragment, then returns the outcome to the caller through setResult and
 * finishes. A result arrives in one of two forms: a ready Intent from the cards fragment, or the
 * 3-D Secure reference, card id and price, which are packed into a new Intent.
 */
package money.whish.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import money.whish.android.R;
import money.whish.android.request.RequestBaseSale;
import money.whish.android.response.ResponseFetchPrice;

import app.form.CreditCard3DSecureFragment;
import app.form.CreditCardsFragment;
import app.location.LocationActivity;

public class ExternalPaymentActivity extends LocationActivity implements CreditCardsFragment.FragmentListener, CreditCard3DSecureFragment.ThreeDSecureCallback {
    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_external_payment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout layout = findViewById(R.id.textheader);
        TextView t = layout.findViewById(R.id.text);
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment frg = CreditCard3DSecureFragment.newInstance((ResponseFetchPrice) getIntent().getSerializableExtra("fetch_price"), -1L, null);
            ft.replace(R.id.fl_container, frg, null);
            // Allows the commit even after the state has been saved, in which case the transaction
            // can be lost. It runs only on a first start, because the manager restores the
            // fragment after recreation.
            ft.commitAllowingStateLoss();
        }

        RelativeLayout toolbar = findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.whish).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard(ExternalPaymentActivity.this);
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
    }

    @Override
    public void onCardResult(Intent result) {
        // The fragment's Intent is returned unchanged with RESULT_OK.
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onSecureResult(String ref, long cardId, long price, RequestBaseSale cancelRequest) {
        // The extras are keyed price, cardId and id, with id carrying the reference; cancelRequest
        // is not put into the result.
        Intent result = new Intent();
        result.putExtra("price", price);
        result.putExtra("cardId", cardId);
        result.putExtra("id", ref);
        setResult(RESULT_OK, result);
        finish();
    }
}
