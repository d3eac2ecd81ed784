/*
 * Static helpers with no state of their own. Task builders share one construction path: newTask
 * first, then a response type and, for most, a body. The remaining helpers cover image addresses
 * and Glide headers from the current Session, alert and popup dialogs, the payment-option choice,
 * view capture and share intents, bitmap decoding, and printer and country data. Every server call
 * and image address reads Session.instance when it is called, so the session must already be set
 * up. The returned ApiTask is only built, not run; the caller attaches a listener and executes it,
 * as LogoutConfirmListener does.
 */
package app.util;

import android.bluetooth.BluetoothDevice;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.fasterxml.jackson.core.type.TypeReference;
import com.garsator.android.network.bean.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.adapters.PaymentOptionAdapter;
import app.cache.DefaultCacheTag;
import app.cache.DiskCache;
import app.http.ApiTask;
import app.location.LocationActivity;
import app.net.callback.FetchPriceResponseHolder;
import app.net.callback.StatesResponseHolder;
import app.net.callback.StringResponseHolder;
import app.net.callback.VoidResponseHolder;
import app.prefs.ServerConfig;
import app.session.Session;
import app.ui.payment.CollectUrisTask;
import app.ui.payment.DelayedVisibilityTask;
import app.ui.payment.DismissPopupListener;
import app.ui.payment.ExternalPaymentDelegate;
import app.ui.payment.ItemViewMeasureRunnable;
import app.ui.payment.OpenAppSettingsFragmentListener;
import app.ui.payment.OpenAppSettingsListener;
import app.ui.payment.LogoutConfirmListener;
import app.ui.payment.PhotoGridState;
import app.ui.payment.ProgressCallback;
import app.ui.payment.UiUtils;
import app.widgets.OnPaymentOptionSelectedListener;
import app.widgets.SpinnerOptionListener;
import country.picker.Country;
import country.picker.CountryDialCodes;
import money.whish.android.R;
import money.whish.android.adapters.utils.SpinnerItem;
import money.whish.android.request.AccountCreditCardTopupRequest;
import money.whish.android.request.RequestBaseSale;
import money.whish.android.request.RequestPincode;
import money.whish.android.request.RequestTopupCreditCardCallback;
import money.whish.android.request.RequestTopupExternal;
import money.whish.android.request.SessionDeactivationRequest;
import money.whish.android.response.ActivitySalesItemResponse;
import money.whish.android.response.PaymentOption;
import money.whish.android.response.ResponseFetchPrice;
import money.whish.android.response.SaleItemResponseBeanNew;
import money.whish.android.response.ServerInfoFullResponse;

/**
 * Builds the app's server calls (each on Session.url, with the device headers) and holds the
 * small dialog, sharing, image and printer helpers the screens share.
 */
public class RequestFactory {

    // ---- server calls ----

    public static ApiTask newTask(String path, boolean post) {
        // The path is appended to Session.instance.url with nothing in between, so the base
        // address has to supply the separator.
        ApiTask task = new ApiTask(Session.instance.url + path, post);
        // Every task built in this class passes through here, so each one carries the device
        // information.
        Session.instance.addDeviceInfo(task);
        return task;
    }

    private static ApiTask saleTask(String path) {
        ApiTask task = newTask(path, true);
        // The empty anonymous subclass keeps the full generic type available to Jackson at
        // runtime. Sale tasks get no body here, so the caller must set the request body before
        // running the task.
        task.typeRef = (TypeReference) new TypeReference<Response<ActivitySalesItemResponse>>() {
        };
        return task;
    }

    /** Voucher purchase: SaleItemRequest. */
    public static ApiTask createVoucherTask() {
        return saleTask("sale/voucher");
    }

    /** Top-up of a phone: TopupRequest. */
    public static ApiTask createTopupTask() {
        return saleTask("sale/topup");
    }

    /** Money transfer: TransferRequest. */
    public static ApiTask createTransferTask() {
        return saleTask("sale/transfer");
    }

    /** Bill or parking-fine payment: PayBillRequest. */
    public static ApiTask createBillPaymentTask() {
        return saleTask("sale/bill/pay");
    }

