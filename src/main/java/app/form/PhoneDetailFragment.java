/*
 * Shows one phone sale item and turns the buyer's choices into a delivery order. The item comes in
 * as a serialized PhoneResponse argument. onViewCreated fills the labels and builds deduplicated
 * color and capacity spinners, an image pager with dot indicators and the payment-type picker. The
 * action button then validates the delivery form and builds deliveryRequest. The order goes on
 * through a cached payment-option chooser, straight to submitPayment, or to the card screen
 * through openCreditCardPayment, whose result comes back in onActivityResult and is then
 * submitted.
 */
package app.form;

import com.fasterxml.jackson.core.type.TypeReference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.adapters.PaymentOptionAdapter;
import app.adapters.RadioListAdapter;
import app.cache.DefaultCacheTag;
import app.cache.DiskCache;
import app.http.ApiTask;
import app.location2.BaseLocationFragment;
import app.net.callback.BaseResponseHandler;
import app.prefs.ServerConfig;
import app.session.Session;
import app.ui.extras.ColorOptionAdapter;
import app.ui.payment.ExternalPaymentDelegate;
import app.ui.payment.UiUtils;
import app.widgets.KeyboardVisibilityListener;
import app.widgets.RangeInputFilter;
import app.util.RequestFactory;
import app.util.StringUtils;

import com.garsator.android.network.bean.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import money.whish.android.R;
import money.whish.android.activity.AccountDetailsAcivityNew;
import money.whish.android.activity.PayWithCreditCardActivity;
import money.whish.android.request.RequestDeliverDetails;
import money.whish.android.request.SaleItemDeliveryRequest;
import money.whish.android.response.ItemDataResponse;
import money.whish.android.response.PaymentOption;
import money.whish.android.response.PhoneOption;
import money.whish.android.response.PhonePrice;
import money.whish.android.response.PhoneResponse;
import money.whish.android.response.Response3dSecureCreditCard;
import money.whish.android.response.ResponseTopupCreditCard;
import money.whish.android.widget.RtlGridLayoutManager;

/**
 * Location handling comes from BaseLocationFragment, which reports fixes through onLocationFound.
 * The host activity must implement PhoneDetailListener, because onAttach rejects any other
 * context. deliveryRequest is the one piece of state kept across recreation, through
 * onSaveInstanceState and onCreate.
 */
public class PhoneDetailFragment<itemDataResponse> extends BaseLocationFragment implements ImageFragment.ImageFragmentListener {
    @Override
    public int getLayoutResource(Bundle savedInstanceState) {

        return R.layout.fragment_phone;
    }

    /**
     * Copy of the item-level image URLs, taken in onCreate. It is the fallback gallery whenever
     * the selected price entry has no images of its own.
     */
    public ArrayList<String> defaultImages;

    /**
     * Both spinner adapters receive the full price list as well as their names. The last
     * constructor flag is true only for the color adapter.
     */
    public ColorOptionAdapter colorAdapter;
    public ColorOptionAdapter capacityAdapter;

    public boolean skipAddressLine2 = false;

    /**
     * Tracks which image list the pager shows: defaultImages or the images of a price entry.
     */
    public List<String> currentImages = new ArrayList<>();

    public ViewPager imagePager;

    public LinearLayout indicatorLayout;

    /**
     * Kept as a field and built only when it is still null, so a view recreated for the same
     * fragment instance reuses the existing adapter instead of rebuilding it from the first price.
     */
    public FragmentPagerAdapter pagerAdapter;

    /**
     * Source of every label, price, quantity rule and option on screen. onCreate reads it from the
     * "phones" argument, and onViewCreated assumes it is present.
     */
    public PhoneResponse phoneResponse;
    /**
     * Built fresh on each valid button press. It is then amended by onActivityResult before
     * submitPayment sends it, and saved under "request" across instance-state changes.
     */
    public SaleItemDeliveryRequest deliveryRequest;

    public EditText addressLine1Input, addressLine2Input, phoneInput, fullNameInput, quantityInput;
    public TextView colorLabel, capacityLabel, quantityLabel, priceValue, typesDropdown, priceLabel;

    public Button actionButton;

    public LinearLayout addressLayout;

    /**
     * Exists only when the item has five or more payment types. It then holds one clickable row
     * per option.
     */
    public PopupWindow typesPopup;

    public TextView descriptionView, shareLocationView;

    /**
     * Unique color and capacity names in first-seen order of the price list. A size of one locks
     * the matching spinner.
     */
    public List<String> colorNames;
    public List<String> capacityNames;

    public Spinner capacitySpinner, colorSpinner;

    /**
     * Callback contract with the host activity. It receives each location fix and any delivery
     * response that carries a URL.
     */
    public interface PhoneDetailListener {
        void onLocationUpdated(Location location);

        void onCreditCardTopupResult(ResponseTopupCreditCard response);


    }


    /**
     * Set in onAttach and cleared in onDetach, so it is null while the fragment is detached.
     */
    public PhoneDetailListener listener;


