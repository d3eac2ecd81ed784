/*
 * Hosts one web page fragment in R.id.container, chosen by the intent's "value" extra. "carfax"
 * shows the link with a share button and the carfax title, "creditcard" builds a
 * CreditCardFragment from a serialized top-up response, and any other value shows the link
 * plainly. As CreditCardFragment's callback, onCallbackUrl sends the id and callback to the
 * server. It then finishes with result 12546 on success, or without setting a result on error. The
 * toolbar whish button returns 9123, and back always just closes the screen.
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

import app.net.callback.BaseResponseHandler;
import app.form.CreditCardFragment;
import app.form.WebViewFragment2;
import app.home.ShareUrlListener;
import app.util.RequestFactory;
import app.http.ApiTask;
import app.location.LocationActivity;

import money.whish.android.R;
import money.whish.android.request.RequestTopupCreditCardCallback;
import money.whish.android.response.ResponseTopupCreditCard;

public class WebViewActivity extends LocationActivity implements CreditCardFragment.CreditCardFragmentCallback {


    /**
     * Filled only in the creditcard branch, from the "result" extra.
     */
    public ResponseTopupCreditCard creditCardResponse;
    public RelativeLayout headerLayout,toolbarLayout;
    /**
     * Set only in the carfax branch, which is also the only branch that attaches a
     * ShareUrlListener to this activity.
     */
    public String link;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       String value= getIntent().getStringExtra("value");
    headerLayout= (RelativeLayout) findViewById(R.id.textheader);

       toolbarLayout = (RelativeLayout) findViewById(R.id.toolbar);
        toolbarLayout.findViewById(R.id.whish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before returning result 9123, the same code VoucherActivity
                // uses for its whish button.
                LocationActivity.hideKeyboard(WebViewActivity.this);
                setResult(9123);
                finish();
            }
        });
        ((ImageView) toolbarLayout.findViewById(R.id.back)).setColorFilter(getResources().getColor(R.color.white));
        toolbarLayout.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                onBackPressed();
            }
        });
       // The intent must carry a "value" extra. Without it, value is null and this call throws.
       if(value.equals("carfax")){
        link=getIntent().getStringExtra("link");
      ImageView share=(ImageView) toolbarLayout.findViewById(R.id.user);
          share.setImageResource(R.drawable.icon_share);
          share.setVisibility(View.VISIBLE);
          share.setColorFilter(getResources().getColor(R.color.white));
          // Adds 4dp of right padding converted to pixels, for example 4 * 2.0 density = 8 px.
          share.setPadding(0,0,(int)(4*getResources().getDisplayMetrics().density),0);
          share.setOnClickListener(new ShareUrlListener(this));
           ((TextView)headerLayout.findViewById(R.id.text)).setText(R.string.carfax);
           FragmentManager fragmentManager = getSupportFragmentManager();
           FragmentTransaction transaction = fragmentManager.beginTransaction();
           // replace puts the page into R.id.container and removes any fragment already there.
           transaction.replace(R.id.container, WebViewFragment2.newInstance(link), null);
           transaction.commit();
       
       }else if(value.equals("creditcard")){
           toolbarLayout.findViewById(R.id.user).setVisibility(View.GONE);
           // The extra must hold a ResponseTopupCreditCard. Its id, url and callback reach the
           // fragment as the "id", "link" and "callback" arguments.
           creditCardResponse=(ResponseTopupCreditCard)getIntent().getSerializableExtra("result");
           ((TextView)headerLayout.findViewById(R.id.text)).setText(R.string.credit_card);

           creditCardResponse.getUrl();
           FragmentManager fragmentManager = getSupportFragmentManager();
           FragmentTransaction transaction = fragmentManager.beginTransaction();
           Fragment fragment = new CreditCardFragment();
           Bundle arguments = new Bundle();
           arguments.putLong("id", creditCardResponse.getId());
           arguments.putString("link", creditCardResponse.getUrl());
           arguments.putString("callback", creditCardResponse.getCallback());
           fragment.setArguments(arguments);
           transaction.replace(R.id.container, fragment, null);
           transaction.commit();
       }else{
           toolbarLayout.findViewById(R.id.user).setVisibility(View.GONE);

           // For any other value, the link extra goes straight to WebViewFragment2, with no share
           // button and no header text change.
           String value2 = getIntent().getStringExtra("link");
           FragmentManager fragmentManager = getSupportFragmentManager();
           FragmentTransaction transaction = fragmentManager.beginTransaction();
           transaction.replace(R.id.container, WebViewFragment2.newInstance(value2), null);

           transaction.commit();

       }



    }

    @Override
    public void onCallbackUrl(long id, String callback) {
        RequestTopupCreditCardCallback request = new RequestTopupCreditCardCallback();
        request.setId(id);
        request.setCallback(callback);
        request.toString();
        ApiTask apiTask = RequestFactory.topupCreditCardCallback(request);
        apiTask.listener = new BaseResponseHandler(this) {
            @Override
            public void onError(ApiTask request, Exception exception) {
                super.onError(request, exception);
                finish();
            }

            @Override
            public void onSuccess(Object response) {
                String result = (String) response;
                // 12546 is the result code the caller sees after a successful callback request.
                setResult(12546);
                result.toString();
                finish();
            }
        };
        apiTask.executeAsync();
    }

    @Override
    public void onBackPressed() {
        // Back ignores any fragment back stack and closes the screen without setting a result.
        finish();
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.webview_activity;
    }
}
