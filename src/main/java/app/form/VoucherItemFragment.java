/*
 * Shows one voucher item, read from the serialized VoucherResponse in its arguments, and lets the
 * user buy it either as a voucher sale or as a direct top-up to a phone number. onViewCreated lays
 * out the price and quantity rows and the action buttons from the item's data and wires their
 * listeners. Each purchase builds a request held in a field and passes it through confirmThenRun,
 * which may ask for confirmation first. When the balance is short, the callback classes open card
 * or external payment screens under request codes 2 or 3. onActivityResult then writes the payment
 * result into the same request field and submits it again.
 */
package app.form;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garsator.android.network.bean.Response;

import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import app.cache.DefaultCacheTag;
import app.cache.DiskCache;
import app.util.RequestFactory;
import app.http.ApiTask;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.location2.BaseLocationFragment;
import app.picker.dialog.DirectRechargeDialog;
import app.sales.activity.SalesItemDetailsDialog;
import app.session.Session;
import com.fasterxml.jackson.core.type.TypeReference;
import app.ui.payment.UiUtils;
import app.util.StringUtils;
import app.widgets.AppSettings;
import app.widgets.KeyboardVisibilityListener;
import app.widgets.OnPaymentOptionSelectedListener;
import app.widgets.RangeInputFilter;
import money.whish.android.App;
import money.whish.android.R;
import money.whish.android.activity.AccountDetailsAcivityNew;
import money.whish.android.activity.ExternalPaymentActivity;
import money.whish.android.activity.PayWithCreditCardActivity;
import money.whish.android.activity.VoucherActivity;
import money.whish.android.request.SaleItemRequest;
import money.whish.android.request.TopupRequest;
import money.whish.android.response.ActivitySalesItemResponse;
import money.whish.android.response.ConfirmDialog;
import money.whish.android.response.ItemDataResponse;
import money.whish.android.response.PaymentOption;
import money.whish.android.response.ResponseFetchPrice;
import money.whish.android.response.VoucherResponse;
import money.whish.android.response.VoucherResponseData;

/**
 * Receives the entered phone number from DirectRechargeDialog in onRechargeRequested, and closes
 * the activity when SalesItemDetailsDialog is dismissed.
 */
