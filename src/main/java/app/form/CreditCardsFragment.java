/*
 * Lists the user's saved credit cards, lets them add one through AddCardActivity, and turns the
 * selected card into a payment call. Cards are fetched once in onViewCreated, unless restored from
 * saved state, and refreshCards pushes them into the adapter and updates the empty view and label.
 * Select runs continueWithCard, which first gets the card's security code if one is needed, either
 * from the ccvs cache or from a DirectRechargeDialog answered in onRechargeRequested. It then runs
 * the Runnable from createPaymentAction, which sends either the top-up request or a copy of the
 * passed-in request and shows a confirm dialog from the price response. The host activity must
 * implement FragmentListener.
 */
package app.form;

import app.util.RequestFactory;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsator.android.network.bean.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import money.whish.android.R;
import money.whish.android.activity.AddCardActivity;
import money.whish.android.activity.TopUpActivity;
import money.whish.android.request.AccountCreditCardTopupRequest;
import money.whish.android.request.RequestBaseSale;
import money.whish.android.request.RequestGetCreditCards;
import money.whish.android.response.ResponseCreditCards;
import money.whish.android.response.ResponseFetchPrice;

import app.adapters.CreditCardAdapter;
import app.http.ApiTask;
import app.location2.BaseLocationFragment;
import app.net.callback.BaseResponseHandler;
import app.net.callback.CreditCardListResponseType;
import app.net.callback.CreditCardListType;
import app.picker.dialog.DirectRechargeDialog;
import app.session.Session;
import app.ui.payment.UiUtils;

