/*
 * Lists the international top-up categories and drives payment for a pending top-up request. The
 * top-up info comes from the fragment arguments, and the request survives recreation through the
 * saved-state bundle. showPaymentDialog prices the payment options the product supports, then
 * submits directly, opens a chooser, or follows the configured default option. The card and
 * external payment screens both start with request code 2, and onActivityResult copies their
 * price, card and id into the request before submitting it again.
 */
package app.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsator.android.network.bean.Response;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.adapters.InternationalTopupCategoryAdapter;
import app.adapters.PaymentOptionAdapter;
import app.cache.DefaultCacheTag;
import app.cache.DiskCache;
import app.http.ApiTask;
import app.location.LocationActivity;
import app.location2.BaseLocationFragment;
import app.prefs.ServerConfig;
import app.util.RequestFactory;
import app.sales.activity.SalesItemDetailsDialog;
import app.session.Session;
import app.ui.payment.ExternalPaymentDelegate;
import app.ui.payment.UiUtils;
import app.util.StringUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import money.whish.android.R;
import money.whish.android.activity.ExternalPaymentActivity;
import money.whish.android.activity.PayWithCreditCardActivity;
import money.whish.android.request.InternationalTopupRequest;
import money.whish.android.response.ActivitySalesItemResponse;
import money.whish.android.response.BillResponse;
import money.whish.android.response.InternationalTopupCategory;
import money.whish.android.response.InternationalTopupInfoResult;
import money.whish.android.response.InternationalTopupProduct;
import money.whish.android.response.PaymentOption;
import money.whish.android.response.ResponseFetchPrice;

public class InternationalTopupFragment extends BaseLocationFragment implements SalesItemDetailsDialog.DismissListener {

    /**
     * The format is shared by every instance and re-patterned per option in showPaymentDialog, so
     * each format call must follow its own applyPattern. Locale.US fixes the decimal and grouping
     * symbols whatever the device locale.
     */
    public static DecimalFormat amountFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
    public String selectedPhone = null;
    public InternationalTopupInfoResult topupInfo;

    public InputMethodManager inputMethod;
    /** The amount prompt last shown, with #min and #max filled in. */
    public String amountLabel;

    /** Lets the product rows reach this fragment. */
    public static class InternationalTopupCallback implements InternationalTopupCategoryAdapter.TopupSelectionListener {
        public final InternationalTopupFragment owner;

        public InternationalTopupCallback(InternationalTopupFragment owner) {
            this.owner = owner;
        }
    }

    /**
     * The pending top-up request. It is saved under "request", restored in onCreate, and read for
     * its number by both payment starters, so it must be set before they run.
     */
    public InternationalTopupRequest request;