public class VoucherItemFragment extends BaseLocationFragment implements
        DirectRechargeDialog.Listener, SalesItemDetailsDialog.DismissListener{
    public EditText quantityInput;
    public EditText priceInput;


    public TextView quantityText;
    public TextView priceText;
    public TextView descriptionText;
    public  ViewGroup quantityRow;
    public ViewGroup priceRow;
    /**
     * The item being shown, read from argument "param1" and replaced by the saved copy after
     * recreation. onViewCreated dereferences it and its data without null checks, so it must be
     * set before the view is built.
     */
    public VoucherResponse item;
    /**
     * Compared with the parsed quantity to reject a voucher quantity of zero.
     */
    public static final int ZERO = 0;
    public ImageView itemImage;

    public ViewGroup buttonsContainer;
    public TextView topupButton;
    public TextView voucherButton;
    public ViewGroup singlePriceRow;
    public ViewGroup singleQuantityRow;
    public TextView singleQuantityText;
    public TextView singlePriceText;
    public EditText singleQuantityInput;
    public EditText singlePriceInput;
    public FloatingActionButton infoButton;
    public View infoPanel;
    /**
     * Last animation started by toggleInfoPanel, null until the first toggle. The info button
     * ignores taps until it has ended, so two slides never overlap.
     */
    public Animation infoAnimation = null;

    /**
     * Pending requests. Each is rebuilt for every purchase, saved across recreation, and filled
     * with payment details in onActivityResult before being sent again.
     */
    public SaleItemRequest saleRequest;
    public TopupRequest topupRequest;
    /**
     * Last parsed quantity. The text watcher, both purchase paths and the quantity placeholder of
     * the confirmation message all share it.
     */
    public int quantity;
    /**
     * Unit price, set only when the item's price section is visible; the text watcher multiplies
     * it by the quantity.
     */
    public double price;
    /**
     * Decide which layout is used: the paired price and quantity rows when both are visible,
     * otherwise the matching single row.
     */
    public boolean quantityVisible;
    public boolean priceVisible;
    /**
     * True while the recharge dialog is open, from the top-up button tap until onCancelled or
     * onRechargeRequested.
     */
    public boolean busy = false;


    @Override
    public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.fragment_voucher;
    }

    public VoucherItemFragment() {
        // Required empty public constructor
        saleRequest = new SaleItemRequest();
        topupRequest = new TopupRequest();
    }

    @Override
    public void onCancelled() {
        // The recharge dialog closed without a number, so the keyboard listener may reset the
        // quantity again.
        busy = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (data == null) return;

            // A missing extra reads as -1.
            long price = data.getLongExtra("price", -1);
            long cardId = data.getLongExtra("cardId", -1);

            // With no card id, the request is marked as paid by external payment.
            if (cardId == -1) {
                saleRequest.setExternalPayment(true);
            }

            // The payment screen has fixed the price, so the server is told not to fetch it again;
            // the resubmitted request carries that price and card id.
            saleRequest.setFetchPrice(false);
            saleRequest.setPrice(price);
            saleRequest.setCreditCardId(cardId);

            // Reference returned by the payment screen, copied only when present.
            String id = data.getStringExtra("id");
            if (id != null) {
                saleRequest.setUrlDataId(id);
            }
            submitSaleRequest();
        } else if (requestCode == 3) {
            if (data == null) return;

            long price = data.getLongExtra("price", -1);
            long cardId = data.getLongExtra("cardId", -1);

            if (cardId == -1) {
                topupRequest.setExternalPayment(true);
            }

            topupRequest.setFetchPrice(false);
            topupRequest.setPrice(price);
            topupRequest.setCreditCardId(cardId);

            String id = data.getStringExtra("id");
            if (id != null) {
                topupRequest.setUrlDataId(id);
            }
            // No earlier dialog needs dismissing on this path.
            submitTopupRequest(null);
        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    try {
                        // getData() method will have the Content Uri of the selected contact
                        Uri uri = data.getData();
                        //Query the content uri
                        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
                        try {
                            // Reads the first row of the picked entry and keeps its phone number
                            // in pickedPhone.
                            cursor.moveToFirst();
                            // column index of the phone number
                            int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            // column index of the contact name
                            int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                            pickedPhone = cursor.getString(phoneIndex);
                            cursor.getString(nameIndex);
                        } finally {
                            if (cursor != null) cursor.close();
                        }
                    } catch (Exception e) {
                        // Any failure, including a missing intent or cursor, is only logged and
                        // leaves pickedPhone unchanged.
                        e.printStackTrace();
                    }

                    break;
                // Return from the verification screen opened by the banner: the hosting activity
                // is closed.
                case 543:
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    break;
            }
        }
    }

    /**
     * Phone number of the last contact read under request code 1; null until one is read.
     */
    public String pickedPhone = null;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if ((requestCode == 1) && grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            try {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                    startActivityForResult(intent, 1);
            } catch (Exception e) {
                UiUtils.showConfirmDialog("", getString(R.string.error_opening_contacts), "", getString(R.string.ok), getContext(),
                        new ConfirmCallbackListener(this));
                e.printStackTrace();
            }
        }
    }

    /**
     * Listener for that error dialog; a click reported as cancel closes the hosting activity.
     */
    private static class ConfirmCallbackListener implements UiUtils.ConfirmListener {
        VoucherItemFragment dialog;

        ConfirmCallbackListener(VoucherItemFragment dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(boolean cancel) {
            if (cancel) dialog.getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            item = (VoucherResponse) getArguments().getSerializable("param1");
        }
        // Saved state wins over arguments. After recreation the requests and item come from the
        // bundle written by onSaveInstanceState, so a payment result arriving later finds the
        // request it belongs to.
        if (savedInstanceState != null) {
            saleRequest = (SaleItemRequest) savedInstanceState.getSerializable("request");
            topupRequest = (TopupRequest) savedInstanceState.getSerializable("topuprequest");
            item = (VoucherResponse) savedInstanceState.getSerializable("item");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner disables itself when tapped so it can't open the verification screen twice;
        // it becomes clickable again when the fragment resumes.
        bannerLayout.setClickable(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putSerializable("request", saleRequest);
        outState.putSerializable("topuprequest", topupRequest);
        outState.putSerializable("item", item);
    }

    public RelativeLayout bannerLayout;

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        itemImage = (ImageView) view.findViewById(R.id.image_item);
        quantityText = (TextView) view.findViewById(R.id.quantitytext);
        priceText = (TextView) view.findViewById(R.id.pricetext);
        priceInput = (EditText) view.findViewById(R.id.price);
        quantityInput = (EditText) view.findViewById(R.id.quantity);
        descriptionText = (TextView) view.findViewById(R.id.image_description);
        buttonsContainer = (ViewGroup) view.findViewById(R.id.buttons_two);
        priceRow = (ViewGroup) view.findViewById(R.id.pricerl);
        quantityRow = (ViewGroup) view.findViewById(R.id.qttylrl);

        ViewGroup data = view.findViewById(R.id.data);

        topupButton = (TextView) view.findViewById(R.id.button_topup);
        voucherButton = (TextView) view.findViewById(R.id.button_voucher);

        singlePriceRow = (ViewGroup) view.findViewById(R.id.singlepricerl);
        singleQuantityRow = (ViewGroup) view.findViewById(R.id.singlequantityrl);

        singleQuantityInput = (EditText) view.findViewById(R.id.singlequantity);
        singlePriceInput = (EditText) view.findViewById(R.id.singleprice);

        singlePriceText = (TextView) view.findViewById(R.id.singlepricetext);
        singleQuantityText = (TextView) view.findViewById(R.id.singlequantitytext);

        infoButton = view.findViewById(R.id.info_button);
        infoPanel = view.findViewById(R.id.info);

        // The help button appears only when the item has help text; a tap slides the panel in or
        // out, but only when no slide is running.
        if (item.getData().getHelp() != null) {
            infoButton.show();
            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (infoAnimation == null) toggleInfoPanel();
                    else if (infoAnimation.hasEnded()) toggleInfoPanel();
                }
            });
        } else {
            infoButton.hide();
        }

        TextView extralabel = view.findViewById(R.id.extralabel);
        // The foot note is shown only when it is non-empty. Its color comes as hex digits without
        // the leading '#', so "FF0000" becomes "#FF0000".
        if (item.getData().getFootNote() == null || item.getData().getFootNote().isEmpty()) {
            extralabel.setVisibility(View.GONE);
        } else {
            extralabel.setVisibility(View.VISIBLE);
            extralabel.setText(item.getData().getFootNote());
            if (item.getData().getFootNoteColor() != null && !item.getData().getFootNoteColor().isEmpty()) {
                extralabel.setTextColor(Color.parseColor("#" + item.getData().getFootNoteColor()));
            }
        }

        InputMethodManager imm = (InputMethodManager)topupButton.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        quantityVisible = item.getData().getQuantity().isVisible();
        priceVisible = item.getData().getPrice().isVisible();

        // Loads the item's image URL into the view, showing as a thumbnail the drawable
        // App.getDrawableId returns for the item's icon.
        RequestBuilder<Drawable> thumnailRequest = Glide.with(view.getContext()).load(item.getData().getImage());
        thumnailRequest = thumnailRequest.thumbnail(Glide.with(view.getContext())
                .load(App.getDrawableId(item.getIcon(), view.getContext())));

        thumnailRequest.into(itemImage);

        descriptionText.setText(item.getData().getName());

        if (pending) {
            descriptionText.post(new AccessibilityFocusRunnable2(this));
        }

        if (priceVisible) {
            // The unit price is formatted with the app's number format, then turned back into
            // plain digits by parseAmount so Double.valueOf can read it; a format giving "1,500"
            // yields "1500".
            price = item.getData().getPrice().getPrice();
            NumberFormat format = AppSettings.createNumberFormat();
            String priceString = parseAmount(format.format(price));
            if (quantityVisible) {
                priceRow.setVisibility(View.VISIBLE);
                priceInput.setText(UiUtils.formatAmount(Double.valueOf(priceString)));
                priceText.setText(item.getData().getPrice().getLabel());
            } else {
                priceRow.setVisibility(View.GONE);
                singlePriceRow.setVisibility(View.VISIBLE);
                singlePriceInput.setText(UiUtils.formatAmount(Double.valueOf(priceString)));
                singlePriceText.setText(item.getData().getPrice().getLabel());
            }
        } else {
            // Without a price, the paired rows and the single price row are hidden; the single
            // quantity row is decided below.
            priceRow.setVisibility(View.GONE);
            quantityRow.setVisibility(View.GONE);
            singlePriceRow.setVisibility(View.GONE);
        }

        if (quantityVisible) {
            if (priceVisible) {
                quantityRow.setVisibility(View.VISIBLE);
                quantityText.setText(item.getData().getQuantity().getLabel());
                item.getData().getQuantity().getDefaultQuantity();
                quantityInput.setText(String.valueOf(item.getData().getQuantity().getDefaultQuantity()));
            } else {
                singleQuantityRow.setVisibility(View.VISIBLE);
                quantityRow.setVisibility(View.GONE);
                singleQuantityText.setText(item.getData().getQuantity().getLabel());
                singleQuantityInput.setText(String.valueOf(item.getData().getQuantity().getDefaultQuantity()));
            }
        } else {
            priceRow.setVisibility(View.GONE);
            quantityRow.setVisibility(View.GONE);
            singleQuantityRow.setVisibility(View.GONE);
        }

        // These two blocks settle the buttons. With both a voucher and a top-up, both buttons show
        // with their layout unchanged. With only one, that button alone shows, centered, with
        // wrap-content width, fixed height and side padding.
        if (item.getData().getVoucher() != null) {
            voucherButton.setVisibility(View.VISIBLE);
            voucherButton.setText(item.getData().getVoucher().getButton());
        } else if (item.getData().getTopup() != null) {
            topupButton.setVisibility(View.VISIBLE);
            topupButton.setText(item.getData().getTopup().getButton());

            voucherButton.setVisibility(View.GONE);
            topupButton.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.height_35));
            params.weight = 0;
            topupButton.setLayoutParams(params);
            topupButton.setPadding((int) getResources().getDimension(R.dimen.padding_40), 0,
                    (int) getResources().getDimension(R.dimen.padding_40), 0);
        }

        if (item.getData().getTopup() != null) {
            topupButton.setVisibility(View.VISIBLE);
            topupButton.setText(item.getData().getTopup().getButton());
        } else if (item.getData().getVoucher() != null) {
            voucherButton.setVisibility(View.VISIBLE);
            voucherButton.setText(item.getData().getVoucher().getButton());

            topupButton.setVisibility(View.GONE);
            voucherButton.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.height_35));
            params.weight = 0;
            voucherButton.setLayoutParams(params);
            voucherButton.setPadding((int) getResources().getDimension(R.dimen.padding_40), 0,
                    (int) getResources().getDimension(R.dimen.padding_40), 0);
        }

        // With neither action, the whole button bar is hidden.
        if (item.getData().getVoucher() == null && item.getData().getTopup() == null) {
            buttonsContainer.setVisibility(View.GONE);
        }

        try {
            // Opening the keyboard clears the quantity field for fresh typing, and closing it with
            // the field still empty puts the default quantity back. The field is chosen by
            // priceVisible, the same rule onRechargeRequested uses.
            KeyboardVisibilityListener.attach(getActivity(), new KeyboardVisibilityListener.KeyboardVisibilityCallback() {
                @Override
                public void onVisibilityChanged(boolean visible) {
                    if (busy) return; // do not reset quantity while the recharge dialog is open
                    if (visible) {
                        if (priceVisible) {
                            quantityInput.setText("");
                        } else {
                            singleQuantityInput.setText("");
                        }

                        // Pan rather than resize, so the layout keeps its size while typing.
                        if (getActivity() != null && getActivity().getWindow() != null) {
                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        }
                    } else if (StringUtils.isFieldEmpty(priceVisible ? quantityInput : singleQuantityInput)) {
                        if (priceVisible)
                            quantityInput.setText(String.valueOf(item.getData().getQuantity().getDefaultQuantity()));
                        else
                            singleQuantityInput.setText(String.valueOf(item.getData().getQuantity().getDefaultQuantity()));
                    }
                }
            });
        } catch (Exception e) {
            // If attaching fails, the screen works without the quantity reset.
            e.printStackTrace();
        }

        if (quantityVisible) {
            if (priceVisible) {
                // Quantity input is limited to the item's min and max through RangeInputFilter.
                quantityInput.setFilters(new InputFilter[]{new RangeInputFilter(item.getData().getQuantity().getMin(),
                        item.getData().getQuantity().getMax())});
                quantityInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Reset first, so unparsable text leaves quantity at 0, which skips the
                        // total update below.
                        quantity = 0;
                        try {
                            // An empty field shows a total of 0 and stops here.
                            if ("".equals(quantityInput.getText().toString().trim())) {
                                ((TextView) view.findViewById(R.id.price)).setText(UiUtils.formatAmount(0));
                                return;
                            } else {
                                try {
                                    quantity = Integer.valueOf(quantityInput.getText().toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            NumberFormat format = AppSettings.createNumberFormat();
                            String priceString = parseAmount(format.format(price));
                            // The price field shows the total, quantity times unit price: 3 at
                            // 1500 shows 4500. A zero quantity leaves the last total in place.
                            if (priceVisible && quantity != 0)
                                ((TextView) view.findViewById(R.id.price)).setText(
                                        UiUtils.formatAmount(Double.valueOf(quantity * Double.valueOf(priceString))));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // In the single layout the quantity is only range-limited; no total is computed.
                singleQuantityInput.setFilters(new InputFilter[]{new RangeInputFilter(item.getData().getQuantity().getMin(),
                        item.getData().getQuantity().getMax())});
            }
        }

        if (item.getData().getTopup() != null) {
            topupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the recharge dialog as open; cleared in onCancelled or
                    // onRechargeRequested.
                    busy = true;
                    // Asks for the recipient, with the input type defaulting to "phone" when the
                    // item gives none; the answer comes back in onRechargeRequested.
                    DirectRechargeDialog.newInstance(item.getData().getTopup().getLabel(),
                            item.getData().getTopup().getHint(),
                            getString(R.string.cancel),
                            item.getData().getTopup().getButton(),
                            item.getData().getTopup().getInputType() == null ? "phone" : item.getData().getTopup().getInputType(),
                            true,
                            item.getData().getTopup().isRetrieveSavedContact()).show(getChildFragmentManager(), "phone_dialog");
                }
            });
        }

        if (item.getData().getVoucher() != null) {
            voucherButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty field shows the missing-fields message. In the paired layout the
                    // text must also parse, location must be available and the quantity can't be
                    // zero.
                    if (priceVisible) {
                        if (StringUtils.isFieldEmpty(quantityInput)) {
                            Toast.makeText(getContext(), R.string.missing_fields, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            try {
                                quantity = Integer.valueOf(quantityInput.getText().toString());
                            } catch (Exception e) {
                                Toast.makeText(getContext(), "Please specify a valid quantity", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                                return;
                            }

                            // A false result from ensureLocation ends the purchase here, before
                            // the zero check.
                            if (!callbacks.ensureLocation(true)) return;

                            if (quantity == ZERO) {
                                Toast.makeText(getContext(), "quantity cannot be zero", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    } else {
                        if (StringUtils.isFieldEmpty(singleQuantityInput)) {
                            Toast.makeText(getContext(), R.string.missing_fields, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            quantity = Integer.valueOf(singleQuantityInput.getText().toString());
                            if (!callbacks.ensureLocation(true)) return;
                        }
                    }

                    // A fresh request for each tap, so values set on the previous request don't
                    // carry over.
                    saleRequest = new SaleItemRequest();

                    saleRequest.setDenominationId(item.getData().getId());
                    saleRequest.setNumberOfItems(quantity);
                    // The item's current price is sent as it is, without asking the server to
                    // fetch it.
                    saleRequest.setFetchPrice(false);
                    saleRequest.setPrice(item.getData().getCurrentPrice());

                    Runnable listener = new PaymentOptionsTask(VoucherItemFragment.this);

                    // Confirmation is asked when the voucher or the item requires it. The
                    // voucher's own dialog takes precedence, and either way the request is flagged
                    // with "app" confirmation.
                    ConfirmDialog confirmDialog = null;
                    if (item.getData().getVoucher().confirmSale()) {
                        saleRequest.setConfirmation("app");
                        confirmDialog = item.getData().getVoucher().getConfirmationDialog();
                    } else if (item.getData().confirmSale()) {
                        saleRequest.setConfirmation("app");
                        confirmDialog = item.getData().getConfirmationDialog();
                    }

                    String debugMessage = "confirmDialog = " + confirmDialog;

                    // A voucher has no description, so the phone-book target placeholder falls
                    // back to the top-up recipient.
                    confirmThenRun(listener, confirmDialog, "");
                }
            });
        }

        // An inactive item still renders, but every control under the parent view and the info
        // button are disabled.
        if (!item.isActive()) {
            UiUtils.disableGroup(((ViewGroup)view.findViewById(R.id.parent)));
            UiUtils.disableView(view.findViewById(R.id.info_button));
        }

        bannerLayout = view.findViewById(R.id.banner);
        // The banner text is underlined between the start and end the server gives. It becomes
        // clickable only when it has a non-empty action, and any such action opens the
        // verification screen.
        if (item.getBanner() != null) {
            bannerLayout.setVisibility(View.VISIBLE);
            SpannableString text = UiUtils.underlineText(item.getBanner().getText(), item.getBanner().getUnderlineStart(), item.getBanner().getUnderlineEnd());
            ((TextView)bannerLayout.findViewById(R.id.banner_text)).setText(text);
            if (item.getBanner().getAction() != null && !item.getBanner().getAction().isEmpty()) {
                bannerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stays disabled until onResume, so repeated taps don't stack screens.
                        bannerLayout.setClickable(false);
                        Intent intent = new Intent(getActivity(), AccountDetailsAcivityNew.class);
                        intent.putExtra("target", "verification");
                        intent.putExtra("showBack", true);
                        // On a RESULT_OK return, code 543 makes onActivityResult close this
                        // activity.
                        startActivityForResult(intent, 543);
                    }
                });
            }
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the card payment screen with the task to resend, the item's image and label, and a
     * quantity caption such as "2 x ". requestCode must be 2 for a sale or 3 for a top-up, so that
     * onActivityResult writes the outcome into the matching request.
     */
    public void openCreditCardPayment(ApiTask request, String qtyxPrice, int requestCode) {
        Intent paymentIntent = new Intent(getActivity(), PayWithCreditCardActivity.class);

        paymentIntent.putExtra("request", request);
        paymentIntent.putExtra("imageUrl", item.getData().getImage());
        paymentIntent.putExtra("image", item.getIcon());
        paymentIntent.putExtra("qtty", qtyxPrice);
        paymentIntent.putExtra("label", item.getLabel());

        startActivityForResult(paymentIntent, requestCode);
        // Slide direction follows the language: English enters from the right, other languages
        // from the left.
        if (Session.instance.isEnglish()) {
            getActivity().overridePendingTransition(
                    R.anim.enter_from_right,
                    R.anim.exit_to_left
            );
        } else {
            getActivity().overridePendingTransition(
                    R.anim.enter_from_left,
                    R.anim.exit_to_right
            );
        }
    }

    /**
     * Opens the external payment screen for a price already fetched; the same request codes route
     * its result back as for card payment.
     */
    public void openExternalPayment(ResponseFetchPrice price, int requestCode) {
        Intent paymentIntent = new Intent(getActivity(), ExternalPaymentActivity.class);
        paymentIntent.putExtra("fetch_price", price);
        paymentIntent.putExtra("label", item.getLabel());
        startActivityForResult(paymentIntent, requestCode);
        if (Session.instance.isEnglish()) {
            getActivity().overridePendingTransition(
                    R.anim.enter_from_right,
                    R.anim.exit_to_left
            );
        } else {
            getActivity().overridePendingTransition(
                    R.anim.enter_from_left,
                    R.anim.exit_to_right
            );
        }
    }

    /**
     * Hands the item's price list to RequestFactory, which reports the choice to listener through
     * a PaymentOptionDelegate. Its boolean is returned as is, and onRechargeRequested submits
     * directly when it is false.
     */
    public boolean showPaymentOptions(OnPaymentOptionSelectedListener listener) {
        return RequestFactory.showPaymentOptions(callbacks, ((VoucherResponseData) item.getData()).getPrices(),
                new PaymentOptionDelegate(VoucherItemFragment.this, listener));
    }

    /**
     * Runs action at once unless confirmDialog has a message; in that case it fills the message's
     * placeholders and shows the dialog. description is the contact label from the recharge
     * dialog, or empty for vouchers.
     */
    public final void confirmThenRun(final Runnable action, ConfirmDialog confirmDialog, String description) {

        if (confirmDialog != null && confirmDialog.getMessage() != null) {
            String target;
            // Strips dash separators from the label, so "- Home" becomes "Home" and the only dash
            // in target is the one added here.
            description = description.replace("- ", "").replace(" -", "").trim();
            // Target combines label and recipient. Arabic labels and non-English sessions put the
            // phone first, as "phone - label"; English with a non-Arabic label puts the label
            // first, joined by StringUtils.concatWith.
            if (!description.isEmpty()) {
                if (Session.instance.isEnglish()) {
                    if (UiUtils.containsArabic(description)) {
                        target = topupRequest.getRecipientMsisdn() + " - " + description;
                    } else {
                        target = StringUtils.concatWith(description, " - ").append(topupRequest.getRecipientMsisdn()).toString();
                    }
                } else {
                    target = topupRequest.getRecipientMsisdn() + " - " + description;
                }
            } else {
                target = topupRequest.getRecipientMsisdn();
            }

            // The quantity placeholder uses the last parsed quantity, and the price placeholder
            // uses the visible price field's text.
            String message = confirmDialog.getMessage()
                    .replace(ItemDataResponse.PLACEHOLDER_QUANTITY, quantity + "")
                    .replace(ItemDataResponse.PLACEHOLDER_PRICE, (quantityVisible ? priceInput : singlePriceInput).getText().toString())
                    .replace(ItemDataResponse.PLACEHOLDER_CLOSING_CURLY_BRACE, "}")
                    .replace(ItemDataResponse.PLACEHOLDER_OPENING_CURLY_BRACE, "{")
                    .replace(ItemDataResponse.PLACEHOLDER_TARGET, topupRequest == null || topupRequest.getRecipientMsisdn() == null ? "" : topupRequest.getRecipientMsisdn())
                    .replace(ItemDataResponse.PLACEHOLDER_PHONE_BOOK_TARGET, target);

            UiUtils.showConfirmDialog(confirmDialog.getTitle(), message, confirmDialog.getNo(), confirmDialog.getYes(), getContext(),
                    new UiUtils.ConfirmListener() {
                        @Override
                        public void onClick(boolean yes) {
                            if (!yes) action.run();
                        }
                    });
        } else {
            action.run();
        }
    }

    /**
     * Sends saleRequest as it stands through the voucher task, and the reply goes to
     * SalesCallback. The double cast through raw TypeReference lets the typed response reference
     * be stored in a field declared for Response<?>, since Java generics don't convert between the
     * two directly.
     */
    public final void submitSaleRequest() {
        ApiTask request = RequestFactory.createVoucherTask();
        request.typeRef = (TypeReference<Response<?>>) (TypeReference) new TypeReference<Response<ActivitySalesItemResponse>>() {
        };
        request.listener = new SalesCallback(this, this, request);
        request.setBody(saleRequest);
        request.executeAsync();
    }

    /**
     * Turns a display-formatted amount back into plain US digits. A string containing '٫' is split
     * there; the whole part is parsed, and the fraction is parsed with a "1" in front that is then
     * dropped, so leading zeros survive: "12٫05" gives 12 and "105" becomes "05", so the result is
     * "12.05". Other strings parse as US numbers, so "1,234.5" gives "1234.5". On a parse error
     * the input is returned unchanged.
     */
    public final String parseAmount(String formattedAmount) {
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        try {
            if (formattedAmount.contains("٫")) {
                formattedAmount = format.parse(formattedAmount.split("٫")[0].trim()) + "." + format.parse("1" + formattedAmount.split("٫")[1].trim()).toString().substring(1);
            } else {
                formattedAmount = format.parse(formattedAmount).toString();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedAmount;
    }

    /**
     * Sends topupRequest as it stands, after closing prevDialog when one is given; the reply goes
     * to TopupCallback. The request must already be filled, as onRechargeRequested and
     * onActivityResult do.
     */
    public final void submitTopupRequest(AlertDialog prevDialog) {
        if (prevDialog != null) {
            prevDialog.dismiss();
        }

        ApiTask request = RequestFactory.createTopupTask();
        request.listener = new TopupCallback(this, this, request);
        request.typeRef = (TypeReference<Response<?>>) (TypeReference) new TypeReference<Response<ActivitySalesItemResponse>>() {
        };
        request.setBody(topupRequest);
        request.executeAsync();
    }

    @Override
    public void onRechargeRequested(String phone, String description, final DirectRechargeDialog dialog, boolean removePlus) {
        if (!callbacks.ensureLocation(true)) return;

        busy = false;
        dialog.getDialog().dismiss();

        topupRequest = new TopupRequest();
        topupRequest.setDenominationId(item.getData().getId());

        // An empty quantity field means one item. The single row holds it when no price is shown.
        EditText quantityField = priceVisible ? quantityInput : singleQuantityInput;
        quantity = StringUtils.isFieldEmpty(quantityField) ? 1 : Integer.valueOf(quantityField.getText().toString().trim());
        topupRequest.setNumberOfItems(quantity);

        // Every '+' is removed, not only a leading one.
        if (removePlus) {
            phone = phone.replace("+", "");
        }
        topupRequest.setRecipientMsisdn(phone);
        topupRequest.setPrice(item.getData().getCurrentPrice());

        Runnable listener = new Runnable() {

            @Override
            public void run() {
                // Payment options are offered only when a cached "paymentOptions" entry exists,
                // the item has prices and showPaymentOptions reports success; in every other case
                // the top-up is sent at once.
                Serializable cachedData = (Serializable) StringUtils.getCached(DiskCache.instance, "paymentOptions", new DefaultCacheTag());

                if (cachedData == null || ((VoucherResponseData) item.getData()).getPrices() == null
                        || ((VoucherResponseData) item.getData()).getPrices().isEmpty()
                        || !showPaymentOptions(new OnPaymentOptionSelectedListener() {
                    @Override
                    public void onPaymentOptionSelected(PaymentOption option) {
                        ApiTask request = RequestFactory.createTopupTask();

                        // The option id goes on topupRequest itself, so every branch below sends
                        // it, the direct submit included.
                        topupRequest.setOptionId(option.getId());

                        request.typeRef = (TypeReference<Response<?>>) (TypeReference) new TypeReference<Response<ActivitySalesItemResponse>>() {
                        };
                        request.setBody(topupRequest);

                        // Card opens the card screen with the task built here, and external opens
                        // the external screen with the option's fetched price, both under code 3;
                        // any other type is submitted at once.
                        if (option.getType().equals("creditcard")) {
                            openCreditCardPayment(request, topupRequest.getNumberOfItems() + " x ", 3);
                        } else if (option.getType().equals("external")) {
                            openExternalPayment(option.getResult(), 3);
                        } else {
                            submitTopupRequest(null);
                        }
                    }
                })) {
                    submitTopupRequest(null);
                }
            }
        };

        ConfirmDialog confirmDialog = null;
        // As for vouchers, the top-up's own confirmation dialog wins over the item's, and either
        // one flags the request.
        if (item.getData().getTopup().confirmSale()) {
            topupRequest.setConfirmation("app");
            confirmDialog = item.getData().getTopup().getConfirmationDialog();
        } else if (item.getData().confirmSale()) {
            topupRequest.setConfirmation("app");
            confirmDialog = item.getData().getConfirmationDialog();
        }

        String debugMessage = "confirmDialog = " + confirmDialog;

        confirmThenRun(listener, confirmDialog, description);
    }

    @Override
    public void onDismiss() {
        // Closing the sale details dialog ends the flow by closing the activity.
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        try {
            // When the fragment becomes visible, VoucherActivity.backPending is set to whether the
            // info panel is shown. Any error, such as a host of another type, is only logged.
            if (getActivity() != null && menuVisible
                    && infoPanel != null) {
                if (infoPanel.getVisibility() == View.VISIBLE) {
                    ((VoucherActivity) getActivity()).backPending = true;
                } else {
                    ((VoucherActivity) getActivity()).backPending = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides the info panel out when it is visible and in when it is gone, setting backPending
     * false on hide and true on show. A panel that is INVISIBLE is left as it is.
     */
    public void toggleInfoPanel() {
        int visibility = infoPanel.getVisibility();
        switch (visibility) {
            case View.VISIBLE:
                if (getActivity() != null)
                    ((VoucherActivity) getActivity()).backPending = false;
                // Hiding drops the bottom padding added when the panel was shown.
                infoPanel.setPadding(infoPanel.getPaddingLeft(), infoPanel.getPaddingTop(), infoPanel.getPaddingRight(), 0);
                infoAnimation = AnimationUtils.loadAnimation(infoPanel.getContext(), R.anim.slide_out_down);
                infoAnimation.setAnimationListener(new InfoHideAnimationListener(this));
                infoPanel.startAnimation(infoAnimation);
                break;
            case View.GONE:
                if (getActivity() != null)
                    ((VoucherActivity) getActivity()).backPending = true;
                infoPanel.setVisibility(View.VISIBLE);
                // Showing adds the info button's height to the bottom padding, leaving room for
                // the floating button below the content.
                infoPanel.setPadding(infoPanel.getPaddingLeft(), infoPanel.getPaddingTop(), infoPanel.getPaddingRight(), infoPanel.getPaddingBottom() + infoButton.getHeight());
                infoAnimation = AnimationUtils.loadAnimation(infoPanel.getContext(), R.anim.slide_in_up);
                infoAnimation.setAnimationListener(new HelpAnimationListener(this));
                infoPanel.startAnimation(infoAnimation);
                break;
        }
    }
}
