/*
 * Lists the parking fines found for a plate and pays the one the user picks. A recharge request on
 * a clicked bill builds a PayBillRequest, may first show a confirmation filled from the server's
 * template, and then offers payment options or submits at once. Card and external payments run in
 * another activity under request code 2, and that activity's result is merged into the same
 * request and resubmitted. On success the paid bill leaves the list; on insufficient balance the
 * user can switch to card or external payment.
 */
package app.form;

import app.util.RequestFactory;
import com.fasterxml.jackson.core.type.TypeReference;

import app.util.StringUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsator.android.network.bean.Response;

import money.whish.android.R;
import money.whish.android.activity.ExternalPaymentActivity;
import money.whish.android.activity.PayWithCreditCardActivity;
import money.whish.android.request.PayBillRequest;
import money.whish.android.response.ActivitySalesItemResponse;
import money.whish.android.response.GetBillBean;
import money.whish.android.response.InsufficientBalancePaymentOption;
import money.whish.android.response.ItemDataResponse;
import money.whish.android.response.ResponseFetchPrice;
import money.whish.android.response.ResponseParkMeterFines;

import app.adapters.BillListAdapter;
import app.location2.BaseLocationFragment;
import app.sales.activity.SalesItemDetailsDialog;
import app.widgets.BillLookup;
import app.net.callback.BaseResponseHandler;
import app.session.Session;
import app.picker.dialog.DirectRechargeDialog;
import app.cache.DefaultCacheTag;
import app.cache.DiskCache;
import app.http.ApiTask;
import app.ui.payment.UiUtils;

public class ParkMeterResultFragment extends BaseLocationFragment implements DirectRechargeDialog.Listener, SalesItemDetailsDialog.DismissListener {

    /**
     * Set in onAttach and cleared in onDetach. onViewCreated reads fines from it without a null
     * check, so a host must be attached by then.
     */
    public ParkMeterHost host;
    public ResponseParkMeterFines data;
    /**
     * Shared payment request: built in onRechargeRequested, marked by showConfirmation, completed
     * in onActivityResult and sent by submitPayment. It is kept across recreation.
     */
    public PayBillRequest request;

    public RecyclerView recyclerView;
    /**
     * The bill being paid. It is null until a bill is clicked and is reset to null after a
     * successful payment.
     */
    public GetBillBean clickedBill;
    public BillLookup tickets;
    public int clickedPosition;
    public TextView plateNumber;
    public ImageView backButton;
    public String plate;

    public interface ParkMeterHost {
        ResponseParkMeterFines getFines();
        void onSalesDetailsResult(boolean success);
        void onBackPressed();
    }