public class CreditCardsFragment extends BaseLocationFragment implements View.OnClickListener,
        DirectRechargeDialog.Listener {

    /**
     * Created in onViewCreated; refreshCards, updateEmptyState, updateSelectLabel and onClick all
     * dereference it, so they must not run before the view exists.
     */
    public CreditCardAdapter adapter;
    /**
     * Null means not loaded yet: onViewCreated fetches from the network only while this is null.
     * It is written to saved state and restored in onCreate.
     */
    public ArrayList<ResponseCreditCards> cards;
    public String amount = "";
    public Integer currencyId;
    /**
     * Set in onAttach and cleared in onDetach, so it is null while detached.
     */
    public FragmentListener listener;
    public View addButton;
    public View selectLabel;
    public View emptyView;
    public RecyclerView recyclerView;
    public TextView selectButton;
    public String itemId;
    /**
     * Menu mode makes the list browse-only: Select does nothing after its null check, the add
     * button and label are hidden, and only this mode toggles the empty view.
     */
    public boolean forMenu = false;
    /**
     * Payment body used when the host is TopUpActivity; the price fetch mutates it in place, and
     * it survives recreation through saved state.
     */
    public AccountCreditCardTopupRequest topUpRequest;
    /**
     * Template for non-top-up payments, read from the "request" argument. Each payment clones it,
     * and its body also supplies the option id for the card list and carries the security code.
     */
    public ApiTask request = null;
    /**
     * Set by openAddCard and read back in onActivityResult to decide whether the returned code is
     * cached.
     */
    public boolean saveCcv = true;
    /**
     * Card id to security code, in memory only; onSaveInstanceState does not write it.
     */
    public HashMap<Long, String> ccvs = new HashMap<>();

    public interface FragmentListener {
        void onCardResult(Intent intent);
    }

    public CreditCardsFragment() {
    }

    /**
     * A null currencyId throws here, because putInt takes a primitive int and the Integer is
     * unboxed.
     */
    public static CreditCardsFragment newInstance(String price, String amount, Integer currencyId) {
        Bundle args = new Bundle();
        CreditCardsFragment fragment = new CreditCardsFragment();
        args.putString("price", price);
        args.putString("amount", amount);
        args.putInt("currencyId", currencyId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Request code 123 is the one onActivityResult matches, and the "saveccv" extra tells
     * AddCardActivity the same flag kept here.
     */
    public void openAddCard(boolean isForValidation) {
        saveCcv = isForValidation;
        Intent intent = new Intent(getActivity(), AddCardActivity.class);
        intent.putExtra("saveccv", saveCcv);
        startActivityForResult(intent, 123);
        // The slide direction is mirrored when the session is not English.
        if (Session.instance.isEnglish())
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        else
            getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    /**
     * Picks the payment path by the host activity at the moment of the call. In TopUpActivity it
     * posts topUpRequest; otherwise it re-sends a clone of the template request, with the same
     * body, and parses a price response.
     */
    public final Runnable createPaymentAction() {
        if (getActivity() instanceof TopUpActivity) {
            return new Runnable() {
                @Override
                public void run() {
                    ApiTask request = RequestFactory.topupCreditCard(topUpRequest);
                    request.listener = new BaseResponseHandler(CreditCardsFragment.this) {
                        @Override
                        public void onSuccess(Object data) {
                            final ResponseFetchPrice res = (ResponseFetchPrice) data;

                            // The fetched price is copied into the same topUpRequest object with
                            // fetch-price turned off, so a later send of it carries the quoted
                            // price instead of asking for one.
                            topUpRequest.setPrice(res.getPrice());
                            topUpRequest.setFetchPrice(false);
                            if (res.getUrlData() != null)
                                topUpRequest.setUrlDataId(res.getUrlData().getId());

                            showConfirmDialog(CreditCardsFragment.this, res.getDialog(), res.getButtonNo(),
                                    res.getButtonYes(), new FetchPriceRunnable(CreditCardsFragment.this, res));
                        }
                    };
                    request.executeAsync();
                }
            };
        } else {
            return new Runnable() {
                @Override
                public void run() {
                    // Cloning leaves the template's own listener and type untouched, so it can be
                    // reused on later attempts.
                    ApiTask request = CreditCardsFragment.this.request.clone();
                    // The double cast through the raw TypeReference fits a ResponseFetchPrice
                    // parser into the field's Response<?> type.
                    request.typeRef = (com.fasterxml.jackson.core.type.TypeReference<Response<?>>) (com.fasterxml.jackson.core.type.TypeReference)
                            new com.fasterxml.jackson.core.type.TypeReference<Response<ResponseFetchPrice>>() {};
                    request.listener = new BaseResponseHandler(CreditCardsFragment.this) {
                        @Override
                        public void onSuccess(Object data) {
                            final ResponseFetchPrice res = (ResponseFetchPrice) data;
                            showConfirmDialog(CreditCardsFragment.this, res.getDialog(), res.getButtonNo(),
                                    res.getButtonYes(), new PaymentResultRunnable(CreditCardsFragment.this, res));
                        }
                    };
                    // The body comes from the template, so a security code written into it by
                    // continueWithCard or onRechargeRequested is sent.
                    request.setBody(CreditCardsFragment.this.request.getBody());
                    request.executeAsync();
                }
            };
        }
    }

    /**
     * A null list becomes an empty one before it reaches the adapter. The adapter gets the same
     * list object, so later inserts into adapter.cards also change cards.
     */
    public final void refreshCards() {
        if (cards == null)
            cards = new ArrayList<>();
        adapter.cards = cards;
        adapter.notifyDataSetChanged();
        updateEmptyState();
        updateSelectLabel();
    }

    /**
     * Outside menu mode visibility is left as the layout set it.
     */
    public final void updateEmptyState() {
        if (forMenu) {
            if (adapter.getItemCount() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The select_cc text has "*" replaced by "s" for two or more cards and removed for one. For
     * example, 3 cards gives the plural form, 1 card the singular, and 0 cards switches to
     * add_new_cc.
     */
    public final void updateSelectLabel() {
        if (forMenu) {
            addButton.setVisibility(View.GONE);
            selectLabel.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            if (adapter.getItemCount() <= 0)
                ((TextView) selectLabel).setText(R.string.add_new_cc);
            else {
                String label = getString(R.string.select_cc).replace("*",
                        adapter.getItemCount() > 1 ? "s" : "");
                ((TextView) selectLabel).setText(label);
            }
        }
    }

    /**
     * With a cached code for this card id, the code is written into whichever request will be sent
     * and payment starts at once. With no cached code a dialog asks for it, and this fragment's
     * onRechargeRequested finishes the same steps. Cards with no code requirement go straight to
     * payment.
     */
    public static void continueWithCard(CreditCardsFragment fragment, ResponseCreditCards card) {
        if (card.isSecurityCodeRequired()) {
            String ccv = fragment.ccvs.get(card.getCreditCardId());
            if (ccv == null) {
                DirectRechargeDialog.newInstance(card.getSecurityCodeLabel(), card.getSecurityCodeHint(),
                        fragment.getString(R.string.cancel), card.getSecurityCodeButton(),
                        card.getSecurityCodeInputType(), true, false)
                        .show(fragment.getChildFragmentManager(), "phone_dialog");
            } else {
                if (fragment.getActivity() instanceof TopUpActivity)
                    fragment.topUpRequest.setCreditCardSecurityCode(ccv);
                else
                    ((RequestBaseSale) fragment.request.getBody()).setCreditCardSecurityCode(ccv);
                fragment.createPaymentAction().run();
            }
        } else
            fragment.createPaymentAction().run();
    }

    /**
     * Shows the dialog with an empty title; the action is handed to ConfirmDialogListener, which
     * runs it only on a false result.
     */
    public static void showConfirmDialog(CreditCardsFragment fragment, String message, String noButton,
                                         String yesButton, Runnable action) {
        UiUtils.showConfirmDialog("", message, noButton, yesButton, fragment.getContext(),
                new ConfirmDialogListener(fragment, action));
    }

    /**
     * Only request code 123 with result code 2 and a "card" extra is handled. Any other result
     * leaves the list unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null)
            if (requestCode == 123 && resultCode == 2) {
                if (data.hasExtra("card")) {
                    final ResponseCreditCards card = (ResponseCreditCards) data.getSerializableExtra("card");
                    // The returned code is cached only when openAddCard asked for it and the card
                    // needs one; an existing entry for that id is kept, not overwritten.
                    if (saveCcv && card.isSecurityCodeRequired()) {
                        Long id = card.getCreditCardId();
                        String ccv = data.getStringExtra("ccv");
                        if (ccvs == null)
                            ccvs = new HashMap<>();
                        if (!ccvs.containsKey(id))
                            ccvs.put(id, ccv);
                    }
                    if (adapter != null) {
                        if (card != null) {
                            // the first card added becomes the selected one
                            if (adapter.cards.isEmpty())
                                adapter.selectedCard = card;
                            // The new card goes to position 0, the top of the list.
                            adapter.cards.add(0, card);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // Label and empty view are recomputed because the count may have gone from
                    // zero to one.
                    updateSelectLabel();
                    updateEmptyState();
                    // Waits for the next layout pass so the rebuilt rows exist, then clicks the
                    // first attached row through the adapter's own click handling. The listener
                    // removes itself first, so it fires once.
                    recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    CreditCardAdapter.CreditCardHolder holder =
                                            (CreditCardAdapter.CreditCardHolder)
                                                    recyclerView.getChildViewHolder(recyclerView.getChildAt(0));
                                    holder.parentLayout.performClick();
                                }
                            });
                }
            }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host does not implement FragmentListener.
        if (context instanceof FragmentListener) {
            listener = (FragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select: {
                // Select with no chosen card only shows a toast.
                if (adapter.selectedCard == null) {
                    Toast.makeText(getContext(), "Please select a Credit Card", Toast.LENGTH_SHORT).show();
                } else if (!forMenu)
                    continueWithCard(this, adapter.selectedCard);
                break;

            }
            case R.id.add:
                // Add always asks for the new card's code to be cached.
                openAddCard(true);
                break;
        }
    }

    /**
     * Every argument is optional and read only if its key is present, so missing keys keep the
     * field defaults.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("isForMenu"))
                forMenu = getArguments().getBoolean("isForMenu");
            if (getArguments().containsKey("itemId"))
                itemId = getArguments().getString("itemId");
            if (getArguments().containsKey("amount"))
                amount = getArguments().getString("amount");
            if (getArguments().containsKey("currencyId"))
                currencyId = getArguments().getInt("currencyId");
            if (getArguments().containsKey("type"))
                getArguments().getString("type");
            if (getArguments().containsKey("request"))
                request = (ApiTask) getArguments().getSerializable("request");

        }
        new StringBuilder("request = ").append(request).append(" bundle is = ").append(savedInstanceState).toString();

        // Restored cards make onViewCreated skip the network load. Security codes are not saved,
        // so the map starts empty.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("mTopUpRequest"))
                topUpRequest = ((AccountCreditCardTopupRequest) savedInstanceState.getSerializable("mTopUpRequest"));
            if (savedInstanceState.containsKey("mCards"))
                cards = (ArrayList<ResponseCreditCards>) savedInstanceState.getSerializable("mCards");
        }


    }

    @Override
    public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.frag_pay_withcc;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Only non-null values are written, under the keys onCreate reads back. The cached security
     * codes are not written, so a restored list asks for them again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (topUpRequest != null)
            outState.putSerializable("mTopUpRequest", topUpRequest);
        if (cards != null)
            outState.putSerializable("mCards", cards);

    }

    /**
     * Looks up the views, attaches an adapter that starts empty, then either loads the cards or
     * shows the restored ones. Click listeners are set last, after the load has been started or
     * the restored list shown.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        selectButton = (TextView) view.findViewById(R.id.select);
        addButton = view.findViewById(R.id.add);
        selectLabel = view.findViewById(R.id.select_label);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        emptyView = view.findViewById(R.id.empty);
        adapter = new CreditCardAdapter(new ArrayList<ResponseCreditCards>(),
                new CardSelectListener(this), forMenu);
        recyclerView.setAdapter(adapter);


        // The option id comes only from a sale-request body; without one it stays null.
        Integer optionId = null;
        if (request != null && request.getBody() instanceof RequestBaseSale)
            optionId = ((RequestBaseSale) request.getBody()).getOptionId();

        if (cards == null) {
            ApiTask cardsRequest;
            // The per-item endpoint is used only when there is no option id and an itemId was
            // given; every other case posts a RequestGetCreditCards carrying the option id, which
            // may be null.
            if (optionId == null && itemId != null) {
                cardsRequest = new ApiTask(Session.instance.url + "credit-card/cards/" + itemId,
                        false);
                cardsRequest.typeRef = (com.fasterxml.jackson.core.type.TypeReference<Response<?>>) (com.fasterxml.jackson.core.type.TypeReference) new CreditCardListType();
                Session.instance.addDeviceInfo(cardsRequest);

            } else {
                RequestGetCreditCards requestGetCreditCards = new RequestGetCreditCards();
                requestGetCreditCards.setOptionId(optionId);
                cardsRequest = new ApiTask(Session.instance.url + "credit-card/cards",
                        true);
                cardsRequest.setBody(requestGetCreditCards);
                cardsRequest.typeRef = (com.fasterxml.jackson.core.type.TypeReference<Response<?>>) (com.fasterxml.jackson.core.type.TypeReference) new CreditCardListResponseType();
                Session.instance.addDeviceInfo(cardsRequest);

            }
            // The listener is set before executeAsync so the response always finds it.
            cardsRequest.listener = new BaseResponseHandler(this) {
                @Override
                public void onSuccess(Object body) {
                    List<ResponseCreditCards> newBody = (List<ResponseCreditCards>) body;
                    // This cast needs the parsed list to be an ArrayList; another List type would
                    // throw here.
                    cards = (ArrayList<ResponseCreditCards>) newBody;
                    refreshCards();
                }
            };
            cardsRequest.executeAsync();
        } else
            refreshCards();

        selectButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    /**
     * Writes the typed code into the request that will be sent and starts payment. The code is not
     * put into ccvs, so a later attempt on this card asks again.
     */
    @Override
    public void onRechargeRequested(String securityCode, String amount, DirectRechargeDialog dialog,
                                    boolean firstTime) {
        dialog.dismiss();
        if (this.getActivity() instanceof TopUpActivity)
            topUpRequest.setCreditCardSecurityCode(securityCode);
        else
            ((RequestBaseSale) request.getBody()).setCreditCardSecurityCode(securityCode);
        createPaymentAction().run();
    }

    @Override
    public void onCancelled() {

    }
}
