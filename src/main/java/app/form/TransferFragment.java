/*
 * Builds a transfer form from the TransferResponse passed in the arguments: a target field, an
 * optional country picker, and an amount field checked against the item's min, max and increment.
 * When the item has cost text, each valid amount edit posts a separate cost lookup, so the field
 * request is not touched. Submit validates again, replaces the field request, may show a
 * confirmation dialog and payment options, and then submitTransfer posts the request. An
 * insufficient-balance reply opens a card or external payment screen, whose result updates that
 * same request and resubmits it from onActivityResult. The request is kept in the instance state
 * so this works after the fragment is recreated.
 */
package app.form;

import com.fasterxml.jackson.core.type.TypeReference;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.garsator.android.network.bean.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.cache.DefaultCacheTag;
import app.cache.DiskCache;
import app.sales.activity.SalesItemDetailsDialog;
import app.http.ApiTask;
import app.location2.BaseLocationFragment;
import country.picker.Country;
import app.net.callback.BaseResponseHandler;
import app.net.callback.TransferCostHolder;
import app.picker.dialog.CountryPickerFragment;
import app.session.Session;
import app.util.StringUtils;
import app.ui.payment.UiUtils;
import app.util.RequestFactory;
import money.whish.android.R;
import money.whish.android.activity.ExternalPaymentActivity;
import money.whish.android.activity.PayWithCreditCardActivity;
import money.whish.android.request.TransferRequest;
import money.whish.android.response.ActivitySalesItemResponse;
import money.whish.android.response.ConfirmDialog;
import money.whish.android.response.InsufficientBalancePaymentOption;
import money.whish.android.response.ItemDataResponse;
import money.whish.android.response.ResponseFetchPrice;
import money.whish.android.response.ResponseTransferCost;
import money.whish.android.response.TransferResponse;

public class TransferFragment extends BaseLocationFragment implements CountryPickerFragment.CountrySelectListener, SalesItemDetailsDialog.DismissListener {

    /**
     * Shares the value 1 with PERMISSIONS_REQUEST_READ_CONTACTS, but activity results and
     * permission results arrive in separate callbacks, so the two never meet.
     */
    private static final int REQUEST_EXTERNAL_PAYMENT = 1;
    private static final int SALES_NUMBER_PICKER_REQUEST = 2;
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    /**
     * Argument key under which newInstance stores the serialized item and onCreate reads it back.
     */
    private static final String ARG_TRANSFER_ITEM = "item";

    public EditText amountInput;
    public EditText phoneNumberInput;
    public TransferFragmentListener listener;
    public TextView phoneCountryCode;
    public ImageView flag;
    public TextView price;
    public Button submit;
    public ProgressBar progressBar;
    public ResponseTransferCost transferCost;
    /**
     * Last integer parsed from the amount field; reset to 0 when the field is emptied or the
     * target is missing.
     */
    public int amount;
    /**
     * The three amount rules are read from the item in onViewCreated; a null min or max leaves
     * that side unbounded in isValidAmount.
     */
    public Double minAmount = null;
    public Double maxAmount = null;
    public Double increment = null;
    /**
     * Cleared while formatIntegerInput rewrites the amount field, so the formatting step cannot
     * start again inside itself.
     */
    public boolean canFormat = true;
    /**
     * Set while the amount watcher is running, so text changes the watcher makes itself are
     * ignored.
     */
    public boolean isUpdating = false;
    public List<String> countries;
    public ViewGroup countryCodeLayout;
    public TransferResponse transferItem;
    public ViewGroup priceLayout;
    public TextView transfer;
    /**
     * Default country from the item, used for the country code whenever the picker row is hidden.
     */
    public Country country;
    /**
     * Replaced on each submit, changed in place by payment results, and saved in the instance
     * state.
     */
    public TransferRequest request = new TransferRequest();

    public TextView contactName;

