/*
 * onCreate reads the QR data and the menu item from the extras into fields, titles the header with
 * the item's label and wires the toolbar. On first creation it adds QrPaymentFragment, which
 * obtains both values through the delegate getters rather than from fragment arguments. The main
 * button returns 9123, which per NavBarMenuActivity sends the main menu back to its first screen,
 * while back goes through onBackPressed.
 */
package money.whish.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.garsator.android.network.bean.ResponseQR;

import money.whish.android.R;
import money.whish.android.response.ItemResponse;

import app.form.QrPaymentFragment;
import app.location.LocationActivity;

/**
 * Pays a scanned QR code: hosts the QR payment form for the code in extra "result", paid through
 * the menu item in extra "item".
 */
public class PaymentActivity extends LocationActivity implements QrPaymentFragment.QrPaymentDelegate {

    /**
     * Both fields are filled in onCreate and read by the fragment through getQrData and getItem;
     * either one can be null when its extra is missing.
     */
    public ResponseQR qrData;
    public ItemResponse item;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_payment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        qrData = (ResponseQR) getIntent().getSerializableExtra("result");
        item = (ItemResponse) getIntent().getSerializableExtra("item");
        RelativeLayout header = findViewById(R.id.textheader);
        ((TextView) header.findViewById(R.id.text)).setText(item != null ? item.getLabel() : null);
        RelativeLayout toolbar = findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.whish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed before leaving so that it does not stay open over the
                // screen below.
                hideKeyboard(PaymentActivity.this);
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
        // After recreation the fragment manager restores the form, so it is added only on first
        // creation.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_container, new QrPaymentFragment(), null);
            transaction.commit();
        }
    }

    @Override
    public ResponseQR getQrData() {
        return qrData;
    }

    @Override
    public ItemResponse getItem() {
        return item;
    }
}