    /** International top-up: InternationalTopupRequest. */
    public static ApiTask createInternationalTopupTask() {
        return saleTask("sale/intltopup");
    }

    /** Phone sale with delivery: SaleItemDeliveryRequest. */
    public static ApiTask saleItemDelivery() {
        return saleTask("sale/item/delivery");
    }

    /** Wholesale order: WholesaleItemDeliveryRequest. */
    public static ApiTask createWholesaleTask() {
        return saleTask("sale/wholesale");
    }

    /** Carfax report purchase: RequestCarFax. */
    public static ApiTask createCarfaxTask() {
        return saleTask("sale/carfax");
    }

    /** QR merchant payment: PaymentRequest. */
    public static ApiTask createQrPaymentTask() {
        return saleTask("sale/qr/pay");
    }

    public static ApiTask topupExternal(RequestTopupExternal request) {
        // Unlike the sale calls, the body is set here, and the reply is read as a fetched price.
        ApiTask task = newTask("topup/external", true);
        task.typeRef = (TypeReference) new FetchPriceResponseHolder();
        task.setBody(request);
        return task;
    }

    public static ApiTask topupCreditCard(AccountCreditCardTopupRequest request) {
        ApiTask task = newTask("topup/creditcard", true);
        task.typeRef = (TypeReference) new FetchPriceResponseHolder();
        task.setBody(request);
        return task;
    }

    public static ApiTask topupCreditCardCallback(RequestTopupCreditCardCallback request) {
        ApiTask task = newTask("topup/creditcard/callback", true);
        // The reply of the card callback is read as a string.
        task.typeRef = (TypeReference) new StringResponseHolder();
        task.setBody(request);
        return task;
    }

    /** Re-sends a top-up with its confirmed price, on the path of its kind. */
    public static ApiTask createPriceTask(RequestBaseSale sale) {
        // Only two request kinds are handled. Any sale that is not a RequestTopupExternal is cast
        // to AccountCreditCardTopupRequest, and any other kind would throw ClassCastException
        // here.
        if (sale instanceof RequestTopupExternal) {
            return topupExternal((RequestTopupExternal) sale);
        }
        return topupCreditCard((AccountCreditCardTopupRequest) sale);
    }

    public static ApiTask logoutRequest(Long sessionId) {
        ApiTask task = newTask("auth/logout", true);
        task.typeRef = (TypeReference) new VoidResponseHolder();
        SessionDeactivationRequest request = new SessionDeactivationRequest();
        // The session to end goes in the request body rather than being taken from the headers
        // that newTask adds.
        request.setSessionId(sessionId);
        task.setBody(request);
        return task;
    }

    public static ApiTask createSetPincodeTask(String oldPincode, String newPincode) {
        ApiTask task = newTask("account/pincode", true);
        task.typeRef = (TypeReference) new VoidResponseHolder();
        task.setBody(new RequestPincode(oldPincode, newPincode));
        return task;
    }

    public static ApiTask updateLocation(double latitude, double longitude) {
        ApiTask task = newTask("account/location", true);
        task.typeRef = (TypeReference) new VoidResponseHolder();
        // A plain map becomes the body, with the two coordinates under the keys latitude and
        // longitude.
        HashMap<String, Object> body = new HashMap<>();
        body.put("latitude", latitude);
        body.put("longitude", longitude);
        task.setBody(body);
        return task;
    }

    public static ApiTask getStatesType() {
        // This is the only builder here whose flag is false, and it sets no body.
        ApiTask task = newTask("data/states", false);
        task.typeRef = (TypeReference) new StatesResponseHolder();
        return task;
    }

    // ---- image addresses ----

    public static String fullImageUrl(String id) {
        // These addresses are built from the session base address at call time, so an address made
        // before a server switch keeps the old base.
        return Session.instance.url + "data/image/" + id;
    }

    public static String thumbnailUrl(String id) {
        return Session.instance.url + "data/image/thumbnail/" + id;
    }

    public static String documentUrl(String id) {
        return Session.instance.url + "account/document/" + id;
    }

