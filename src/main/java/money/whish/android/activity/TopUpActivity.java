/*
 * Hosts the top-up flow. onCreate reads the "item" extra and loads the cached whole menu. It then
 * chooses a fragment by the item type: "topup" gets CreditCardTopUpFragment with the menu's
 * credit-card top-up data, and "topupNew" gets CurrencyTopupFragment with the item's own data. If
 * the menu is missing or no fragment fits, the screen finishes. Fragments report back through the
 * callbacks: onPriceFetched pushes a 3-D Secure fragment when URL data comes back, onSecureResult
 * submits the sale, and onCallbackUrl posts the callback URL. Both submissions close the screen on
 * every outcome.
 */
package money.whish.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cache.DefaultCacheTag;
import app.cache.DiskCache;
import app.form.CreditCard3DSecureFragment;
import app.form.CreditCardFragment;
import app.form.CreditCardTopUpFragment;
import app.form.CreditCardsFragment;
import app.form.CurrencyTopupFragment;
import app.http.ApiTask;
import app.location.LocationActivity;
import app.net.callback.BaseResponseHandler;
import app.util.RequestFactory;
import app.session.Session;
import app.util.StringUtils;

import com.garsator.android.network.bean.Response;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import money.whish.android.R;
import money.whish.android.request.AccountCreditCardTopupRequest;
import money.whish.android.request.RequestBaseSale;
import money.whish.android.request.RequestTopupCreditCardCallback;
import money.whish.android.request.RequestTopupExternal;
import money.whish.android.response.ItemResponse;
import money.whish.android.response.MenuResponse;
import money.whish.android.response.ResponseCreditCardTopupData;
import money.whish.android.response.ResponseFetchPrice;
import money.whish.android.response.ResponseTopupAccount;
import money.whish.android.response.TopupDataResponse;