    @Override public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.fragment_parkmeter_result;
    }

    /**
     * When the sales detail dialog closes and the list has no laid-out rows left, this clicks the
     * back button, whose listener asks the host to go back.
     */
    @Override public void onDismiss() {
        if (recyclerView.getChildCount() == 0) {
            backButton.performClick();
        }
    }

    @Override public void onCancelled() {
    }

    /**
     * Does nothing if no bill is selected. The price and voucher id come from the clicked bill,
     * and the contact is the target entered in the dialog. fetchPrice is false because the price
     * is set here.
     */
    @Override public void onRechargeRequested(String target, String name, DirectRechargeDialog dialog, boolean isPhoneBook) {
        dialog.dismiss();

        if (clickedBill == null) {
            return;
        }

        request = new PayBillRequest();
        request.setPrice(clickedBill.getCurrentPrice());
        request.setId(clickedBill.getTopupVoucherId());
        request.setContact(target);
        request.setFetchPrice(false);

        // Deferred payment step, run directly or after confirmation. Options are offered only when
        // the bill has a non-empty price list and a "paymentOptions" cache entry exists. If that
        // check fails, or showPaymentOptions returns false, the request is submitted as it is.
        Runnable confirmation = new Runnable() {
            @Override public void run() {
                if (clickedBill.getPrices() != null && StringUtils.getCached(DiskCache.instance, "paymentOptions", new DefaultCacheTag()) != null && !clickedBill.getPrices().isEmpty()) {
                    if (!RequestFactory.showPaymentOptions(callbacks, clickedBill.getPrices(), new ParkMeterOptionHandler(ParkMeterResultFragment.this))) {
                        submitPayment();
                    }
                } else {
                    submitPayment();
                }
            }
        };

        // When the sale needs confirmation, placeholders in the server's message template are
        // replaced. For example, the fees token becomes the bill's short code, a space and the
        // formatted fees. The toggle-input token becomes name directly followed by target, with no
        // separator.
        if (data.getData().confirmSale()) {
            String message = data.getData().getConfirmationDialog().getMessage();
            message = message.replace(ItemDataResponse.PLACEHOLDER_PRICE, clickedBill.getDeductibleAmountText());
            message = message.replace(ItemDataResponse.PLACEHOLDER_FEES, clickedBill.getShortCode().concat(" " + BillListAdapter.formatAmount(clickedBill.getAdditionalFees())));
            message = message.replace(ItemDataResponse.PLACEHOLDER_TARGET, clickedBill.getMsisdn());

            message = message.replace(ItemDataResponse.PLACEHOLDER_CLOSING_CURLY_BRACE, "}");
            message = message.replace(ItemDataResponse.PLACEHOLDER_OPENING_CURLY_BRACE, "{");
            message = message.replace(ItemDataResponse.PLACEHOLDER_PHONE_BOOK_TARGET, tickets.getFormattedContact() + clickedBill.getMsisdn());
            message = message.replace(ItemDataResponse.PLACEHOLDER_TOGGLE_INPUT, name.concat(target));
            showConfirmation(confirmation, message);

        } else {
            confirmation.run();
        }
    }

    /**
     * The request is marked with confirmation "app" before the dialog opens, and it stays marked
     * even if the user declines. The payment step runs only when the listener reports false; true
     * leaves the request unsent.
     */
    public final void showConfirmation(final Runnable confirmation, final String message) {
        request.setConfirmation("app");
        UiUtils.showConfirmDialog(
            data.getData().getConfirmationDialog().getTitle(),
            message,
            data.getData().getConfirmationDialog().getNo(),
            data.getData().getConfirmationDialog().getYes(),
            getContext(),
            new UiUtils.ConfirmListener() {
                @Override
                public void onClick(boolean either) {
                    if (!either) {
                        confirmation.run();
                    }
                }
            });
    }

    /**
     * Each call builds a new task from the current request, so only changes made to request before
     * the call are sent. The reply goes to SalesItemCallback.
     */
    public final void submitPayment() {
        ApiTask apiTask = RequestFactory.createBillPaymentTask();
        apiTask.listener = new SalesItemCallback(ParkMeterResultFragment.this, ParkMeterResultFragment.this, apiTask);
        apiTask.typeRef = (TypeReference<Response<?>>) (TypeReference) new TypeReference<Response<ActivitySalesItemResponse>>() {};
        apiTask.setBody(request);
        apiTask.executeAsync();
    }

    /**
     * A parent fragment implementing ParkMeterHost is preferred over the activity. If neither
     * implements it, host stays null.
     */
    @Override public void onAttach(Context context) {
        super.onAttach(context);

        if (getParentFragment() instanceof ParkMeterHost) {
            host = (ParkMeterHost) getParentFragment();
        } else if (context instanceof ParkMeterHost) {
            host = (ParkMeterHost) context;
        }
    }

    @Override public void onDetach() {
        super.onDetach();
        host = null;
    }

    /**
     * Handles the return from the card or external payment screen started with request code 2. A
     * null intent leaves the request unsent.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (data == null) {
                return;
            }
            // Missing extras read as -1. A card id of -1 marks the payment as external, and the -1
            // is still copied into the request as the card id.
            long price = data.getLongExtra("price", -1);
            long creditCard = data.getLongExtra("cardId", -1);
            String id = data.getStringExtra("id");
            // without a card id the payment was made externally
            if (creditCard == -1) {
                request.setExternalPayment(true);
            }
            request.setFetchPrice(false);

            request.setPrice(price);
            request.setCreditCardId(creditCard);

            // The URL data id is only overwritten when the result carries one.
            if (id != null) {
                request.setUrlDataId(id);
            }

            submitPayment();
        }
    }

    public static class ResultAdapterListener implements BillListAdapter.BillItemListener {
        public final ParkMeterResultFragment fragment;

        public ResultAdapterListener(final ParkMeterResultFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * request is always written, even when null. The bill, tickets and fines are written only when
     * set, which is why onCreate checks containsKey before reading them.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("request", request);
        if (clickedBill != null) {
            outState.putSerializable("mClickedBill", clickedBill);
        }
        // clickedPosition is stored as a Serializable, but onCreate reads it back with getInt.
        outState.putSerializable("mPosition", clickedPosition);
        if (tickets != null) {
            outState.putSerializable("mTickets", tickets);
        }
        if (data != null) {
            outState.putSerializable("mData", data);
        }
        outState.putString("mPlate", plate);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tickets come from the "tickets" argument first and are replaced by the saved copy when
        // one exists.
        if (getArguments() != null) {
            tickets = (BillLookup) getArguments().getSerializable("tickets");
        }

        if (savedInstanceState != null) {
            if (savedInstanceState.getSerializable("request") != null && savedInstanceState.getSerializable("request") instanceof PayBillRequest) {
                request = (PayBillRequest) savedInstanceState.getSerializable("request");
            }
            if (savedInstanceState.containsKey("mClickedBill")) {
                clickedBill = (GetBillBean) savedInstanceState.getSerializable("mClickedBill");
            }
            clickedPosition = savedInstanceState.getInt("mPosition");
            if (savedInstanceState.containsKey("mData")) {
                data = (ResponseParkMeterFines) savedInstanceState.getSerializable("mData");
            }
            plate = savedInstanceState.getString("mPlate");
            if (savedInstanceState.containsKey("mTickets")) {
                tickets = (BillLookup) savedInstanceState.getSerializable("mTickets");
            }
        }
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Fines are taken from the host each time the view is built, replacing any copy restored
        // in onCreate.
        data = host.getFines();
        backButton = view.findViewById(R.id.image_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (host != null) {
                    host.onBackPressed();
                }
            }
        });

        plateNumber = view.findViewById(R.id.plate_number);

        if (pending) {
            // Posting the focus runnable defers it to the UI thread's queue, so it runs after this
            // view setup finishes.
            plateNumber.post(new ViewFocusRunnable(ParkMeterResultFragment.this));
        }

        // A saved plate wins; otherwise the first ticket's msisdn is shown. tickets must be
        // non-null here, from the arguments or saved state.
        if (plate != null && !plate.isEmpty()) {
            plateNumber.setText(plate);
        } else if (!tickets.getTickets().isEmpty()) {
            plateNumber.setText(((GetBillBean) tickets.getTickets().get(0)).getMsisdn());
        }

        BillListAdapter<?> iBillListAdapter = new BillListAdapter<>(tickets.getTickets(), data.getData(), new ResultAdapterListener(this));

        recyclerView.setAdapter(iBillListAdapter);
    }

    /**
     * Bridges the insufficient-balance choices to the payment screens. Choosing an option reopens
     * card payment with the task kept by SalesItemCallback, and a fetched price opens external
     * payment.
     */
    public static class PaymentChoiceCallback implements UiUtils.PaymentCallback {
        public final SalesItemCallback owner;

        public PaymentChoiceCallback(final SalesItemCallback owner) {
            this.owner = owner;
        }

        @Override public void onOptionSelected(final InsufficientBalancePaymentOption option) {
            startCreditCardPayment(owner.fragment, owner.task);
        }

        @Override public void onPriceFetched(final ResponseFetchPrice fetchPrice) {
            startExternalPayment(owner.fragment, fetchPrice);
        }
    }

    /**
     * Handles the payment reply. Any success refreshes the balance, then shows the detail dialog
     * when sales are present or otherwise reports false to the host.
     */
    public static class SalesItemCallback extends BaseResponseHandler {

        public final ParkMeterResultFragment fragment;
        public final ApiTask task;

        public SalesItemCallback(final ParkMeterResultFragment fragment, final BaseLayoutFragment host, final ApiTask task) {
            super(host);
            this.fragment = fragment;
            this.task = task;
        }

        @Override public void onSuccess(Object result) {
            ActivitySalesItemResponse response = (ActivitySalesItemResponse) result;
            Session.instance.requestBalanceRefresh();

            if (response != null && response.getSales() != null) {
                SalesItemDetailsDialog.newInstance(response)
                    .show(fragment.getChildFragmentManager(), "activity_item_details");
            } else if (fragment.host != null) {
                fragment.host.onSalesDetailsResult(false);
            }

            // The bill is removed from the adapter's items by equality with clickedBill. Nothing
            // is removed if no item matches.
            BillListAdapter adapter = (BillListAdapter) fragment.recyclerView.getAdapter();
            adapter.items.remove(fragment.clickedBill);
            adapter.notifyDataSetChanged();
            fragment.clickedBill = null;
        }

        @Override public void onBalanceInsufficient(final Response result) {
            // Passing this handler lets the later choice reuse its fragment and the original task.
            UiUtils.showInsufficientBalanceOptions(result, fragment, new PaymentChoiceCallback(this));
        }
    }

    /**
     * Sends the whole prepared task to the card screen along with the fines' icon and label. It
     * uses request code 2 so that onActivityResult picks up the result. English slides in from the
     * right, and other languages use the mirrored animation.
     */
    public static void startCreditCardPayment(final ParkMeterResultFragment fragment, final ApiTask task) {
        Intent intent = new Intent(fragment.getActivity(), PayWithCreditCardActivity.class);
        intent.putExtra("request", task);
        intent.putExtra("image", fragment.data.getIcon());
        intent.putExtra("imageUrl", fragment.data.getIconUrl());
        intent.putExtra("label", fragment.data.getLabel());
        fragment.startActivityForResult(intent, 2);
        if (Session.instance.isEnglish()) {
            fragment.getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        } else {
            fragment.getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }

    /**
     * Opens the external payment screen with the fetched price and the fines' label under the same
     * request code 2. The slide animation is chosen by language, as for card payment.
     */
    public static void startExternalPayment(final ParkMeterResultFragment fragment, final ResponseFetchPrice fetchPrice) {
        Intent intent = new Intent(fragment.getActivity(), ExternalPaymentActivity.class);
        intent.putExtra("fetch_price", fetchPrice);
        intent.putExtra("label", fragment.data.getLabel());
        fragment.startActivityForResult(intent, 2);
        if (Session.instance.isEnglish()) {
            fragment.getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        } else {
            fragment.getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }

    public static final int ZERO = 0;
}
