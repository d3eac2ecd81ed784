package money.whish.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;

import money.whish.android.App;
import money.whish.android.R;
import money.whish.android.request.RequestBaseSale;

import app.form.CreditCard3DSecureFragment;
import app.form.CreditCardsFragment;
import app.location.LocationActivity;

/**
 * Pays a pending sale with a saved card. The item being paid for (extras "image", "imageUrl",
 * "qtty", "label") is shown above the card list, which prices and pays the sale task in extra
 * "request". Returns RESULT_OK with "price", "cardId" and "id" once the card, and its 3-D Secure
 * page when there is one, has gone through.
 */
public class PayWithCreditCardActivity extends LocationActivity implements CreditCardsFragment.FragmentListener, CreditCard3DSecureFragment.ThreeDSecureCallback {

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_pay_with_cc;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout header = findViewById(R.id.textheader);
        ((TextView) header.findViewById(R.id.text)).setText(R.string.credit_card);
        RelativeLayout toolbar = findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.whish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(PayWithCreditCardActivity.this);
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

        // The item row: a bundled icon wins over the icon URL; the label follows the quantity text.
        Intent intent = getIntent();
        ImageView icon = findViewById(R.id.icon);
        String image = intent.getStringExtra("image");
        String imageUrl = intent.getStringExtra("imageUrl");
        if (image != null && !image.isEmpty() && App.getDrawableId(image, this) != 0) {
            icon.setImageResource(App.getDrawableId(image, this));
        } else if (imageUrl != null && !imageUrl.isEmpty()) {
            Glide.with(this).load(imageUrl).into(icon);
        } else {
            icon.setVisibility(View.GONE);
        }
        String qtty = intent.getStringExtra("qtty");
        String label = intent.getStringExtra("label");
        ((TextView) findViewById(R.id.label)).setText((qtty != null ? qtty : "") + (label != null ? label : ""));

        if (savedInstanceState == null) {
            Fragment fragment = new CreditCardsFragment();
            Bundle args = new Bundle();
            args.putSerializable("request", intent.getSerializableExtra("request"));
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_container, fragment, null);
            transaction.commit();
        }
    }

    @Override
    public void onCardResult(Intent result) {
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onSecureResult(String id, long cardId, long price, RequestBaseSale sale) {
        Intent result = new Intent();
        result.putExtra("price", price);
        result.putExtra("cardId", cardId);
        result.putExtra("id", id);
        setResult(RESULT_OK, result);
        finish();
    }
}