    /**
     * Reads the item and the restored request before any view exists. onViewCreated relies on
     * phoneResponse having been set here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The argument key "phones" must hold a PhoneResponse. Any other Serializable fails
            // the cast.
            phoneResponse = (PhoneResponse) getArguments().getSerializable("phones");
            defaultImages = new ArrayList<>();
            defaultImages.addAll(phoneResponse.getData().getImages());
            phoneResponse.getData().getImages().toString();
        }
        if (savedInstanceState != null) {
            // Restores the request built before a configuration change or process death, using the
            // same "request" key that onSaveInstanceState writes.
            this.deliveryRequest = (SaleItemDeliveryRequest) savedInstanceState.getSerializable("request");
        }
    }


    /**
     * Binds every view, then fills labels from phoneResponse and wires quantity, pricing,
     * spinners, pager, payment options, location link and banner. The order matters in places: the
     * quantity price watcher is attached only after the initial setText, and the pager listeners
     * before setAdapter.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        imagePager = (ViewPager) v.findViewById(R.id.pager);
        indicatorLayout = (LinearLayout) v.findViewById(R.id.llindicators);
        descriptionView = (TextView) v.findViewById(R.id.description);


        capacityLabel = (TextView) v.findViewById(R.id.textcapacity);
        quantityLabel = (TextView) v.findViewById(R.id.textquantity);
        typesDropdown = (TextView) v.findViewById(R.id.types_dropdown);
        quantityInput = (EditText) v.findViewById(R.id.quantity);
        colorLabel = (TextView) v.findViewById(R.id.textcolor);
        priceLabel = (TextView) v.findViewById(R.id.textprice);
        priceValue = (TextView) v.findViewById(R.id.valueprice);
        actionButton = (Button) v.findViewById(R.id.button);

        // A null tag means no payment type has been chosen yet. The click handler checks for that
        // before anything else.
        actionButton.setTag(null);
        capacitySpinner = (Spinner) v.findViewById(R.id.spinnercapacity);
        colorSpinner = (Spinner) v.findViewById(R.id.spinnercolor);
        addressLayout = (LinearLayout) v.findViewById(R.id.addressll);
        shareLocationView = (TextView) v.findViewById(R.id.sharelocation);
        addressLine1Input = (EditText) v.findViewById(R.id.address1);
        addressLine1Input.setHint(getResources().getString(R.string.address_line1));
        addressLine2Input = (EditText) v.findViewById(R.id.address2);
        addressLine2Input.setHint(getResources().getString(R.string.address_line2));
        phoneInput = (EditText) v.findViewById(R.id.phone);
        phoneInput.setHint(getResources().getString(R.string.phone_number));
        fullNameInput = (EditText) v.findViewById(R.id.fullname);
        fullNameInput.setHint(getResources().getString(R.string.full_name));
        // Each delivery field clears its own error as soon as the user edits it.
        phoneInput.addTextChangedListener(new ClearErrorWatcher(phoneInput));
        addressLine1Input.addTextChangedListener(new ClearErrorWatcher(addressLine1Input));
        addressLine2Input.addTextChangedListener(new ClearErrorWatcher(addressLine2Input));
        fullNameInput.addTextChangedListener(new ClearErrorWatcher(fullNameInput));
        // Opens the payment-type popup. This is used only when there are five or more options.
        typesDropdown.setOnClickListener(new TypesDropdownListener(this));


        final LinearLayout colorLayout = (LinearLayout) v.findViewById(R.id.colorspinnerll);
        final LinearLayout capacityLayout = (LinearLayout) v.findViewById(R.id.capspinnnerll);


        // A fixed quantity, for example min = max = 1, makes the field read-only. The range filter
        // and focus handling below are then never installed.
        if (phoneResponse.getData().getQuantity().getMax() == phoneResponse.getData().getQuantity().getMin()) {
            quantityInput.setEnabled(false);
            quantityInput.setFocusable(false);
        }
        if (quantityInput.isEnabled()) {
            // Restricts typed input to the item's min..max quantity range.
            quantityInput.setFilters(new InputFilter[]{new RangeInputFilter(phoneResponse.getData().getQuantity().getMin(), phoneResponse.getData().getQuantity().getMax())});
            quantityInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // When focus leaves an empty field, the default quantity is written back, so
                    // the field is not left blank.
                    if (!hasFocus) {
                        if (StringUtils.isEmpty(quantityInput)) {
                            quantityInput.setText(String.valueOf(phoneResponse.getData().getQuantity().getDefaultQuantity()));

                        }
                    }
                }
            });
        }

        // Showing the keyboard for the quantity field clears an editable quantity so the user can type a new one. Hiding
        // it with the field still empty puts back the default quantity.
        KeyboardVisibilityListener.attach(getActivity(), new KeyboardVisibilityListener.KeyboardVisibilityCallback() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (quantityInput.isEnabled()) {
                    if (visible && quantityInput.hasFocus()) {
                        quantityInput.setText("");
                    } else {
                        if (StringUtils.isEmpty(quantityInput)) {
                            quantityInput.setText(String.valueOf(phoneResponse.getData().getQuantity().getDefaultQuantity()));
                        }
                    }
                }
            }
        });
        // The currency symbol comes from server configuration, not from the item.
        TextView currencyView = (TextView) v.findViewById(R.id.currency);
        currencyView.setText(ServerConfig.instance.currency);
        descriptionView.setText(phoneResponse.getData().getName());
        priceLabel.setText(phoneResponse.getData().getPriceLabel());
        // The first shown price is the first price entry's unit price, before the quantity watcher
        // below takes over.
        priceValue.setText(UiUtils.formatAmount(phoneResponse.getData().getPrices().get(0).getPrice()));
        capacityLabel.setText(phoneResponse.getData().getCapacityLabel());
        quantityLabel.setText(phoneResponse.getData().getQuantity().getLabel());
        colorLabel.setText(phoneResponse.getData().getColorLabel());
        // Runs before the price TextWatcher is attached, so this initial text does not trigger a
        // recalculation.
        quantityInput.setText(String.valueOf(phoneResponse.getData().getQuantity().getDefaultQuantity()));
        actionButton.setText(phoneResponse.getData().getButton());
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Order of checks: payment type chosen, then all required fields filled, then a
                // location available. Only then is the request built.
                if (actionButton.getTag() == null) {
                    Toast.makeText(actionButton.getContext(), R.string.choose_payment_option, Toast.LENGTH_SHORT).show();
                } else if (!StringUtils.isEmpty(fullNameInput) && !StringUtils.isEmpty(addressLine1Input) && (!StringUtils.isEmpty(addressLine2Input) || skipAddressLine2) && !StringUtils.isEmpty(phoneInput)) {
                    fullNameInput.setError(null);
                    phoneInput.setError(null);
                    addressLine2Input.setError(null);
                    addressLine1Input.setError(null);

                    // When ensureLocation returns false, the click stops here and no request is
                    // built. The user can press again once a location is available.
                    if (!callbacks.ensureLocation(true)) {
                        return;
                    }

                    ((PhoneOption) actionButton.getTag()).toString();

                    deliveryRequest = new SaleItemDeliveryRequest();

                    RequestDeliverDetails details = new RequestDeliverDetails();
                    details.setAddress1(addressLine1Input.getText().toString());
                    details.setAddress2(addressLine2Input.getText().toString());
                    details.setName(fullNameInput.getText().toString());
                    details.setPhone(phoneInput.getText().toString());
                    // Missing coordinates in the session are sent as 0.
                    details.setLatitude(Session.instance.lastLatitude == null ? 0 : Session.instance.lastLatitude);
                    details.setLongitude(Session.instance.lastLongitude == null ? 0 : Session.instance.lastLongitude);
                    deliveryRequest.setDelivery(details);
                    // An empty quantity field counts as one item. Otherwise the trimmed text is
                    // parsed, for example " 3" gives 3.
                    deliveryRequest.setNumberOfItems(StringUtils.isEmpty(quantityInput) ? 1 : Integer.valueOf(quantityInput.getText().toString().trim()));

                    String selectedColor = (String) colorSpinner.getSelectedItem();
                    String selectedCapacity = (String) capacitySpinner.getSelectedItem();
                    List<PhonePrice> prices = phoneResponse.getData().getPrices();
                    // The loop has no break, so the last price entry matching both the selected
                    // color and capacity sets the id. The id stays 0 when nothing matches.
                    int priceId = 0;
                    for (int i = 0; i < prices.size(); i++) {
                        if (selectedColor.equals(prices.get(i).getColor().getName()) && selectedCapacity.equals(prices.get(i).getCapacity())) {
                            priceId = prices.get(i).getId();
                        }
                    }
                    deliveryRequest.setPriceId(priceId);
                    deliveryRequest.setPaymentOptionId(((PhoneOption) actionButton.getTag()).getId());
                    ((PhoneOption) actionButton.getTag()).getId();

                    // Runs after the optional confirmation dialog. It decides between the
                    // payment-option chooser, the card screen and a direct submit.
                    final Runnable proceed = new Runnable() {
                        @Override
                        public void run() {

                            String selectedColor = (String) colorSpinner.getSelectedItem();

                            String selectedCapacity = (String) capacitySpinner.getSelectedItem();

                            // Unlike the priceId loop, this one stops at the first matching price
                            // entry.
                            PhonePrice phonePrice = null;
                            for (int i = 0; i < phoneResponse.getData().getPrices().size(); i++) {
                                if (selectedColor.equals(phoneResponse.getData().getPrices().get(i).getColor().getName()) && selectedCapacity.equals(phoneResponse.getData().getPrices().get(i).getCapacity())) {
                                    phonePrice = phoneResponse.getData().getPrices().get(i);
                                    break;
                                }
                            }
                            // Per-option prices are keyed by payment option id. Without them the
                            // chooser is skipped and the credit-card check below decides.
                            if (phonePrice != null && phonePrice.getPrices() != null) {
                                HashMap<Integer, String> optionPrices = phonePrice.getPrices();
                                String optionType = ((PhoneOption) actionButton.getTag()).getId();
                                PhonePaymentOptionCallback callback = new PhonePaymentOptionCallback(PhoneDetailFragment.this);
                                AlertDialog dialog = new AlertDialog.Builder(callbacks).create();
                                View dialogView = LayoutInflater.from(callbacks).inflate(R.layout.dialog_payment_options, null);
                                RecyclerView recycler = (RecyclerView) dialogView.findViewById(R.id.recycler);
                                recycler.setLayoutManager(new LinearLayoutManager(callbacks, LinearLayoutManager.VERTICAL, false));
                                // Payment options are read from the disk cache under
                                // "paymentOptions". They are kept only if this price entry lists
                                // their id and their type equals the chosen payment type's id.
                                // Each kept option gets the price from the map.
                                ArrayList cachedOptions = (ArrayList) (Serializable) StringUtils.getCached(DiskCache.instance, "paymentOptions", new DefaultCacheTag());
                                ArrayList<PaymentOption> options = new ArrayList<>();
                                for (int i = 0; i < cachedOptions.size(); i++) {
                                    PaymentOption option = (PaymentOption) cachedOptions.get(i);
                                    if (optionPrices.containsKey(option.getId()) && optionType.equals(option.getType())) {
                                        option.setPrice(optionPrices.get(option.getId()));
                                        options.add(option);
                                    }
                                }
                                // Set true whenever the filtered list is non-empty, whichever
                                // branch runs next, so the fallback below only runs for an empty
                                // list.
                                boolean handled = false;
                                if (!options.isEmpty()) {
                                    ServerConfig config = ServerConfig.instance;
                                    PaymentOption savedOption;
                                    boolean available;
                                    // The saved payment option skips the chooser when it is offered for this item
                                    if (config.defaultPaymentId != -1 && config.userToggle != null && config.userToggle) {
                                        savedOption = UiUtils.findPaymentOptionById(ServerConfig.instance.defaultPaymentId);
                                        available = false;
                                        if (savedOption != null) {
                                            for (int i = 0; i < options.size(); i++) {
                                                if (options.get(i).getId() == savedOption.getId()) {
                                                    available = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (available) {
                                            // An "external" saved option goes through
                                            // RequestFactory's external flow. Any other type is
                                            // passed straight to the callback, as if picked in the
                                            // dialog.
                                            if ("external".equals(savedOption.getType())) {
                                                RequestFactory.handleExternalPayment(savedOption, callbacks, callback);
                                            } else {
                                                callback.onPaymentOptionSelected(savedOption);
                                            }
                                        }
                                    } else {
                                        available = false;
                                        savedOption = null;
                                    }
                                    // The chooser dialog appears when there is no usable saved
                                    // option: none configured, not found, or not offered for this
                                    // item.
                                    if (savedOption == null || !available) {
                                        recycler.setAdapter(new PaymentOptionAdapter(options, new ExternalPaymentDelegate(dialog, callbacks, callback)));
                                        dialog.setView(dialogView);
                                        dialog.show();
                                    }
                                    handled = true;
                                }
                                if (!handled) {
                                    // "creditcard", after trimming, opens the card screen. Every
                                    // other payment type submits directly.
                                    if ("creditcard".equals(((PhoneOption) actionButton.getTag()).getId().trim())) {
                                        openCreditCardPayment(PhoneDetailFragment.this);
                                    } else {
                                        submitPayment();
                                    }

                                }
                            } else {
                                if ("creditcard".equals(((PhoneOption) actionButton.getTag()).getId().trim())) {
                                    openCreditCardPayment(PhoneDetailFragment.this);
                                } else {
                                    submitPayment();
                                }
                            }
                        }
                    };
                    // Items that need confirmation mark the request with "app" and fill the dialog
                    // text placeholders with name, quantity, literal braces and the displayed
                    // price text.
                    if (phoneResponse.getData().confirmSale()) {
                        deliveryRequest.setConfirmation("app");
                        String message = phoneResponse.getData().getConfirmationDialog().getMessage().replace(ItemDataResponse.PLACEHOLDER_TARGET, phoneResponse.getData().getName()).replace(ItemDataResponse.PLACEHOLDER_QUANTITY, "" + deliveryRequest.getNumberOfItems()).replace(ItemDataResponse.PLACEHOLDER_CLOSING_CURLY_BRACE, "}").replace(ItemDataResponse.PLACEHOLDER_OPENING_CURLY_BRACE, "{").replace(ItemDataResponse.PLACEHOLDER_PRICE, priceValue.getText().toString());
                        UiUtils.showConfirmDialog(phoneResponse.getData().getConfirmationDialog().getTitle(), message, phoneResponse.getData().getConfirmationDialog().getNo(), phoneResponse.getData().getConfirmationDialog().getYes(), getContext(), new UiUtils.ConfirmListener() {
                            @Override
                            public void onClick(boolean pressedCancel) {
                                // Only the confirm button continues. Cancel leaves deliveryRequest
                                // built but unsent.
                                if (!pressedCancel) {
                                    proceed.run();
                                }
                            }
                        });
                    } else {
                        proceed.run();
                    }
                } else {
                    if (StringUtils.isEmpty(fullNameInput)) {
                        fullNameInput.setError(getString(R.string.error_name));
                    }
                    if (StringUtils.isEmpty(addressLine1Input)) {
                        addressLine1Input.setError(getString(R.string.error_address1));
                    }
                    if (StringUtils.isEmpty(addressLine2Input) && !skipAddressLine2) {
                        addressLine2Input.setError(getString(R.string.error_address2));
                    }
                    if (StringUtils.isEmpty(phoneInput)) {
                        phoneInput.setError(getString(R.string.error_phone));
                    }
                }
            }
        });


        // The whole share-location string is one clickable span that requests a location.
        String tos = getString(R.string.share_location);
        SpannableString clickableString = new SpannableString(tos);
        ClickableSpan termsClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onLocationRequested(true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                // Draws the link underlined in grey_dark instead of the default link color.
                ds.setColor(getActivity().getResources().getColor(R.color.grey_dark));
            }

        };
        quantityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes the total from the current spinner selections and the new quantity,
                // for example a 500 unit price and quantity 3 gives 1500.
                priceValue.setText(UiUtils.formatAmount(calculateTotal((String) colorSpinner.getSelectedItem(), (String) capacitySpinner.getSelectedItem())));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        clickableString.setSpan(termsClick, 0, tos.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        shareLocationView.setText(clickableString);
        shareLocationView.setMovementMethod(LinkMovementMethod.getInstance());
        // Transparent highlight so tapping the link does not flash a colored background.
        shareLocationView.setHighlightColor(Color.TRANSPARENT);

        colorNames = new ArrayList<>();
        capacityNames = new ArrayList<>();
        // Collects one color and one capacity per price entry. Empty or null color names are
        // dropped, while capacity names are added as they are.
        for (int i = 0; i < phoneResponse.getData().getPrices().size(); i++) {

            String colorName = phoneResponse.getData().getPrices().get(i).getColor().getName();

            String capacityName = phoneResponse.getData().getPrices().get(i).getCapacity();

            String hexColor = phoneResponse.getData().getPrices().get(i).getColor().getHex();

            String hexColor2 = phoneResponse.getData().getPrices().get(i).getColor().getHex();

            if (colorName != null) {
                if (!colorName.isEmpty()) {
                    colorNames.add(colorName);
                }
            }

            capacityNames.add(capacityName);


        }


        // LinkedHashSet removes duplicates but keeps first-seen order, so colors [Black, Black,
        // White] become [Black, White].
        LinkedHashSet<String> hashSet = new LinkedHashSet<>(colorNames);
        colorNames.clear();
        colorNames.addAll(hashSet);

        final LinkedHashSet<String> hashSet2 = new LinkedHashSet<>(capacityNames);
        capacityNames.clear();
        capacityNames.addAll(hashSet2);


        capacityAdapter = new ColorOptionAdapter<String>(capacitySpinner.getContext(), R.layout.custom_dropdown_spinner, capacityNames, phoneResponse.getData().getPrices(), false);
        capacitySpinner.setAdapter(capacityAdapter);
        // With a single capacity the arrow is hidden and every touch is consumed, so the spinner
        // cannot open.
        if (capacityNames.size() == 1) {
            v.findViewById(R.id.arrowcap).setVisibility(View.GONE);
            capacitySpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        // The spinner context of the capacity spinner is used here too, since both spinners share
        // one host.
        colorAdapter = new ColorOptionAdapter<String>(capacitySpinner.getContext(), R.layout.custom_dropdown_spinner, colorNames, phoneResponse.getData().getPrices(), true);
        colorSpinner.setAdapter(colorAdapter);
        if (colorNames.size() == 1) {
            v.findViewById(R.id.arrowcolor).setVisibility(View.GONE);
            colorSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        capacityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The surrounding row opens the spinner only when there is a real choice, matching
                // the touch lock above.
                if (capacityNames.size() > 1) {
                    capacitySpinner.performClick();
                }
            }
        });
        colorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (colorNames.size() > 1) {
                    colorSpinner.performClick();
                }
            }
        });
        // Preselects the capacity and color of the first price entry, so the spinners agree with
        // the first price shown above.
        String selectedItem = phoneResponse.getData().getPrices().get(0).getCapacity();

        String color = phoneResponse.getData().getPrices().get(0).getColor().getName();
        for (int z = 0; z < capacitySpinner.getAdapter().getCount(); z++) {
            if (capacitySpinner.getAdapter().getItem(z) == selectedItem) {
                capacitySpinner.setSelection(z);
                break;
            }
        }

        for (int z = 0; z < colorSpinner.getAdapter().getCount(); z++) {
            if (colorSpinner.getAdapter().getItem(z) == color) {
                colorSpinner.setSelection(z);
                break;
            }
        }

        // The selection listeners are attached after the initial setSelection calls.
        colorSpinner.setOnItemSelectedListener(new ColorSelectListener(this));

        capacitySpinner.setOnItemSelectedListener(new CapacitySelectListener(this));

        // Registered before setAdapter below, so the first adapter assignment already builds the
        // indicator dots.
        ViewPager.OnAdapterChangeListener listener = new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                updateIndicators(PhoneDetailFragment.this);
            }
        };
        imagePager.addOnAdapterChangeListener(listener);


        imagePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators(PhoneDetailFragment.this);
            }
        });

        // The first gallery follows the first price entry. Its own images are used when it has
        // any, otherwise the item-level defaults.
        if (pagerAdapter == null) {

            if (phoneResponse.getData().getPrices().get(0).getImages() == null || phoneResponse.getData().getPrices().get(0).getImages().isEmpty()) {
                currentImages = defaultImages;
                pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        // Removes the page fragment instead of the adapter's default detach. A
                        // later adapter would otherwise find an old fragment under the same
                        // position tag and show stale images.
                        FragmentManager manager = getChildFragmentManager();
                        FragmentTransaction trans = manager.beginTransaction();
                        trans.remove((Fragment) object);
                        trans.commitNow();
                    }

                    @Override
                    public int getCount() {
                        return defaultImages.size();
                    }

                    @Override
                    public Fragment getItem(int position) {
                        return ImageFragment.newInstance(defaultImages.get(position));
                    }

                    @Override
                    public int getItemPosition(Object object) {
                        // POSITION_NONE makes the pager drop and recreate every page on
                        // notifyDataSetChanged.
                        return POSITION_NONE;
                    }
                };
            } else {
                currentImages = phoneResponse.getData().getPrices().get(0).getImages();
                pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        FragmentManager manager = getChildFragmentManager();
                        FragmentTransaction trans = manager.beginTransaction();
                        trans.remove((Fragment) object);
                        trans.commitNow();
                    }

                    @Override
                    public int getCount() {
                        return phoneResponse.getData().getPrices().get(0).getImages().size();
                    }

                    @Override
                    public Fragment getItem(int position) {
                        return ImageFragment.newInstance(phoneResponse.getData().getPrices().get(0).getImages().get(position));
                    }

                    @Override
                    public int getItemPosition(Object object) {
                        return POSITION_NONE;
                    }
                };
            }
        }
        pagerAdapter.notifyDataSetChanged();

        imagePager.setAdapter(pagerAdapter);
        // Payment types are shown only when the item has any. Under five they appear as a
        // two-column radio grid, otherwise as a dropdown with a popup list.
        if (phoneResponse.getData().getOptions() != null && !phoneResponse.getData().getOptions().isEmpty()) {
            RecyclerView view = (RecyclerView) v.findViewById(R.id.recycler);

            if (phoneResponse.getData().getOptions().size() < 5) {

                RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(getContext(), 2);
                // Right-to-left grid order is used whenever the session language is not English.
                layoutManager.rtl = !Session.instance.isEnglish();

                view.setLayoutManager(layoutManager);
                view.setAdapter(new RadioListAdapter<PhoneOption>((ArrayList) phoneResponse.getData().getOptions(), new PhoneOptionSelectedListener(this), true));
            } else {
                typesDropdown.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                LinearLayout container = (LinearLayout) inflater.inflate(R.layout.view_popup_types_parent, null);

                // In the dropdown mode the first option is chosen at once. Its label, button text,
                // tag and price are applied and the address fields are shown.
                typesDropdown.setText(phoneResponse.getData().getOptions().get(0).getLabel());
                addressLayout.setVisibility(View.VISIBLE);
                actionButton.setText(phoneResponse.getData().getOptions().get(0).getButton());
                actionButton.setTag(phoneResponse.getData().getOptions().get(0));


                // Here the shown price is the option's own price added to the color, capacity and
                // quantity total.
                priceValue.setText(UiUtils.formatAmount(phoneResponse.getData().getOptions().get(0).getPrice() + calculateTotal((String) colorSpinner.getSelectedItem(), (String) capacitySpinner.getSelectedItem())));


                for (int i = 0; i < phoneResponse.getData().getOptions().size(); i++) {
                    View item = inflater.inflate(R.layout.view_popup_types, null);
                    final TextView itemTextView = (TextView) item.findViewById(R.id.type);
                    // Each row keeps its index as tag, and its click listener gets the same index.
                    itemTextView.setTag(i);
                    itemTextView.setText(phoneResponse.getData().getOptions().get(i).getLabel());
                    itemTextView.setOnClickListener(new PhoneOptionClickListener(this, i));
                    container.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                typesPopup = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                typesPopup.setOutsideTouchable(true);
                typesPopup.setOnDismissListener(new PopupDismissListener4(this));
            }
        }

        // An inactive item leaves the whole screen disabled, although the content is still shown.
        if (!phoneResponse.isActive()) {


            UiUtils.disableGroup((ViewGroup) v.findViewById(R.id.parent));

        }
        RelativeLayout banner = (RelativeLayout) v.findViewById(R.id.banner);

        if (phoneResponse.getBanner() != null) {
            banner.setVisibility(View.VISIBLE);
            // Underlines only the range the banner gives through its start and end values.
            SpannableString labelText = UiUtils.underlineText(phoneResponse.getBanner().getText(), phoneResponse.getBanner().getUnderlineStart(), phoneResponse.getBanner().getUnderlineEnd());
            ((TextView) banner.findViewById(R.id.banner_text)).setText(labelText);

            // Only a banner with a non-empty action is clickable. It opens account details at
            // "verification", and request code 543 is handled in onActivityResult.
            if (phoneResponse.getBanner().getAction() != null && !phoneResponse.getBanner().getAction().isEmpty()) {
                banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), AccountDetailsAcivityNew.class);
                        intent.putExtra("showBack", true);
                        intent.putExtra("target", "verification");
                        startActivityForResult(intent, 543);
                    }
                });
            }
        } else {
            banner.setVisibility(View.GONE);
        }
        // Posted so it runs after the description view has been laid out.
        if (pending) {
            descriptionView.post(new AccessibilityNudge2(this));
        }

    }

    /**
     * Keeps one dot per pager page, with the current page drawn larger and selected. Dots are
     * rebuilt only when the page count differs from the dot count. A count of 0 or 1 leaves no
     * dots, and for three pages on page 1 the middle dot gets onSize.
     */
    public static void updateIndicators(PhoneDetailFragment fragment) {
        int margin = fragment.getResources().getDimensionPixelSize(R.dimen.padding_xsmall);
        int offSize = fragment.getResources().getDimensionPixelSize(R.dimen.size_images_indicator_off);
        int onSize = fragment.getResources().getDimensionPixelSize(R.dimen.size_images_indicator_on);

        // Dots are rebuilt only when the page count changes. Otherwise the existing views are just
        // resized.
        if (fragment.pagerAdapter.getCount() != fragment.indicatorLayout.getChildCount()) {
            fragment.indicatorLayout.removeAllViews();
            if (fragment.pagerAdapter.getCount() <= 1) return;
            for (int i = 0; i < fragment.pagerAdapter.getCount(); i++) {
                View item = new View(fragment.indicatorLayout.getContext());
                item.setBackgroundResource(R.drawable.bg_circle);
                LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(offSize, offSize);
                pm.leftMargin = margin;
                pm.rightMargin = margin;
                fragment.indicatorLayout.addView(item, pm);
            }
        }

        for (int i = 0; i < fragment.indicatorLayout.getChildCount(); i++) {

            if (i != fragment.imagePager.getCurrentItem()) {
                // Layout params are changed in place, which is why requestLayout runs after the
                // loop.
                fragment.indicatorLayout.getChildAt(i).getLayoutParams().width = offSize;
                fragment.indicatorLayout.getChildAt(i).getLayoutParams().height = offSize;
                fragment.indicatorLayout.getChildAt(i).setSelected(false);
            } else {
                fragment.indicatorLayout.getChildAt(i).getLayoutParams().width = onSize;
                fragment.indicatorLayout.getChildAt(i).getLayoutParams().height = onSize;
                fragment.indicatorLayout.getChildAt(i).setSelected(true);
            }

        }
        fragment.indicatorLayout.requestLayout();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current request, which may be null if the button was never pressed, under the
        // key that onCreate restores.
        outState.putSerializable("request", deliveryRequest);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that is not a PhoneDetailListener fails at once instead of at the
        // first callback.
        if (context instanceof PhoneDetailListener) {
            listener = (PhoneDetailListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    /**
     * Sends deliveryRequest as it stands, so it must already be built by the button handler and,
     * for card payments, amended by onActivityResult.
     */
    public final void submitPayment() {

        UiUtils.hideKeyboard(getActivity());
        ApiTask apiTask = RequestFactory.saleItemDelivery();
        apiTask.listener = new BaseResponseHandler<ResponseTopupCreditCard>(this) {
            @Override
            public void onSuccess(ResponseTopupCreditCard response) {
                // The balance refresh is requested for every successful response, before the
                // result is looked at.
                Session.instance.requestBalanceRefresh();
                // No redirect URL means the sale is done and the host activity closes. A URL is
                // handed to the host through onCreditCardTopupResult.
                if (response == null || response.getUrl() == null) {
                    getHostActivity().finish();
                } else {
                    PhoneDetailFragment.this.listener.onCreditCardTopupResult(response);
                }

            }
        };

        // The double cast fits the concrete response type into the task's Response<?> field, so
        // the body is parsed as ResponseTopupCreditCard.
        apiTask.typeRef = (TypeReference<Response<?>>) (TypeReference) new TypeReference<Response<ResponseTopupCreditCard>>() {
        };

        apiTask.setBody(deliveryRequest);

        apiTask.executeAsync();
    }

    /**
     * Rebuilds the gallery for the current color and capacity, falling back to defaultImages when
     * the matching entry has no images or no entry matches.
     */
    public final void setupImagePager() {
        if (getImagesFor((String) colorSpinner.getSelectedItem(), (String) capacitySpinner.getSelectedItem()) == null || getImagesFor((String) colorSpinner.getSelectedItem(), (String) capacitySpinner.getSelectedItem()).isEmpty()) {
            currentImages = defaultImages;
            pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    FragmentManager manager = getChildFragmentManager();
                    FragmentTransaction trans = manager.beginTransaction();
                    trans.remove((Fragment) object);
                    trans.commitNow();
                }

                @Override
                public int getCount() {
                    return defaultImages.size();
                }

                @Override
                public Fragment getItem(int position) {
                    return ImageFragment.newInstance(defaultImages.get(position));
                }

                @Override
                public int getItemPosition(Object object) {
                    return POSITION_NONE;
                }
            };
        } else {
            currentImages = getImagesFor((String) colorSpinner.getSelectedItem(), (String) capacitySpinner.getSelectedItem());
            pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    FragmentManager manager = getChildFragmentManager();
                    FragmentTransaction trans = manager.beginTransaction();
                    trans.remove((Fragment) object);
                    trans.commitNow();
                }

                @Override
                public int getCount() {
                    // Count and items are looked up again on each call from the live spinner
                    // selection, not from currentImages.
                    return getImagesFor((String) colorSpinner.getSelectedItem(), (String) capacitySpinner.getSelectedItem()).size();
                }

                @Override
                public Fragment getItem(int position) {
                    return ImageFragment.newInstance(getImagesFor((String) colorSpinner.getSelectedItem(), (String) capacitySpinner.getSelectedItem()).get(position));
                }

                @Override
                public int getItemPosition(Object object) {
                    return POSITION_NONE;
                }
            };
        }