public class TopUpActivity extends LocationActivity implements CreditCardFragment.CreditCardFragmentCallback,
        CreditCardsFragment.FragmentListener,
        CreditCard3DSecureFragment.ThreeDSecureCallback,
        CurrencyTopupFragment.PriceFetchListener {

    /**
     * Starts as an empty object and is replaced by the menu's top-up account in onCreate;
     * onBackPressed reads its title.
     */
    public ResponseTopupAccount topupAccount = new ResponseTopupAccount();
    public ItemResponse item;

    @Override
    public void onCallbackUrl(long creditCardId, String url) {
        RequestTopupCreditCardCallback callback = new RequestTopupCreditCardCallback();
        callback.setId(creditCardId);
        callback.setCallback(url);
        ApiTask apiTask = RequestFactory.topupCreditCardCallback(callback);
        apiTask.listener = new BaseResponseHandler<String>(this) {

            @Override
            public void onError(final ApiTask task, final Exception exception) {
                super.onError(task, exception);
                finish();
            }

            @Override
            public void onSuccess(String response) {
                finish();
            }

        };
        apiTask.executeAsync();
    }

    @Override
    public int getLayoutId(Bundle bundle) {
        return R.layout.activity_top_up;
    }

    public void setHeaderTitle(String text) {
        ((TextView) ((RelativeLayout) findViewById(R.id.textheader)).findViewById(R.id.text)).setText(text);
    }


    @Override
    public void onCardResult(Intent data) {
    }

    @Override
    public void onSecureResult(String dataId, long creditCardId, long price, RequestBaseSale sale) {
        sale.setPrice(price);
        sale.setFetchPrice(false);
        sale.setUrlDataId(dataId);
        sale.setCreditCardId(creditCardId);
        ApiTask apiTask;
        if (sale instanceof RequestTopupExternal) {
            apiTask = RequestFactory.topupExternal((RequestTopupExternal) sale);
        } else {
            apiTask = RequestFactory.topupCreditCard((AccountCreditCardTopupRequest) sale);
        }
        apiTask.listener = new BaseResponseHandler<ResponseFetchPrice>(this) {

            @Override
            public void onError(final ApiTask task, final Exception exception) {
                super.onError(task, exception);
                finish();
            }

            @Override
            public void handleException(Exception exception) {
                if (options.finishOnError) {
                    finishActivity();
                }
                finish();
            }

            @Override
            public void onSuccess(ResponseFetchPrice response) {
                // The session balance refresh is requested before closing, so the balance reflects
                // the top-up.
                Session.instance.requestBalanceRefresh();
                finish();
            }

            @Override
            public void onRequestFailed(Response<ResponseFetchPrice> response) {
                if (options.finishOnFailure) {
                    finishActivity();
                }
                finish();
            }

        };
        apiTask.executeAsync();
    }

    @Override
    public void onBackPressed() {
        // Leaving the saved-cards list restores the header to the top-up data title before the
        // dispatcher pops it.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof CreditCardsFragment) {
            if (topupAccount != null && topupAccount.getCreditCardTopupData() != null) {
                setHeaderTitle(topupAccount.getCreditCardTopupData().getTitle());
            }
        }
        getOnBackPressedDispatcher().onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = (ItemResponse) getIntent().getSerializableExtra("item");
        // A missing extra is replaced by an empty ItemResponse rather than left null.
        if (item == null) {
            item = new ItemResponse();
        }

        RelativeLayout baseView = findViewById(R.id.textheader);
        RelativeLayout topToolbar = findViewById(R.id.toolbar);
        topToolbar.findViewById(R.id.whish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(9123);
                finish();
            }
        });
        topToolbar.findViewById(R.id.user).setVisibility(View.GONE);
        ((ImageView)topToolbar.findViewById(R.id.back)).setColorFilter(getResources().getColor(R.color.white));

        Fragment fragment = null;
        String title = null;
        String type = item.getType();
        setHeaderTitle(item.getLabel());
        ((ImageView)findViewById(R.id.back)).setColorFilter(getResources().getColor(R.color.white));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        DiskCache instance = DiskCache.instance;
        // The menu comes from the disk cache under "mWholeMenu"; with no cached menu there is
        // nothing to build from, so the screen finishes.
        MenuResponse menuResponse = (MenuResponse) StringUtils.getCached(instance, "mWholeMenu", new DefaultCacheTag());
        if (menuResponse == null) {
            finish();
        } else {
            topupAccount = menuResponse.getTopupAccount();
            switch (type) {
                case "topup":
                    title = topupAccount.getCreditCardTopupData().getTitle();
                    ResponseCreditCardTopupData data = topupAccount.getCreditCardTopupData();
                    fragment = new CreditCardTopUpFragment();
                    Bundle arg = new Bundle();
                    arg.putSerializable("data", data);
                    fragment.setArguments(arg);
                    break;
                case "topupNew":
                    TopupDataResponse topupDataResponse = (TopupDataResponse) item.getData();
                    // With no payment options the screen finishes and fragment stays null.
                    if (topupDataResponse.getPayments() == null || topupDataResponse.getPayments().isEmpty()) {
                        finish();
                    } else {
                        fragment = new CurrencyTopupFragment();
                        Bundle arg1 = new Bundle();
                        arg1.putSerializable("data", topupDataResponse);
                        fragment.setArguments(arg1);
                    }
                    title = topupDataResponse.getTitle();
                    break;
            }
            if (fragment != null) {
                setHeaderTitle(title);
                // The fragment is added only on first creation; after a recreation the
                // FragmentManager restores the existing one.
                if (savedInstanceState == null) {
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction tx = fm.beginTransaction();
                    tx.replace(R.id.fl_container, fragment, null);
                    tx.commitAllowingStateLoss();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The keyboard is also hidden in onPause, so it is dismissed whichever way the screen is
        // left.
        LocationActivity.hideKeyboard(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocationActivity.hideKeyboard(this);
    }

    @Override
    public void onPriceFetched(ResponseFetchPrice response, RequestTopupExternal external) {
        // Only a response carrying URL data moves on. The 3-D Secure fragment gets -1 as the card
        // id plus the external request, and goes on the back stack so back returns to the currency
        // fragment.
        if (response.getUrlData() != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction tx = fm.beginTransaction();
            tx.replace(R.id.fl_container, CreditCard3DSecureFragment.newInstance(response, -1L, external), null);
            tx.addToBackStack(null);
            tx.commitAllowingStateLoss();
        }
    }

}