    @Override
    public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.frag_internationaltopup;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // onViewCreated reads topupInfo without a null check, so the arguments must carry this
            // entry.
            this.topupInfo = (InternationalTopupInfoResult) getArguments().getSerializable("internationaltopup");
        }
        if (savedInstanceState != null) {
            // Only the request is restored from saved state; topupInfo is read again from the
            // arguments on every creation.
            this.request = (InternationalTopupRequest) savedInstanceState.getSerializable("request");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable("request", this.request);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recycler.setNestedScrollingEnabled(false);
        recycler.setLayoutManager(manager);
        List<InternationalTopupCategory> categories = this.topupInfo.getCategories();
        // An empty placeholder category is appended to a copy of the list from getCategories when
        // "other" items exist. This gives the adapter one extra row.
        if (!(this.topupInfo.getOther() == null || this.topupInfo.getOther().isEmpty())) {
            // The list held by topupInfo is left unchanged. For example, three categories plus a
            // non-empty "other" list give the adapter four entries, while getCategories still
            // returns three.
            categories = new ArrayList<>(categories);
            categories.add(new InternationalTopupCategory());
        }
        recycler.setAdapter(new InternationalTopupCategoryAdapter(this.topupInfo, categories, new InternationalTopupCallback(this)));
    }

    /**
     * Sends the current request on a new task. TopupRequestCallback receives the result and keeps
     * this task, so a card payment can send it again later.
     */
    public final void submitTopup() {
        ApiTask task = RequestFactory.createInternationalTopupTask();
        this.request.toString();
        task.listener = new TopupRequestCallback(this, this, task);
        // The reply body is parsed as ActivitySalesItemResponse.
        task.typeRef = (TypeReference<Response<?>>) (TypeReference) new TypeReference<Response<ActivitySalesItemResponse>>() {
        };
        task.setBody(this.request);
        task.executeAsync();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 comes from both payment starters. A result without data leaves the request
        // untouched and sends nothing.
        if (requestCode == 2) {
            if (data != null) {
                // A missing extra reads as -1. A card id of -1 means no card came back, so the
                // request is marked as an external payment.
                long price = data.getLongExtra("price", -1);
                long creditCardId = data.getLongExtra("cardId", -1);
                if (creditCardId == -1) {
                    this.request.setExternalPayment(true);
                }
                // The price and card id are stored even when they are -1; only the fetch-price
                // flag is cleared first.
                this.request.setFetchPrice(false);
                this.request.setPrice(price);
                this.request.setCreditCardId(creditCardId);
                String id = data.getStringExtra("id");
                // urlDataId is overwritten only when an id is returned, so any earlier value is
                // otherwise kept.
                if (id != null) {
                    this.request.setUrlDataId(id);
                }
                submitTopup();
            }
        }
    }

    @Override
    public void onDismiss() {
        // Dismissing the sale details dialog ends the host activity.
        getActivity().finish();
    }

    /**
     * The fetched price and a label built from the request's number go to the external payment
     * screen. The slide animation follows the session language: English enters from the right,
     * other languages from the left.
     */
    public static void startExternalPayment(InternationalTopupFragment fragment, ResponseFetchPrice price) {
        Intent intent = new Intent(fragment.getActivity(), ExternalPaymentActivity.class);
        intent.putExtra("fetch_price", price);
        intent.putExtra("label", "INTERNATIONAL TOPUP FOR: " + fragment.request.getMsisdn());
        fragment.startActivityForResult(intent, 2);
        if (Session.instance.isEnglish()) {
            fragment.getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        } else {
            fragment.getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }

    /**
     * Costs per unit are keyed by payment option id and stored scaled by 10000. The amount is the
     * number of units being bought.
     */
    public static void showPaymentDialog(final InternationalTopupFragment fragment, InternationalTopupProduct product, Double amount) {
        String str = "showPaymentDialog amount = " + amount;
        PaymentOption defaultOption = null;
        HashMap<Integer, Long> map = product.getCostsPerUnit();
        ArrayList<PaymentOption> allOptions = (ArrayList) StringUtils.readCached(DiskCache.instance, "paymentOptions", new DefaultCacheTag());
        ArrayList<PaymentOption> intOptions = new ArrayList();
        // Only cached options whose id appears in the product's cost map are kept. The option
        // objects returned by the cache get their price text set here.
        for (int i = 0; i < allOptions.size(); i++) {
            if (map.containsKey(((PaymentOption) allOptions.get(i)).getId())) {
                amountFormat.applyPattern(((PaymentOption) allOptions.get(i)).getFormat());
                // Worked example: a stored cost of 15000 gives 1.5 per unit, and an amount of 4
                // gives 6.0. This value is formatted with the option's pattern and replaces "#" in
                // its currency text.
                double price = ((double) ((Long) map.get(((PaymentOption) allOptions.get(i)).getId())).longValue()) / 10000.0d;
                double price2 = amount.doubleValue() * price;
                ((PaymentOption) allOptions.get(i)).setPrice(((PaymentOption) allOptions.get(i)).getCurrency().replace("#", " " + amountFormat.format(price2)));
                intOptions.add((PaymentOption) allOptions.get(i));
            }
        }
        // When the product supports none of the options, the request is submitted at once with no
        // payment choice.
        if (intOptions.isEmpty()) {
            fragment.submitTopup();
        } else {
            LocationActivity activity = fragment.getHostActivity();
            PaymentOptionListener callback = new PaymentOptionListener(fragment);
            // A default option is looked up only when defaultPaymentId is not -1 and userToggle is
            // non-null and true. Otherwise the chooser dialog is shown.
            if (!(ServerConfig.instance.defaultPaymentId == -1 || ServerConfig.instance.userToggle == null || !ServerConfig.instance.userToggle.booleanValue())) {
                defaultOption = UiUtils.findPaymentOptionById(ServerConfig.instance.defaultPaymentId);
            }
            if (defaultOption == null) {
                AlertDialog dialog = new AlertDialog.Builder(activity).create();
                View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_payment_options, null);
                RecyclerView recycler = (RecyclerView) contentView.findViewById(R.id.recycler);
                // 1 is LinearLayoutManager.VERTICAL, and false keeps the order unreversed.
                recycler.setLayoutManager(new LinearLayoutManager(activity, 1, false));
                recycler.setAdapter(new PaymentOptionAdapter(intOptions, new ExternalPaymentDelegate(dialog, activity, callback)));
                // attach the custom view to the dialog without a layout resource or spacing
                dialog.setView(contentView);
                dialog.show();
            } else if ("external".equals(defaultOption.getType())) {
                RequestFactory.handleExternalPayment(defaultOption, activity, callback);
            } else {
                callback.onPaymentOptionSelected(defaultOption);
            }
        }
    }

    /**
     * The card screen gets the pending task itself, the bill's icon and the number label, and
     * reports back through onActivityResult with code 2. No transition animation is set here.
     */
    public static void startCreditCardPayment(InternationalTopupFragment fragment, ApiTask task, BillResponse response) {
        Intent intent = new Intent(fragment.getActivity(), PayWithCreditCardActivity.class);
        intent.putExtra("request", task);
        intent.putExtra("imageUrl", response.getIconUrl());
        intent.putExtra("image", response.getIcon());
        intent.putExtra("label", "INTERNATIONAL TOPUP FOR: " + fragment.request.getMsisdn());
        fragment.startActivityForResult(intent, 2);
    }
}