    /**
     * The result comes back to onActivityResult under REQUEST_EXTERNAL_PAYMENT. The slide
     * animation direction is mirrored when the session language is not English.
     */
    public static void openExternalPayment(TransferFragment fragment, ResponseFetchPrice fetchPrice) {
        Intent intent = new Intent(fragment.getActivity(), ExternalPaymentActivity.class);
        intent.putExtra("fetch_price", fetchPrice);
        intent.putExtra("label", fragment.transferItem.getLabel());
        fragment.startActivityForResult(intent, REQUEST_EXTERNAL_PAYMENT);
        if (Session.instance.isEnglish()) {
            fragment.getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        } else {
            fragment.getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }

    /**
     * Hands the pending transfer task itself to the card screen and uses the same request code, so
     * its result takes the same resubmit path.
     */
    public static void openCreditCardPayment(TransferFragment fragment, ApiTask task) {
        Intent intent = new Intent(fragment.getActivity(), PayWithCreditCardActivity.class);
        intent.putExtra("request", task);
        intent.putExtra("imageUrl", fragment.transferItem.getIconUrl());
        intent.putExtra("image", fragment.transferItem.getIcon());
        intent.putExtra("label", fragment.transferItem.getLabel());
        fragment.startActivityForResult(intent, REQUEST_EXTERNAL_PAYMENT);
    }

    /**
     * Only the flag and the code text change; the country field keeps the default, and submit
     * reads the code from this text while the picker row is visible.
     */
    @Override
    public void onCountrySelected(Country country) {
        String phoneCodeString = country.code;
        Integer flag = country.flagId;
        Glide.with(this.flag.getContext()).load(flag).into(this.flag);
        phoneCountryCode.setText(phoneCodeString);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handled whatever the result code is, as long as data came back; a null intent means
        // nothing to resubmit.
        if (requestCode == REQUEST_EXTERNAL_PAYMENT) {
            if (data == null) {
                return;
            }
            // Both extras fall back to -1 when absent.
            long fetchedPrice = data.getLongExtra("price", -1);
            long creditCardId = data.getLongExtra("cardId", -1);
            // A missing card id marks the payment as made outside the app.
            if (creditCardId == -1) {
                request.setExternalPayment(true);
            }
            // The price chosen on the payment screen is used as is, with no new price fetch.
            request.setFetchPrice(false);
            request.setPrice(fetchedPrice);
            request.setCreditCardId(creditCardId);
            String id = data.getStringExtra("id");

            if (id != null) {
                request.setUrlDataId(id);
            }
            // Posts the same request field that submit built, now carrying the payment details.
            submitTransfer();
        } else if (resultCode == Activity.RESULT_OK && requestCode == SALES_NUMBER_PICKER_REQUEST) {
            try {
                // getData() method will have the Content Uri of the selected contact
                Uri uri = data.getData();
                //Query the content uri
                Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
                // Any failure here, such as a null data URI or cursor or an empty result, is
                // caught by the outer catch and only printed.
                try {
                cursor.moveToFirst();
                // column index of the phone number
                int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                // Reads the number from the first row of the picked phone data row and puts it in
                // the target field.
                String phoneNumber = cursor.getString(phoneIndex);
                phoneNumberInput.setText(phoneNumber);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.fragment_transfer_old;
    }

    // The amount must lie within the optional bounds and be a multiple of the increment
    public final boolean isValidAmount(double amount) {
        // With no bounds, the amount itself must be a multiple of the increment. The 1e-05
        // tolerance absorbs tiny floating-point remainders.
        if (maxAmount == null && minAmount == null) {
            return amount % increment < 1e-05;
        } else if (maxAmount != null && minAmount != null) {
            // Steps are counted from the minimum. For min 10, max 100 and increment 5: 25 gives
            // (25-10)%5 = 0 and is valid, 27 gives 2 and is rejected, and 105 fails the max check.
            return amount >= minAmount && amount <= maxAmount && (amount - minAmount) % increment < 1e-05;
        } else if (maxAmount == null) {
            // Only a minimum, so steps are still counted from it.
            return amount >= minAmount && (amount - minAmount) % increment < 1e-05;
        } else {
            // Only a maximum, so steps are counted from zero.
            return amount <= maxAmount && (amount % increment) < 1e-05;
        }
    }

    /**
     * The item travels as a Serializable argument, so it is restored when the system recreates the
     * fragment.
     */
    public static TransferFragment newInstance(TransferResponse item) {
        TransferFragment transferFragment = new TransferFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TRANSFER_ITEM, item);
        transferFragment.setArguments(args);
        return transferFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment that implements the listener wins over the activity; if neither
        // implements it, attaching throws.
        if (getParentFragment() instanceof TransferFragmentListener) {
            listener = (TransferFragmentListener) getParentFragment();
        } else if (context instanceof TransferFragmentListener) {
            listener = (TransferFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            transferItem = (TransferResponse) getArguments().getSerializable(ARG_TRANSFER_ITEM);
        }
        // Replaces the fresh request with the saved one, so a payment result that arrives after
        // recreation still updates the submitted request.
        if (savedInstanceState != null && savedInstanceState.getSerializable("request") != null && savedInstanceState.getSerializable("request") instanceof TransferRequest) {
            request = ((TransferRequest) savedInstanceState.getSerializable("request"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UiUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the success handler and onDismiss skip the callback once the fragment is
        // detached.
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("request", request);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        TextView extraLabel = ((TextView) view.findViewById(R.id.extralabel));
        // The footnote row shows only for non-empty text.
        if (transferItem.getData().getFootNote() != null && !transferItem.getData().getFootNote().isEmpty()) {
            extraLabel.setVisibility(View.VISIBLE);
            extraLabel.setText(transferItem.getData().getFootNote());
            if (transferItem.getData().getFootNoteColor() != null && !transferItem.getData().getFootNoteColor().isEmpty()) {
                // The color is stored without its '#', so one is added; a string Color.parseColor
                // cannot read makes it throw.
                extraLabel.setTextColor(Color.parseColor("#" + transferItem.getData().getFootNoteColor()));
            }
        } else {
            extraLabel.setVisibility(View.GONE);
        }
        priceLayout = (ViewGroup) view.findViewById(R.id.pricell);
        price = (TextView) view.findViewById(R.id.price);
        submit = (Button) view.findViewById(R.id.button);
        transfer = (TextView) view.findViewById(R.id.pricetext);
        amountInput = ((EditText) view.findViewById(R.id.amount));
        phoneCountryCode = ((TextView) view.findViewById(R.id.phonecode));
        flag = ((ImageView) view.findViewById(R.id.flag));
        phoneNumberInput = ((EditText) view.findViewById(R.id.phonenumber));
        priceLayout = (ViewGroup) view.findViewById(R.id.pricell);
        countryCodeLayout = (ViewGroup) view.findViewById(R.id.codell);
        contactName = (TextView) view.findViewById(R.id.contact_name);

        // The price row and cost lookups exist only when the item has non-empty cost text.
        if (!hasCost()) {
            priceLayout.setVisibility(View.GONE);
        } else {
            priceLayout.setVisibility(View.VISIBLE);
            transfer.setText(transferItem.getData().getCost());
        }
        submit.setText(transferItem.getData().getTransfer());

        minAmount = transferItem.getData().getAmount().getMin();
        maxAmount = transferItem.getData().getAmount().getMax();
        increment = transferItem.getData().getAmount().getIncrement();
        amountInput.setHint(transferItem.getData().getAmount().getText());
        phoneNumberInput.setHint(transferItem.getData().getHint());

        // The contact-picker button appears only for the "phone" input type.
        if ("phone".equals(transferItem.getData().getInputType())) {
            view.findViewById(R.id.sim).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.sim).setVisibility(View.GONE);
        }

        // Looks up the contact name after every edit of the target field, only when the item asks
        // for saved contacts.
        if (transferItem.getData().isRetrieveSavedContact()) {
            phoneNumberInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    UiUtils.showContactName(getActivity(), phoneNumberInput, contactName);
                }
            });
        }

        UiUtils.applyInputType(phoneNumberInput, transferItem.getData().getInputType(), InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Needed because clearing the field here and the formatter below both change
                // amountInput, which would call this method again.
                if (isUpdating) {
                    return;
                }
                // An empty field skips parsing and goes to the reset branch below.
                if (!editable.toString().isEmpty()) {

                    isUpdating = true;

                    String editableString = editable.toString();
                    Integer parsedAmount = null;
                    if (transferItem.getData().getAmount().getFormat() != null) {
                        // Grouping commas are removed before parsing with the item's pattern, so a
                        // field showing "1,500" is parsed from "1500".
                        String string = editable.toString().trim().replace(",", "");
                        parsedAmount = UiUtils.parseIntegerWithPattern(string, transferItem.getData().getAmount().getFormat());
                    } else {
                        String string = editable.toString().trim();
                        try {
                            // Text that is not an integer, or that overflows int such as
                            // "3000000000", throws and leaves parsedAmount null.
                            parsedAmount = Integer.valueOf(string);
                        } catch (Exception amountException) {
                        }
                    }
                    if (parsedAmount == null) {
                        Toast.makeText(getContext(), "Invalid Input", Toast.LENGTH_SHORT).show();
                        // Released before the early return; otherwise every later edit would be
                        // ignored.
                        isUpdating = false;
                        return;
                    } else {
                        amount = parsedAmount;
                    }
                    if (hasCost()) {
                        // A target is needed before any lookup. The amount is cleared, and the
                        // setText("") call does not loop because isUpdating is still set.
                        if (StringUtils.isEmpty(phoneNumberInput)) {
                            Toast.makeText(getContext(), R.string.missing_fields, Toast.LENGTH_SHORT).show();
                            clearAmount();
                            amount = 0;
                            amountInput.setText("");
                        } else if (!isValidAmount(parsedAmount)) {
                            // An amount outside the rules only blanks the price, with no message.
                            clearAmount();
                        } else if (parsedAmount == 0) {
                            Toast.makeText(getContext(), "Amount cannot be zero", Toast.LENGTH_SHORT).show();
                        } else {
                            String id = transferItem.getData().getId();
                            String target = StringUtils.trimmedText(phoneNumberInput);

                            // The code comes from the visible picker text, otherwise from the
                            // default country, with any '+' removed; it is null when neither
                            // applies.
                            String countryCode = null;
                            if (countryCodeLayout.getVisibility() == View.VISIBLE) {
                                countryCode = phoneCountryCode.getText().toString().replace("+", "");
                            } else if (country != null) {
                                countryCode = country.code.replace("+", "");
                            }
                            String url = Session.instance.url + "sale" + "/transfer/cost";
                            // A local request that shadows the field, used only for this cost
                            // lookup.
                            TransferRequest request = new TransferRequest();
                            request.setId(id);
                            request.setAmount(parsedAmount);
                            request.setCountryCode(countryCode);
                            request.setMsisdn(target);

                            ApiTask task = new ApiTask(url, true);
                            task.setBody(request);
                            // The double cast through the raw TypeReference lets the holder fit
                            // the declared type of typeRef.
                            task.typeRef = (TypeReference<Response<?>>) (TypeReference) new TransferCostHolder();
                            Session.instance.addDeviceInfo(task);
                            BaseResponseHandler.CallbackOptions options = new BaseResponseHandler.CallbackOptions();
                            options.showProgress = false;
                            options.finishOnError = false;
                            options.finishOnFailure = false;

                            // The callback also receives the amount this lookup was made for.
                            task.listener = new TransferCostCallback(TransferFragment.this, TransferFragment.this, options, parsedAmount);
                            task.executeAsync();
                        }
                    }
                } else {
                    // An emptied field resets the amount and hides the price and progress.
                    amount = 0;
                    clearAmount();
                }
                // Formatting runs only for items with a format pattern and only on non-empty text.
                if (transferItem.getData().getAmount().getFormat() != null) {
                    if (canFormat && !editable.toString().trim().isEmpty()) {
                        canFormat = false;
                        UiUtils.formatIntegerInput(amountInput, transferItem.getData().getAmount().getFormat(), true);
                        canFormat = true;
                    }
                }

                // Released only after formatting, so the formatter's own text changes were ignored
                // above.
                isUpdating = false;
            }
        });

        // The default country sets the flag and the code text and is kept for building requests
        // when the picker row is hidden.
        if (transferItem.getData().getDefaultCountry() != null) {
            country = RequestFactory.findCountry(getContext(), transferItem.getData().getDefaultCountry());
            Glide.with(flag.getContext()).load(country.flagId).into(flag);
            phoneCountryCode.setText(country.code);
        }

        if (transferItem.getData().getCountries() != null) {
            countries = Arrays.asList(transferItem.getData().getCountries());

            // With zero or one country there is nothing to pick, so the row is hidden and the code
            // comes from the default country.
            if ((transferItem.getData().getCountries()).length <= 1) {
                countryCodeLayout.setVisibility(View.GONE);
            } else {
                countryCodeLayout.setVisibility(View.VISIBLE);
                countryCodeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Copied into an ArrayList because the picker's factory takes one.
                        ArrayList<String> contacts = new ArrayList<>(countries);
                        CountryPickerFragment countryPickerFragment = CountryPickerFragment.newInstance(contacts);
                        countryPickerFragment.show(getChildFragmentManager(), "countries_dialog");
                    }
                });
            }
        } else {
            countryCodeLayout.setVisibility(View.GONE);
        }

        view.findViewById(R.id.sim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker only when READ_CONTACTS is already granted; otherwise it asks
                // for it, and onRequestPermissionsResult opens the picker if the permission is
                // granted.
                int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    openContactPicker();
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order: both fields present, then the amount range, then a
                // parsable amount, then callbacks.ensureLocation. Only after all of them pass is the
                // field request replaced.
                if (StringUtils.isEmpty(phoneNumberInput) || StringUtils.isEmpty(amountInput)) {
                    Toast.makeText(getContext(), R.string.missing_fields, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Parsed the same way as in the amount watcher, so both apply the same rules.
                Integer parsedAmount = null;
                if (transferItem.getData().getAmount().getFormat() != null) {
                    parsedAmount = UiUtils.parseIntegerWithPattern(amountInput.getText().toString().trim().replace(",", ""), transferItem.getData().getAmount().getFormat());
                } else {
                    String string = StringUtils.trimmedText(amountInput);
                    try {
                        parsedAmount = Integer.valueOf(string);
                    } catch (Exception amountException) {
                    }
                }

                // A parsable amount that breaks the rules gets a dialog; unparsable text gets the
                // toast below.
                if (parsedAmount != null && !isValidAmount(parsedAmount)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    // Fills '*' and '#' in the range string with min and max; String.valueOf
                    // writes "null" for an absent bound.
                    String message = getString(R.string.amount_range).replace("*", String.valueOf(minAmount)).replace("#", String.valueOf(maxAmount));
                    builder.setMessage(message).setPositiveButton(R.string.ok, new DismissClickListener(TransferFragment.this));
                    AlertDialog alert = builder.show();
                    StringUtils.tintButton(alert, R.color.pink, alert.getButton(AlertDialog.BUTTON_POSITIVE));
                    return;
                } else if (parsedAmount == null) {
                    Toast.makeText(getContext(), "Invalid Input", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Returning false stops the submit before the request field is touched.
                if (!callbacks.ensureLocation(true)) {
                    return;
                }

                // A new request drops any payment flags, price or card id left by an earlier
                // payment result.
                request = new TransferRequest();
                request.setId(transferItem.getData().getId());
                request.setAmount(parsedAmount);

                // Uses the same country-code rule as the cost lookup.
                request.setCountryCode(countryCodeLayout.getVisibility() == View.VISIBLE ? phoneCountryCode.getText().toString().replace("+", "") : country != null ? country.code.replace("+", "") : null);
                request.setMsisdn(phoneNumberInput.getText().toString().trim());

                // Carries the price from the last cost response, if one has arrived.
                if (transferCost != null) {
                    request.setPrice(transferCost.getCurrentPrice());
                }

                // Wrapped in a Runnable so it can run at once or after the confirmation dialog.
                Runnable submitTransfer = new Runnable() {
                    @Override
                    public void run() {
                        // Payment options are offered only when there is a cost response, a cached
                        // "paymentOptions" entry and a non-empty price list; when
                        // showPaymentOptions returns false, the transfer is posted directly.
                        if (transferCost != null && (Serializable) StringUtils.readCache(DiskCache.instance, "paymentOptions", new DefaultCacheTag()) != null && transferCost.getPrices() != null && !transferCost.getPrices().isEmpty()) {
                            if (!RequestFactory.showPaymentOptions(callbacks, transferCost.getPrices(), new PaymentOptionListener3(TransferFragment.this))) {
                                submitTransfer();
                            }
                        } else {
                            submitTransfer();
                        }
                    }
                };
                // Items that need confirmation are marked "app" and show a dialog built from the
                // item's template.
                if (transferItem.getData().confirmSale()) {
                    request.setConfirmation("app");
                    ConfirmDialog confirmation = transferItem.getData().getConfirmationDialog();
                    String phonebookTarget;
                    String contactNameText = contactName.getText().toString();
                    // Removes dash separators from the shown contact name, leaving only the name.
                    contactNameText = contactNameText
                            .replace("- ", "")
                            .replace(" -", "")
                            .trim();

                    // English with a name that is not Arabic puts the name first, as in "Sam -
                    // 123". An Arabic name, or another session language, puts the number first, as
                    // in "123 - Sam". With no name, only the number is used.
                    if (!contactNameText.isEmpty()) {
                        if (Session.instance.isEnglish()) {
                            if (UiUtils.containsArabic(contactNameText)) {
                                phonebookTarget = request.getMsisdn() + " - " + contactNameText;
                            } else {
                                phonebookTarget = contactNameText + " - " + request.getMsisdn();
                            }
                        } else {
                            phonebookTarget = request.getMsisdn() + " - " + contactNameText;
                        }
                    } else {
                        phonebookTarget = request.getMsisdn();
                    }

                    // The price comes from the price label, and the amount is the field text as
                    // shown, including any formatting. The brace placeholders turn back into
                    // literal braces.
                    String message = confirmation.getMessage()
                            .replace(ItemDataResponse.PLACEHOLDER_PRICE, price.getText().toString().trim())
                            .replace(ItemDataResponse.PLACEHOLDER_TARGET, request.getMsisdn())
                            .replace(ItemDataResponse.PLACEHOLDER_CLOSING_CURLY_BRACE, "}")
                            .replace(ItemDataResponse.PLACEHOLDER_OPENING_CURLY_BRACE, "{")
                            .replace(ItemDataResponse.PLACEHOLDER_AMOUNT, amountInput.getText().toString().trim())
                            .replace(ItemDataResponse.PLACEHOLDER_PHONE_BOOK_TARGET, phonebookTarget);
                    UiUtils.showConfirmDialog(confirmation.getTitle(), message, confirmation.getNo(), confirmation.getYes(), getContext(), new RunUnlessCancelledCallback(TransferFragment.this, submitTransfer));
                } else {
                    submitTransfer.run();
                }
            }
        });

        ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.parent);
        // An inactive item disables every control in the form.
        if (!transferItem.isActive()) {
            UiUtils.disableGroup(viewGroup);
        }
        refocusPhoneNumber();
    }


    /**
     * True for non-empty cost text; decides whether a price row, cost lookups and price clearing
     * happen.
     */
    public final boolean hasCost() {
        return transferItem.getData().getCost() != null && !transferItem.getData().getCost().isEmpty();
    }

    /**
     * The price text is blanked only when the row is in use, but the progress bar is always
     * hidden.
     */
    public final void clearAmount() {
        if (hasCost()) {
            price.setText("");
        }
        progressBar.setVisibility(View.GONE);
    }

    public final void openContactPicker() {
        try {
            // Picking from the phone data URI returns a data row, so onActivityResult can read its
            // NUMBER column directly.
            Intent cIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            startActivityForResult(cIntent, SALES_NUMBER_PICKER_REQUEST);
        } catch (Exception ex) {
            // If no activity can handle the pick, an error dialog with a no-op listener is shown
            // instead.
            UiUtils.showConfirmDialog("", getString(R.string.error_opening_contacts), "", getString(R.string.ok), getContext(), new UiUtils.ConfirmListener() {
                @Override
                public void onClick(boolean yes) {

                }
            });
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If request is cancelled, the result arrays are empty.
        if (grantResults == null || grantResults.length == 0) {
            // no-op
        } else {
            // Only one permission is ever requested, so only the first result is checked.
            switch (requestCode) {
                case PERMISSIONS_REQUEST_READ_CONTACTS:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openContactPicker();
                    } else {
                        // no-op
                    }
                    break;
            }
        }
    }

    /**
     * Posts the request field; it is called on submit and again after a payment result.
     */
    public final void submitTransfer() {
        request.toString();
        final ApiTask task = RequestFactory.createTransferTask();
        task.listener = new BaseResponseHandler(this) {
            @Override
            public void onStart(ApiTask apiTask) {
                super.onStart(apiTask);
                // Hides the keyboard when the request starts.
                UiUtils.hideKeyboardForView(getHostActivity(), amountInput);
            }

            @Override
            public void onSuccess(Object output) {
                ActivitySalesItemResponse result = (ActivitySalesItemResponse) output;
                Session.instance.requestBalanceRefresh();
                // A missing result or sales list calls the listener; otherwise the details dialog
                // opens, and dismissing it calls the same listener through onDismiss.
                if (result == null || result.getSales() == null) {
                    if (listener != null) {
                        listener.onLocationDenied();
                    }
                } else {
                    Session.instance.requestBalanceRefresh();
                    SalesItemDetailsDialog fragment = SalesItemDetailsDialog.newInstance(result);
                    fragment.show(getChildFragmentManager(), "activity_item_details");
                }
            }

            @Override
            public void onBalanceInsufficient(Response resp) {
                // Choosing an option reopens the same task on the card screen; a fetched price
                // opens the external payment screen. Both return through REQUEST_EXTERNAL_PAYMENT.
                UiUtils.showInsufficientBalanceOptions(resp, TransferFragment.this, new UiUtils.PaymentCallback() {
                    @Override
                    public void onOptionSelected(InsufficientBalancePaymentOption option) {
                        openCreditCardPayment(TransferFragment.this, task);
                    }

                    @Override
                    public void onPriceFetched(ResponseFetchPrice fetchPrice) {
                        openExternalPayment(TransferFragment.this, fetchPrice);
                    }
                });
            }
        };
        // The anonymous subclass keeps the generic response type available at runtime for parsing.
        task.typeRef = (TypeReference<Response<?>>) (TypeReference) new TypeReference<Response<ActivitySalesItemResponse>>() {
        };
        task.setBody(request);
        task.executeAsync();
    }

    @Override
    public void onDismiss() {
        // Called when the sales details dialog closes; forwards to the same listener call as a
        // reply without sales.
        if (listener != null) {
            listener.onLocationDenied();
        }
    }

    public interface TransferFragmentListener {
        void onLocationDenied();
    }

    // Moves accessibility focus to the phone number field
    public void refocusPhoneNumber() {
        // Runs only when the inherited pending flag is set.
        if (!super.pending) {
            return;
        }
        // Posted so the focus change runs later on the UI thread, not during onViewCreated.
        phoneNumberInput.post(new Runnable() {
            @Override
            public void run() {
                phoneNumberInput.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS,
                        null);
                phoneNumberInput.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
            }
        });
    }
}