    /** The image address with the session headers the server checks. */
    public static GlideUrl glideUrl(String url, Context context) {
        Session session = Session.instance;
        LazyHeaders.Builder headers = new LazyHeaders.Builder();
        // deviceId is sent whenever it is known, even before login.
        if (session.deviceId != null) {
            headers.addHeader("deviceId", session.deviceId);
        }
        // The session headers are added only for a logged-in session. serverid is the configured
        // id made into text by concatenation, so 3 becomes "3".
        if (session.isLoggedIn()) {
            headers.addHeader("serverid", "" + ServerConfig.getInstance().id);
            headers.addHeader("sessionId", session.sessionId);
            headers.addHeader("token", session.token);
        }
        return new GlideUrl(url, headers.build());
    }

    // ---- dialogs ----

    /** Explains a refused permission and offers the app's settings page. */
    public static void askPermissions(AppCompatActivity activity, Fragment fragment, String[] permissions, int requestCode, String title, String message) {
        // The permissions are not requested again here. The user goes straight to the settings
        // dialog, and requestCode is passed on.
        showPermissionSettingsDialog(requestCode, title, message, fragment, activity);
    }

    public static void showPermissionSettingsDialog(int requestCode, String title, String message, Fragment fragment, AppCompatActivity activity) {
        // The activity is preferred as the dialog context. fragment is read only when activity is
        // null, so at least one of them must be non-null.
        Context context = activity != null ? activity : fragment.getContext();
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.settings, new OpenAppSettingsFragmentListener(activity, fragment, requestCode))
                .setNegativeButton(R.string.cancel, new DismissPopupListener())
                .show();
    }

    /** Shows a message about a refused permission, with the way to the settings page. */
    public static void showMessage(FragmentActivity activity, int messageId) {
        new AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setPositiveButton(R.string.settings, new OpenAppSettingsListener(activity))
                .setNegativeButton(R.string.cancel, new DismissPopupListener())
                .show();
    }

    /** Asks before logging out; yes logs out on the server, then runs onDone. */
    public static void confirmLogout(AlertDialog dialog, LocationActivity activity, Runnable onDone) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.logout)
                .setMessage(R.string.logout_confirm)
                .setPositiveButton(R.string.yes, new LogoutConfirmListener(dialog, activity, onDone))
                .setNegativeButton(R.string.no, new DismissPopupListener())
                .show();
    }

    public static void copyToClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text also serves as its own clip label.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
    }

    /** Lists the items under the anchor; a pick shows its text there and goes to the listener. */
    public static void showSpinnerPopup(final List items, final TextView anchor, ViewGroup parent, Object field, Context context, final SpinnerOptionListener listener) {
        final List<String> texts = new ArrayList<>();
        for (Object item : items) {
            // texts keeps the order of items, so a list position maps back to the same item.
            // SpinnerItem shows its text field, and anything else shows String.valueOf.
            texts.add(item instanceof SpinnerItem ? ((SpinnerItem) item).text : String.valueOf(item));
        }
        final ListPopupWindow popup = new ListPopupWindow(context);
        popup.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, texts));
        popup.setAnchorView(anchor);
        // A modal popup takes the touches outside it, so a tap elsewhere closes the popup instead
        // of reaching the views beneath.
        popup.setModal(true);
        // The anchor shows the picked text before the listener is called, and the popup closes
        // last.
        popup.setOnItemClickListener((adapterView, view, position, id) -> {
            anchor.setText(texts.get(position));
            listener.onSpinnerOptionClicked(items.get(position));
            popup.dismiss();
        });
        popup.show();
    }

    /** Shows the details of a sold item. */
    public static void showDetails(SaleItemResponseBeanNew item, Context context) {
        StringBuilder sb = new StringBuilder();
        // Each row holds a line's text and an optional suffix. Only the date row has a suffix, so
        // date d and time t print as "d t" on one line. The formatted secret replaces the raw one
        // when it is present.
        String[][] rows = {
                {item.getService(), null}, {item.getPhone(), null}, {item.getAmount(), null},
                {item.getSerial(), null}, {item.getFormattedSecret() != null ? item.getFormattedSecret() : item.getSecret(), null},
                {item.getValidity(), null}, {item.getExpiry(), null}, {item.getDate(), item.getTime()},
                {item.getTransactionId(), null}, {item.getHelp(), null}};
        for (String[] row : rows) {
            // Rows with null or empty text are skipped whole, suffix included, so absent fields
            // leave no blank lines.
            if (row[0] != null && !row[0].isEmpty()) {
                sb.append(row[0]);
                if (row[1] != null) {
                    sb.append(' ').append(row[1]);
                }
                sb.append('\n');
            }
        }
        // trim removes the final newline, and the denomination becomes the title.
        new AlertDialog.Builder(context)
                .setTitle(item.getDenomination())
                .setMessage(sb.toString().trim())
                .setPositiveButton(android.R.string.ok, new DismissPopupListener())
                .show();
    }

    // ---- payment options ----

    /**
     * Offers the cached payment options that prices lists, each with its price. Returns false when
     * none applies, so the caller sends the sale as it is.
     */
    public static boolean showPaymentOptions(Context context, Map<Integer, String> prices, OnPaymentOptionSelectedListener listener) {
        // The options come from the disk cache under "paymentOptions". Only prices come from the
        // caller.
        ArrayList<PaymentOption> cached = (ArrayList<PaymentOption>) StringUtils.getCached(DiskCache.instance, "paymentOptions", new DefaultCacheTag());
        if (cached == null || prices == null) {
            return false;
        }
        ArrayList<PaymentOption> options = new ArrayList<>();
        for (PaymentOption option : cached) {
            // prices is keyed by option id. An option is kept only when the map has its id, and
            // its price text is written onto the option object from the cached list. Example:
            // cached ids 1, 2 and 3 with prices {2: "5.00"} leave a single option, id 2, priced
            // "5.00".
            if (prices.containsKey(option.getId())) {
                option.setPrice(prices.get(option.getId()));
                options.add(option);
            }
        }
        if (options.isEmpty()) {
            return false;
        }
        // context must be a LocationActivity; any other context throws ClassCastException here.
        LocationActivity activity = (LocationActivity) context;
        ServerConfig config = ServerConfig.getInstance();
        PaymentOption defaultOption = null;
        // A default is used only when one is configured (not -1) and userToggle is true; a null
        // userToggle counts as off. When several options share that id, the last one wins.
        if (config.defaultPaymentId != -1 && config.userToggle != null && config.userToggle) {
            for (PaymentOption option : options) {
                if (option.getId() == config.defaultPaymentId) {
                    defaultOption = option;
                }
            }
        }
        if (defaultOption != null) {
            // A default skips the choice dialog. An external default still goes through its price
            // message, and any other default goes straight to the listener.
            if ("external".equals(defaultOption.getType())) {
                handleExternalPayment(defaultOption, activity, listener);
            } else {
                listener.onPaymentOptionSelected(defaultOption);
            }
            return true;
        }
        // Without a default, the options open in a dialog inflated with no parent view.
        // ExternalPaymentDelegate gets that dialog and the listener, and returning true tells the
        // caller the sale now waits on the user's choice.
        View content = LayoutInflater.from(activity).inflate(R.layout.dialog_payment_options, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(content).create();
        RecyclerView recycler = (RecyclerView) content.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recycler.setAdapter(new PaymentOptionAdapter(options, new ExternalPaymentDelegate(dialog, activity, listener)));
        dialog.show();
        return true;
    }

    /** An external option first shows its price message; yes goes on with the option. */
    public static void handleExternalPayment(final PaymentOption option, LocationActivity activity, final OnPaymentOptionSelectedListener listener) {
        ResponseFetchPrice price = option.getResult();
        // With no result, no dialog text, or an empty one, the option is passed on at once.
        if (price == null || price.getDialog() == null || price.getDialog().isEmpty()) {
            listener.onPaymentOptionSelected(option);
            return;
        }
        // The listener runs only when the callback's flag is false; otherwise nothing more
        // happens.
        UiUtils.showConfirmDialog("", price.getDialog(), price.getButtonNo(), price.getButtonYes(), activity, no -> {
            if (!no) {
                listener.onPaymentOptionSelected(option);
            }
        });
    }

    // ---- sharing views ----

    /** Draws the view into a PNG file and returns its shareable address, or null if that fails. */
    public static Uri captureView(Context context, View view, String title, String subtitle) {
        Bitmap bitmap = UiUtils.viewToBitmap(view);
        // Files go to a "shared" folder in the cache directory, and mkdirs returning false for an
        // existing folder does no harm.
        File dir = new File(context.getCacheDir(), "shared");
        dir.mkdirs();
        // Characters other than letters, digits, _ and - become _, so "Sale #12" is saved as
        // Sale__12.png. A later capture with the same title overwrites the file, and a null title
        // uses the current time in milliseconds.
        File file = new File(dir, (title == null ? "" + System.currentTimeMillis() : title.replaceAll("[^A-Za-z0-9_-]", "_")) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write yields null, which shareUris drops.
            return null;
        }
        // The authority is the package name plus ".provider", and FileProvider only accepts it if
        // it matches the provider declared for the app.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    public static void shareUris(Context context, ArrayList<Uri> uris) {
        // The caller's list is changed in place: failed captures (null) are removed first, and an
        // empty list shares nothing.
        uris.removeAll(java.util.Collections.singleton(null));
        if (uris.isEmpty()) {
            return;
        }
        Intent intent;
        // One image is sent with ACTION_SEND and a single stream; several are sent with
        // ACTION_SEND_MULTIPLE and a stream list.
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType("image/png");
        // Read permission on the content addresses travels with the intent, so the chosen app can
        // open the files.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }

    /** Hides hideIds in view, then captures and shares it; the views come back afterwards. */
    public static void shareView(FragmentActivity activity, View view, String key, int[] hideIds) {
        HashMap<Integer, Integer> visibility = new HashMap<>();
        // Each id must exist under view, or findViewById returns null and this throws. The old
        // visibility is saved per id so that the task can restore it after capture.
        for (int id : hideIds) {
            View child = view.findViewById(id);
            visibility.put(id, child.getVisibility());
            child.setVisibility(View.GONE);
        }
        // Capture runs on the thread pool rather than AsyncTask's serial executor, so it does not
        // wait behind other tasks.
        new DelayedVisibilityTask(new ArrayList(), activity, view, key, hideIds, visibility).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Captures every row of the list, each laid out whole without hideIds, and shares them. */
    public static void shareViews(FragmentActivity activity, RecyclerView recyclerView, String[] titles, String[] subtitles, int[] hideIds, ProgressCallback listener) {
        // positions run from 0 to itemCount − 1, covering every row of the adapter, not only those
        // on screen.
        int[] positions = new int[recyclerView.getAdapter().getItemCount()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = i;
        }
        PhotoGridState state = new PhotoGridState(activity, recyclerView, titles, subtitles, hideIds, positions, listener);
        state.adapter = recyclerView.getAdapter();
        state.handler = new Handler(Looper.getMainLooper());
        for (int position : positions) {
            state.position = position;
            // run is called directly, so each row is handled synchronously here, in order, with
            // state.position already set to it.
            new ItemViewMeasureRunnable(state).run();
        }
        // Collecting starts only after every row has been measured.
        new CollectUrisTask(state).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Captures one details row with its icon shown and the rows of hideIds hidden, and shares it. */
    public static void shareScreenshot(FragmentActivity activity, RecyclerView recyclerView, String[] titles, String[] subtitles, Integer[] hideIds, int position, ProgressCallback listener) {
        // This takes the same path as CommonUtils.shareRecyclerItem, so the row must be on screen.
        CommonUtils.shareRecyclerItem(activity, recyclerView, titles, subtitles, hideIds, position, listener);
    }

    // ---- images ----

    /** Decodes the file at about the given size, never smaller. */
    public static Bitmap loadScaledBitmap(String path, long maxWidth, long maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample size doubles while halving once more would still meet both bounds, so the
        // result is never smaller than maxWidth by maxHeight. Example: a 4000×3000 file with
        // 1000×750 bounds goes 1, 2, 4 and stops at 4, because 4000/8 = 500 < 1000; it decodes to
        // 1000×750.
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        // The second decode uses that power-of-two sample and loads the pixels.
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static byte[] compressImage(Bitmap bitmap, long quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // quality is cast to int and used as the JPEG quality, which Bitmap.compress takes from 0
        // to 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, (int) quality, out);
        return out.toByteArray();
    }

    // ---- others ----

    public static String hashPin(String pin) {
        try {
            StringBuilder sb = new StringBuilder();
            // The UTF-8 bytes of the pin are hashed with SHA-256. Each of the 32 digest bytes
            // becomes two lowercase hex digits, so the result always has 64 characters.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(pin.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // The checked exceptions for the algorithm and the charset are rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** The country of an ISO code, named in the device language, with its dialling code and flag. */
    public static Country findCountry(Context context, String isoCode) {
        // The code is upper-cased for the locale and dial-code lookups and lower-cased for the
        // drawable name, so "fr" and "FR" both look for flag_fr.
        String iso = isoCode.toUpperCase(Locale.US);
        // getIdentifier returns 0 when no such drawable exists, and that becomes a null flag.
        int flag = context.getResources().getIdentifier("flag_" + iso.toLowerCase(Locale.US), "drawable", context.getPackageName());
        Country country = new Country(new Locale("", iso).getDisplayCountry(), CountryDialCodes.dialCodes.get(iso), null, iso, flag == 0 ? null : flag);
        // The Country's dialCode field is filled from its code field after construction.
        country.dialCode = country.code;
        return country;
    }

    public static ArrayList<Country> countriesFromStrings(Context context, List<String> isoCodes) {
        ArrayList<Country> countries = new ArrayList<>();
        for (String code : isoCodes) {
            // The result has one country per code, in the order given.
            countries.add(findCountry(context, code));
        }
        return countries;
    }

    /** One entry per country of each server, carrying that server. */
    public static ArrayList<Country> countriesFromServerInfo(Context context, List<ServerInfoFullResponse> servers) {
        ArrayList<Country> countries = new ArrayList<>();
        for (ServerInfoFullResponse server : servers) {
            // A server listing two countries gives two entries that share the same server object
            // and currency.
            for (String code : server.getCountries()) {
                Country country = findCountry(context, code);
                country.currency = server.getCurrency();
                country.serverInfo = server;
                countries.add(country);
            }
        }
        return countries;
    }

    public static String getDeviceDisplayName(BluetoothDevice device) {
        String name = device.getName();
        // A device without a name shows only its address; otherwise it shows the name and the
        // address on two lines.
        return name == null || name.isEmpty() ? device.getAddress() : name + "\n" + device.getAddress();
    }

    /**
     * Printer bytes for one text: code page (ESC t), character set (ESC R), alignment (ESC a),
     * size (GS !), bold (ESC E) and left margin (GS L), then the text and a line feed.
     */
    public static byte[] printerText(String text, byte sizeCode, byte alignmentCode, byte codePage, byte charset, boolean newline, boolean bold, boolean margin) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] setup = {0x1b, 0x74, codePage, 0x1b, 0x52, charset, 0x1b, 0x61, alignmentCode, 0x1d, 0x21, sizeCode,
                0x1b, 0x45, (byte) (bold ? 1 : 0), 0x1d, 0x4c, (byte) (margin ? 0x10 : 0), 0};
        // Every call writes the full setup first, so each text carries all its own settings,
        // independent of earlier calls.
        out.write(setup, 0, setup.length);
        // The text is encoded as windows-1256, and characters outside that code page become the
        // charset's replacement byte.
        byte[] data = text.getBytes(Charset.forName("windows-1256"));
        out.write(data, 0, data.length);
        // A line feed is added only when newline is set and the text does not already end in one,
        // so "A\n" never gets a second.
        if (newline && !text.endsWith("\n")) {
            out.write(0x0a);
        }
        return out.toByteArray();
    }
}