        pagerAdapter.notifyDataSetChanged();

        imagePager.setAdapter(pagerAdapter);


    }

    /**
     * Attached to each delivery field. It clears the field's error after any edit, including
     * programmatic setText.
     */
    public class ClearErrorWatcher implements TextWatcher {
        public EditText editText;

        public ClearErrorWatcher(EditText input) {
            editText = input;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editText.setError(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates when the fragment is destroyed, if a location helper was ever
        // created.
        if (locationHelper != null) {
            locationHelper.stopLocationUpdates();
        }

    }

    /**
     * Hands a prepared delivery task and display data to the card screen. The task is passed as an
     * Intent extra, and request code 2 routes the result back to onActivityResult.
     */
    public static void openCreditCardPayment(PhoneDetailFragment fragment) {
        ApiTask apiTask = RequestFactory.saleItemDelivery();
        apiTask.setBody(fragment.deliveryRequest);
        Intent intent = new Intent(fragment.getActivity(), PayWithCreditCardActivity.class);
        intent.putExtra("request", apiTask);
        intent.putExtra("image", fragment.phoneResponse.getIcon());
        intent.putExtra("imageUrl", fragment.phoneResponse.getIconUrl());
        // Quantity prefix for the card screen, for example 3 items gives "3 x ".
        intent.putExtra("qtty", fragment.deliveryRequest.getNumberOfItems() + " x ");
        intent.putExtra("label", fragment.phoneResponse.getData().getName());
        fragment.startActivityForResult(intent, 2);
        // Slide direction follows reading direction: English enters from the right, other
        // languages from the left.
        if (Session.instance.isEnglish()) {
            fragment.getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        } else {
            fragment.getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            // No result data means nothing is submitted.
            if (data == null) return;
            long price = data.getLongExtra("price", -1L);
            long creditCardId = data.getLongExtra("cardId", -1L);

            // A missing card id (default -1) marks the payment as external.
            if (creditCardId == -1L) {
                deliveryRequest.setExternalPayment(true);
            }
            deliveryRequest.setPrice(price);
            deliveryRequest.setCreditCardId(creditCardId);
            // The optional "id" extra is stored only when present, so a missing one leaves any
            // earlier value in place.
            String urlId = data.getStringExtra("id");
            if (urlId != null) {
                deliveryRequest.setUrlDataId(urlId);
            }

            submitPayment();
        } else if (requestCode == 543 && resultCode == Activity.RESULT_OK) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onLocationFound(Location location) {
        super.onLocationFound(location);
        // The host is told about every fix first. The address lookup below is skipped if the
        // fragment has no context.
        listener.onLocationUpdated(location);
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        if (getContext() == null) {
            return;
        }
        (new AddressLookupTask(this, latitude, longitude)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns the images of the first price entry matching both color and capacity, or null when
     * none matches. The result can also be null or empty when that entry has no images.
     */
    public final List<String> getImagesFor(String color, String capacity) {

        for (int i = 0; i < phoneResponse.getData().getPrices().size(); i++) {
            if (color.equals(phoneResponse.getData().getPrices().get(i).getColor().getName()) && capacity.equals(phoneResponse.getData().getPrices().get(i).getCapacity())) {
                List<String> image = phoneResponse.getData().getPrices().get(i).getImages();
                String message = "image = " + image;
                return image;
            }
        }

        return null;

    }

    /**
     * Multiplies the first matching entry's unit price by the quantity. A null color or no match
     * gives 0, and an empty quantity uses the default quantity. For example, price 250 with
     * quantity field "2" returns 500.
     */
    public final double calculateTotal(String color, String capacity) {
        double price = 0 ;
       for(PhonePrice i: phoneResponse.getData().getPrices()){
           if (color != null && color.equals(i.getColor().getName()) && i.getCapacity().equals(capacity))
           {price = i.getPrice();
           break;}
       }
        double quantity = 1D;
        if (StringUtils.isEmpty(quantityInput)){
            quantity = quantity * phoneResponse.getData().getQuantity().getDefaultQuantity();
        }else{
            // Parses the trimmed field text, so " 4 " counts as 4.
            quantity = quantity *  Integer.valueOf(quantityInput.getText().toString().trim());
        }

        return price* quantity;
    }


}
