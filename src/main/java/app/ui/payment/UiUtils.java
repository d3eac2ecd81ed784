/*
 * Static helpers shared by the app's screens: number parsing and formatting, live reformatting of
 * numeric EditText input, server-driven text styling and alignment, view disabling and snapshots,
 * keyboard control, dark-mode and device checks, lookups in disk-cached menu and payment data, and
 * dispatch of menu item taps to screens or callbacks. The format*Input methods build on the parse*
 * and format* helpers, so the AppSettings number format and the ServerConfig currency string shape
 * both what users type and how amounts are shown. showInsufficientBalanceOptions opens a
 * PaymentOptionsDialog wired to a PaymentDialogListener, and the user's choice returns through
 * PaymentCallback. The only shared mutable state declared here is the static amountFormat; other
 * state lives in Session, ServerConfig and DiskCache.
 */
package app.ui.payment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garsator.android.network.bean.Dialog;
import com.garsator.android.network.bean.Response;

import androidx.core.app.ShareCompat;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.crypto.KeyGenerator;

import app.cache.DefaultCacheTag;
import app.cache.DiskCache;
import app.widgets.AppSettings;
import app.http.ApiTask;
import app.location.LocationActivity;
import app.location2.BaseLocationFragment;
import app.net.callback.BaseResponseHandler;
import app.net.callback.ServersResponseHolder;
import app.picker.dialog.CountryPickerFragment;
import app.prefs.ServerConfig;
import app.session.Session;
import app.ui.extras.PaymentOptionsDialog;
import app.util.StringUtils;
import money.whish.android.R;
import money.whish.android.activity.GeneralTypeActivity;
import money.whish.android.activity.NavBarMenuActivity;
import money.whish.android.activity.PhonesActivity;
import money.whish.android.activity.TopUpActivity;
import money.whish.android.activity.VoucherActivity;
import money.whish.android.response.ActivityItemStyleResponse;
import money.whish.android.response.CategoryResponseData;
import money.whish.android.response.CategoryResponseOld;
import money.whish.android.response.DynamicApplicationResponse;
import money.whish.android.response.InsufficientBalancePaymentOption;
import money.whish.android.response.ItemResponse;
import money.whish.android.response.MenuResponse;
import money.whish.android.response.PaymentOption;
import money.whish.android.response.ResponseFetchPrice;
import money.whish.android.response.ServersResponse;
import money.whish.android.response.ShareItemResponse;
import money.whish.android.response.ShareResponseData;

@SuppressWarnings({"unchecked", "UnusedReturnValue", "SpellCheckingInspection"})
public class UiUtils<T> {
    // Returns true only when the word has at least one char strictly between 0x0600 and 0x06FF and
    // at least one Latin a–z letter in either case. For example "Ali" plus one Arabic letter gives
    // true, "Ali" alone gives false, and null gives false. The loop scans every char with no early
    // exit.
    public static boolean hasMixedScript(String word) {
        // check if there is arabic letter
        boolean hasArabic = false;
        boolean hasEnglish = false;
        if (word == null)
            return false;
        char[] chars = word.toCharArray();
        for (char c : chars) {
            // Both bounds are exclusive, so U+0600 and U+06FF fall through to the Latin check and
            // never count as Arabic.
            if (c > 0x0600 && c < 0x06FF)
                hasArabic = true;
            else if (String.valueOf(c).toLowerCase().matches(".*[a-z].*"))
                hasEnglish = true;
        }
        return hasArabic && hasEnglish;
    }

    // Any state other than SIM_STATE_ABSENT counts as present, including unknown, PIN-locked and
    // not-ready states.
    public static boolean isSimPresent(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
    }

    // Parses with the app's NumberFormat from AppSettings and always boxes a successful result as
    // a Double. Null or unparseable text is logged and returns null rather than throwing.
    // NumberFormat.parse only needs a leading number, so "12abc" yields 12.0.
    public static Number parseNumber(String text) {
        Number number = null;
        try {
            NumberFormat numberFormat = AppSettings.createNumberFormat();

            number = numberFormat.parse(text);
            number = number.doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    // With a pattern, parsing uses a Locale.US DecimalFormat, so '.' is the decimal mark and ','
    // the grouping mark whatever the device locale. The result is not converted: DecimalFormat
    // returns a Long for whole values ("12" gives 12L) and a Double otherwise ("12.5"). A null
    // pattern falls back to parseNumber.
    public static Number parseNumberWithPattern(String text, @Nullable String pattern) {
        if (pattern != null) {
            DecimalFormat numberFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            numberFormat.applyPattern(pattern);
            Number number = null;
            try {
                number = numberFormat.parse(text);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return number;
        } else {
            return parseNumber(text);
        }
    }

    // intValue truncates toward zero, so "12.9" becomes 12. Parse failures and null text give
    // null.
    public static Integer parseInteger(String text) {
        Integer number = null;
        try {
            NumberFormat numberFormat = AppSettings.createNumberFormat();
            number = numberFormat.parse(text).intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    // Same as parseNumberWithPattern but narrowed with intValue, so fractional input is truncated
    // ("7.8" gives 7).
    public static Integer parseIntegerWithPattern(String text, @Nullable String pattern) {
        if (pattern != null) {
            DecimalFormat numberFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
            numberFormat.applyPattern(pattern);
            Integer number = null;
            try {
                number = numberFormat.parse(text).intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return number;
        } else {
            return parseInteger(text);
        }
    }

    // Like parseInteger but narrowed to long, so "12.9" gives 12L. Failures give null.
    public static Long parseLong(String text) {
        Long number = null;
        try {
            number = AppSettings.createNumberFormat().parse(text).longValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    // Pattern-based long parse in Locale.US; a null pattern defers to parseLong.
    public static Long parseLongWithPattern(String text, @Nullable String pattern) {
        if (pattern != null) {
            DecimalFormat numberFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
            numberFormat.applyPattern(pattern);
            Long number = null;
            try {
                number = numberFormat.parse(text).longValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return number;
        } else {
            return parseLong(text);
        }
    }

    // Looks the typed number up in the device contacts and shows the first match's display name in
    // the label. The label is cleared and hidden when the field is blank or no name is found.
    // Without READ_CONTACTS permission the label is left exactly as it was. The dash goes before
    // the name when "UI is English" and "name contains Arabic" agree (both true or both false),
    // and after it when they differ.
    public static void showContactName(Activity activity, EditText mPhone, TextView mContactName) {
        String phoneNumber = mPhone.getText().toString();
        if (!phoneNumber.trim().isEmpty()) {
            int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(phoneNumber));
                String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
                ContentResolver contentResolver = activity.getContentResolver();
                String contactName = null;
                // The query blocks the calling thread. Only the first row's name is read, and the
                // cursor is closed whenever it is non-null.
                Cursor cursor = contentResolver.query(uri, projection, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst())
                        contactName = cursor.getString(0);
                    cursor.close();
                }
                if (contactName == null || contactName.isEmpty()) {
                    mContactName.setText("");
                    mContactName.setVisibility(View.GONE);
                } else {
                    mContactName.setVisibility(View.VISIBLE);
                    if (Session.instance.isEnglish()) {
                        if (containsArabic(contactName))
                            mContactName.setText("- " + contactName);
                        else
                            mContactName.setText(contactName + " -");
                    } else {
                        if (containsArabic(contactName))
                            mContactName.setText(contactName + " -");
                        else
                            mContactName.setText("- " + contactName);
                    }
                }
            }
        } else {
            mContactName.setText("");
            mContactName.setVisibility(View.GONE);
        }
    }

    // Null or unrecognised values leave the gravity unchanged. "left" and "right" use absolute
    // gravity, so they don't mirror in right-to-left layouts.
    public static void applyAlignment(String alignment, TextView tvTemp) {
        if (alignment != null) {
            switch (alignment) {
                case "center":
                    tvTemp.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    break;
                case "left":
                    tvTemp.setGravity(Gravity.LEFT);
                    break;
                case "right":
                    tvTemp.setGravity(Gravity.RIGHT);
                    break;
            }
        }
    }

    // A recognised keyboardType always wins. inputType is only applied when keyboardType is null
    // or unrecognised; if both are absent, the field keeps its current input type.
    public static void applyInputType(EditText tvTemp, String keyboardType, @Nullable Integer inputType) {
        if ("decimal".equals(keyboardType)) {
            tvTemp.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if ("text".equals(keyboardType)) {
            tvTemp.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        } else if ("email".equals(keyboardType)) {
            tvTemp.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if ("number".equals(keyboardType) ||
                "numeric".equals(keyboardType)) {
            tvTemp.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if ("phone".equals(keyboardType)) {
            tvTemp.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            if (inputType != null)
                tvTemp.setInputType(inputType);
        }
    }

    // Builds a non-cancellable two-button dialog. The positive button reports cancel=false after
    // dismissing, and the negative one reports cancel=true before dismissing. Back presses and
    // outside touches are both disabled, so a non-null listener gets at most one call per dialog,
    // always from a button.
    public static void showConfirmDialog(String text,
                                         String message,
                                         String negative,
                                         String positive,
                                         Context context,
                                         ConfirmListener listener) {
        String buttonLabel1 = negative;
        String buttonLabel2 = positive;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(text);
        builder.setMessage(message);
        builder.setPositiveButton(buttonLabel2, (dialog, which) -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(false);
            }
        });
        builder.setNegativeButton(buttonLabel1, (dialog, which) -> {
            if (listener != null)
                listener.onClick(true);
            dialog.dismiss();

        });
        builder.setCancelable(false);

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // Button colours are applied only after show(), because AlertDialog's buttons exist only
        // once it has been shown.
        StringUtils.setButtonColor(alertDialog, R.color.whish_pink, StringUtils.setButtonColorThenGet(alertDialog, R.color.whish_pink, alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE), -1));
    }

    // Focus is requested first so the forced keyboard attaches to this view. toggleSoftInput flips
    // the keyboard's state, so calling this while the keyboard is already shown may hide it.
    public static void showKeyboard(Context context, View view) {
        view.requestFocus();
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    // Underlines the range [from, to) only when both bounds are given, and they must lie within
    // text or setSpan throws. With either bound null, the text is returned plain.
    public static SpannableString underlineText(String text, Integer from, Integer to) {
        SpannableString content = new SpannableString(text);
        if (from != null && to != null)
            content.setSpan(new UnderlineSpan(), from, to, 0);
        return content;
    }

    // Reformats the field's number in place as it is typed. Commas are stripped before parsing, so
    // "1,2345" is read as 12345. A trailing "." or ".0" is appended back because parsing drops it,
    // so typing "1234." keeps its point after the digits are regrouped. Blank input or a parse
    // failure leaves the text untouched. A given pattern is applied in Locale.US; otherwise
    // formatNumber decides, and it uses the app format only when a currency string is configured.
    public static void formatNumberInput(EditText mInput,
                                         String pattern,
                                         int interpretation,
                                         boolean onlyAtTheEnd) {
        // start is the old trimmed length and oldCursorPosition the old selection end. Both are
        // read before setText replaces the content, and start decides whether the cursor counts as
        // having been at the end.
        int start = mInput.getText().toString().trim().length();
        int oldCursorPosition = mInput.getSelectionEnd();
        String temp = mInput.getText().toString().trim();
        temp = temp.replace(",", "");
        if (temp.isEmpty())
            return;
        boolean endsWithDot = temp.endsWith(".");
        boolean endsWithDotZero = temp.endsWith(".0");
        String formattedNumber;
        if (pattern == null) {
            Number number = parseNumber(temp);
            if (number != null)
                formattedNumber = formatNumber(number);
            else
                return;
        } else {
            mInput.getText().toString().trim();
            Number number = parseNumberWithPattern(temp, pattern);
            if (number != null) {
                String logMessage = "calling addFormatToDouble " +
                        " after number = " +
                        number + " mInput.getText().toString().trim() = " + mInput.getText().toString().trim();
                formattedNumber = formatNumberWithPattern(number, pattern);
            } else
                return;
        }
        mInput.setText(formattedNumber);
        // Only an exact trailing ".0" is restored. Other trailing zeros after the point, as in
        // "1.50", stay only if the format itself prints them.
        if (endsWithDotZero)
            mInput.getEditableText().append(".0");
        else if (endsWithDot)
            mInput.getEditableText().append(".");
        // With onlyAtTheEnd set and the cursor at or past the old end, it moves to the new end.
        // Otherwise the old offset is reused, capped at the new length, so inserted commas shift it
        // relative to the digits. An old position of 0 leaves the selection where setText put it.
        if (onlyAtTheEnd && oldCursorPosition >= start)
            mInput.setSelection(mInput.getEditableText().toString().length());
        else if (oldCursorPosition > 0)
            mInput.setSelection(Math.min(oldCursorPosition, mInput.getEditableText().length()));
    }

    // Integer version of formatNumberInput. parseInteger truncates, so "12.5" becomes the
    // formatted 12 and loses its fraction. "12." keeps its dot and "12.0" its ".0", because those
    // suffixes are re-appended after formatting. Cursor handling follows the same rule as
    // formatNumberInput.
    public static void formatIntegerInput(EditText mInput,
                                          @Nullable String pattern,
                                          boolean onlyAtTheEnd) {
        int start = mInput.getText().toString().trim().length();
        int oldCursorPosition = mInput.getSelectionEnd();
        String temp = mInput.getText().toString().trim();
        temp = temp.replace(",", "");
        if (temp.isEmpty())
            return;
        boolean endsWithDot = temp.endsWith(".");
        boolean endsWithDotZero = temp.endsWith(".0");
        String formattedNumber;
        if (pattern == null) {
            Integer number = parseInteger(temp);
            String logMessage = "NUMBER = " + number;
            if (number != null)
                formattedNumber = formatNumber(number);
            else
                return;
        } else {
            Integer number = parseIntegerWithPattern(temp, pattern);
            if (number != null)
                formattedNumber = formatNumberWithPattern(number, pattern);
            else
                return;
        }
        mInput.setText(formattedNumber);
        if (endsWithDotZero)
            mInput.getEditableText().append(".0");
        else if (endsWithDot)
            mInput.getEditableText().append(".");
        if (onlyAtTheEnd && oldCursorPosition >= start)
            mInput.setSelection(mInput.getEditableText().toString().length());
        else if (oldCursorPosition > 0)
            mInput.setSelection(Math.min(oldCursorPosition, mInput.getEditableText().length()));
    }

    // Long variant of formatIntegerInput, with the same comma stripping, suffix restoration and
    // cursor rules. Values are narrowed by longValue, so values beyond the int range survive.
    public static void formatLongInput(EditText mInput,
                                       @Nullable String pattern,
                                       boolean onlyAtTheEnd) {
        int start = mInput.getText().toString().trim().length();
        int oldCursorPosition = mInput.getSelectionEnd();
        String temp = mInput.getText().toString().trim();
        temp = temp.replace(",", "");
        if (temp.isEmpty())
            return;
        boolean endsWithDot = temp.endsWith(".");
        boolean endsWithDotZero = temp.endsWith(".0");
        String formattedNumber;
        if (pattern == null) {
            Long number = parseLong(temp);
            String logMessage = "NUMBER = " + number;
            if (number != null)
                formattedNumber = formatNumber(number);
            else
                return;
        } else {
            Long number = parseLongWithPattern(temp, pattern);
            if (number != null)
                formattedNumber = formatNumberWithPattern(number, pattern);
            else
                return;
        }
        mInput.setText(formattedNumber);
        if (endsWithDotZero)
            mInput.getEditableText().append(".0");
        else if (endsWithDot)
            mInput.getEditableText().append(".");
        if (onlyAtTheEnd && oldCursorPosition >= start)
            mInput.setSelection(mInput.getEditableText().toString().length());
        else if (oldCursorPosition > 0)
            mInput.setSelection(Math.min(oldCursorPosition, mInput.getEditableText().length()));
    }

    // Applies a server-supplied style to a TextView in this order: colour, size, weight and slant,
    // strikethrough, letter case, then underline. Colours are hex strings stored without '#'.
    // Light mode uses color and dark mode uses darkColor; if the one for the current mode is null,
    // the text colour is left as is, with no fallback to the other. A malformed colour string
    // makes Color.parseColor throw IllegalArgumentException.
    public static void applyStyle(ActivityItemStyleResponse style,
                                  TextView text,
                                  String s,
                                  boolean isDarkModeActive) {
        String logMessage = "dark = " + isDarkModeActive + "  style.getDarkColor() = " + style.getDarkColor() + " text = " + text.getText();
        if (!isDarkModeActive && style.getColor() != null)
            text.setTextColor(Color.parseColor(StringUtils.newBuilder("#").append(style.getColor()).toString()));
        else if (isDarkModeActive && style.getDarkColor() != null)
            text.setTextColor(Color.parseColor(StringUtils.newBuilder("#").append(style.getDarkColor()).toString()));

        if (style.getFontSize() != null && !"normal".equals(style.getFontSize())) {
            Context context = text.getContext();
            // The size is read in pixels and divided by scaledDensity to get sp, then shifted by 3
            // sp for "small" or "large". For example, 32 px at scaledDensity 2.0 is 16 sp, so
            // "small" gives 13 sp. Any other value re-applies the same size.
            float pixels = text.getTextSize();
            float dp = pixels / context.getResources().getDisplayMetrics().scaledDensity;
            switch (style.getFontSize()) {
                case "small":
                    dp = dp - 3.f;
                    text.setTextSize(dp);
                    break;
                case "large":
                    dp = dp + 3.f;
                    break;
            }
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, dp);
        }
        // 0 -> normal
        // 1 -> bold
        // 2 -> italic
        // 3 -> bold and italic

        if (style.getBold() && !style.getItalic())
            text.setTypeface(null, 1);
        else if (style.getItalic() && !style.getBold())
            text.setTypeface(null, 2);
        else if (style.getBold() && style.getItalic())
            text.setTypeface(null, 3);
        // When neither bold nor italic is set, the typeface is left unchanged rather than reset to
        // normal. Likewise strikethrough is only ever added here, never cleared, so a reused view
        // keeps earlier styling.
        if (style.getStrikethrough())
            text.setPaintFlags(text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Case changes rewrite the view's current text, not s.
        if ("uppercase".equals(style.getFontCase())) {
            text.setText(text.getText().toString().toUpperCase());
        } else if ("lowercase".equals(style.getFontCase())) {
            text.setText(text.getText().toString().toLowerCase());
        } else if ("titlecase".equals(style.getFontCase())) {
            // Title case upper-cases the first non-whitespace char of each word and lower-cases
            // the rest, so "hELLO wORLD" becomes "Hello World". Whitespace itself is untouched.
            String value = text.getText().toString();
            if (value != null) {
                StringBuilder newValue = new StringBuilder(value);
                boolean space = true;
                int length = newValue.length();
                for (int i = 0; i < length; ++i) {
                    char c = newValue.charAt(i);
                    if (space) {
                        if (!Character.isWhitespace(c)) {
                            newValue.setCharAt(i, Character.toTitleCase(c));
                            space = false;
                        }
                    } else if (Character.isWhitespace(c)) {
                        space = true;
                    } else {
                        newValue.setCharAt(i, Character.toLowerCase(c));
                    }
                }
                value = newValue.toString();
            }
            text.setText(value);
        }

        // Underlining replaces the view's text with s. When both a case change and underline are
        // set, the shown text is s as given, underlined.
        if (style.getUnderline()) {
            text.setText(underlineText(s, 0, s.length()));
        }
    }

    // Does nothing unless the response's extra map holds "insufficient_payment_options". Otherwise
    // Jackson converts that value into InsufficientBalancePaymentOption objects. They are passed,
    // with the response's Dialog, to a PaymentOptionsDialog as the Serializable arguments
    // "payments" and "dialog". The chosen option comes back through a PaymentDialogListener built
    // from the fragment and listener. The dialog is shown in the fragment's child fragment
    // manager.
    public static <T> void showInsufficientBalanceOptions(Response<T> response,
                                                          BaseLocationFragment baseLocationFragment,
                                                          PaymentCallback listener) {
        if (response.getExtra() != null &&
                response.getExtra().containsKey("insufficient_payment_options")) {
            // FAIL_ON_UNKNOWN_PROPERTIES is turned off so extra server fields don't abort the
            // conversion. convertValue maps an in-memory value rather than parsing JSON text.
            ObjectMapper mapper = new ObjectMapper(null, null, null);
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            InsufficientBalancePaymentOption[] o = mapper.convertValue(
                    response.getExtra().get("insufficient_payment_options"),
                    InsufficientBalancePaymentOption[].class);

            ArrayList<InsufficientBalancePaymentOption> paymentOptions =
                    new ArrayList<>(Arrays.asList(o));
            Dialog dialog = response.getDialog();

            PaymentOptionsDialog paymentOptionsDialog = new PaymentOptionsDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("payments", paymentOptions);
            bundle.putSerializable("dialog", dialog);
            paymentOptionsDialog.setArguments(bundle);
            paymentOptionsDialog.listener = new PaymentDialogListener(baseLocationFragment,
                    listener);
            paymentOptionsDialog.show(baseLocationFragment.getChildFragmentManager(), "");

        }
    }

    // Disables every descendant of viewGroup and dims both its view alpha and its background
    // alpha, but leaves viewGroup itself enabled and undimmed. A child with id banner is skipped
    // together with its whole subtree, since the recursion only happens inside that check.
    public static void disableGroup(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child.getId() != R.id.banner) {
                disableView(child);
                Drawable background = child.getBackground();
                if (background != null) {
                    if (isDarkMode(child.getContext())) {
                        // Drawable alpha is out of 255, so 70 is about 27% opacity in dark mode
                        // and 50 about 20% in light mode. This comes on top of the view alpha set
                        // by disableView.
                        background.setAlpha(70);
                    } else {
                        background.setAlpha(50);
                    }
                }
                if (child instanceof ViewGroup) {
                    disableGroup((ViewGroup) child);
                }
            }
        }
    }

    // Makes the view non-interactive and translucent: 0.7 alpha in dark mode, 0.5 otherwise.
    public static void disableView(View mWebView) {
        mWebView.setEnabled(false);
        mWebView.setFocusable(false);
        mWebView.setClickable(false);
        if (isDarkMode(mWebView.getContext())) {
            mWebView.setAlpha(.7f);
        } else {
            mWebView.setAlpha(.5f);
        }
    }

    // The configured currency string is a template whose "#" is replaced by the amount formatted
    // with the app's NumberFormat, so "# X" with 1500 gives the formatted 1500 followed by " X".
    // With no currency string, the amount's toString is used, so 1500.0 prints as "1500.0" without
    // grouping.
    public static String formatAmount(Number amount) {
        if (!ServerConfig.instance.getCurrencyString().isEmpty())
            return ServerConfig.instance.getCurrencyString().replace("#", AppSettings.createNumberFormat().format(amount));
        else
            return amount + "";
    }

    // A shared Locale.US format that always shows two decimals with comma grouping, so 1234.5
    // prints "1,234.50". The static block configures it once, when the class loads.
    public static DecimalFormat amountFormat;
    static {
        amountFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        amountFormat.applyPattern("#,##0.00");
    }

    // Joins the prefix and the amount with a single space, so ("X", 5) gives "X 5.00".
    public static String formatAmountWithPrefix(String prefix, Number amount) {
        return prefix + " " + amountFormat.format(amount);
    }

    // The app's NumberFormat is applied only when a currency string is configured. Otherwise the
    // raw toString is returned, so formatNumber(1234) gives "1234".
    public static String formatNumber(Number amount) {
        if (!ServerConfig.instance.getCurrencyString().isEmpty())
            return AppSettings.createNumberFormat().format(amount);
        else
            return amount + "";
    }

    // A fresh Locale.US DecimalFormat is built on every call. A null amount gives an empty string
    // instead of throwing.
    public static String formatNumberWithPattern(@Nullable Number amount, String pattern) {
        DecimalFormat amountFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        amountFormat.applyPattern(pattern);
        if (amount != null)
            return amountFormat.format(amount);
        else
            return "";
    }

    // Creates an AES key under keyName in the Android Keystore, usable for encryption and
    // decryption with CBC and PKCS7 padding and only after user authentication. The returned
    // KeyStore is the AndroidKeyStore instance loaded here. Provider lookup failures and load or
    // init failures are rethrown as RuntimeException. TargetApi 23 matches the minimum API level
    // of KeyGenParameterSpec.
    @NonNull
    @TargetApi(23)
    public static KeyStore createEncryptionKey(KeyStore keyStore, String keyName) {
        try {
            //noinspection ConstantConditions
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }
        KeyGenerator keyGenerator;
        try {
            keyGenerator =
                    KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get KeyGenerator instance", e);
        }
        try {
            // The Android Keystore must be loaded before use, and load(null) reads nothing from a
            // stream.
            keyStore.load(null);
            keyGenerator.init(
                    new KeyGenParameterSpec.Builder(keyName,
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            .setUserAuthenticationRequired(true)
                            .setEncryptionPaddings(
                                    KeyProperties.ENCRYPTION_PADDING_PKCS7)
                            .build());
            keyGenerator.generateKey();
            return keyStore;
        } catch (NoSuchAlgorithmException
                | InvalidAlgorithmParameterException
                | CertificateException
                | IOException exc) {
            throw new RuntimeException(exc);
        }

    }

    // Draws the view into a new ARGB_8888 bitmap of its current size, so the view must already be
    // laid out: zero width or height makes createBitmap throw. A missing background is replaced by
    // white, so transparent areas come out white rather than clear. An existing background is
    // painted once here and again by v.draw.
    public static Bitmap viewToBitmap(View v) {
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(returnedBitmap);
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(c);
        else
            c.drawColor(Color.WHITE);
        v.draw(c);

        return returnedBitmap;
    }

    // Measures with UNSPECIFIED specs on both axes, so width is unbounded too. Content that would
    // wrap at a fixed width is measured unwrapped. The result is the height in pixels.
    public static int measureHeight(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    // Searches the disk-cached whole menu for the first item whose type equals s. Only items
    // inside top-level CategoryResponseOld entries are searched, one level deep; other top-level
    // items and deeper children are ignored. Returns null when nothing is cached, the menu has no
    // root, or no item matches. s must be non-null.
    @Nullable
    public static ItemResponse findMenuItemByType(String s) {
        //noinspection unchecked
        MenuResponse mWholeMenu = (MenuResponse) StringUtils.getCached(DiskCache.instance, "mWholeMenu", new DefaultCacheTag());
        if (mWholeMenu != null && mWholeMenu.getMenuRoot() != null) {
            ArrayList<ItemResponse> items = new ArrayList<>();
            for (int i = 0; i < mWholeMenu.getMenuRoot().getData().getItems().size(); i++) {
                if (mWholeMenu.getMenuRoot().getData().getItems().get(i) instanceof CategoryResponseOld) {
                    if (((CategoryResponseOld) mWholeMenu.getMenuRoot().getData().getItems().get(i)).getData().getItems() != null) {
                        items.addAll(((CategoryResponseOld) mWholeMenu.getMenuRoot().getData().getItems().get(i)).getData().getItems());
                    }
                }
            }
            for (int i = 0; i < items.size(); i++) {
                if (s.equals(items.get(i).getType()))
                    return items.get(i);
            }
        }

        return null;
    }

    // Returns the first cached payment option whose id equals the given radio button id. Returns
    // null when nothing is cached or nothing matches.
    @Nullable
    public static PaymentOption findPaymentOptionById(int checkedRadioButtonId) {
        //noinspection unchecked
        ArrayList<PaymentOption> paymentOptions = (ArrayList<PaymentOption>) StringUtils.getCached(DiskCache.instance, "paymentOptions", new DefaultCacheTag());
        if (paymentOptions == null)
            return null;
        for (int i = 0; i < paymentOptions.size(); i++) {
            if (paymentOptions.get(i).getId() == checkedRadioButtonId) {
                return paymentOptions.get(i);
            }
        }
        return null;
    }

    // Linear search comparing ids as primitive longs. A null id or list gives null, as does no
    // match.
    public static ActivityItemStyleResponse findStyleById(Long id, List<ActivityItemStyleResponse> styles) {
        if (id != null && styles != null)
            for (int i = 0; i < styles.size(); i++) {
                if (styles.get(i).getId() == id.longValue())
                    return styles.get(i);
            }
        return null;
    }

    // Reads this app's legacy int versionCode, or -1 if the package lookup fails.
    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    // Uses the same exclusive range as hasMixedScript but returns at the first Arabic char. Null
    // gives false.
    public static boolean containsArabic(String word) {
        if (word == null)
            return false;
        char[] chars = word.toCharArray();
        for (char c : chars) {
            if (c > 0x0600 && c < 0x06FF)
                return true;
        }
        return false;
    }

    // Masks uiMode to its night bits. Only UI_MODE_NIGHT_YES counts, so an undefined mode reads as
    // light.
    public static boolean isDarkMode(Context context) {
        int nightModeFlags =
                context.getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;
        return nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
    }

    // Gives the same answer as isDarkMode for every value: only UI_MODE_NIGHT_YES returns true.
    public static boolean isDarkModeActive(Context context) {
        switch (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                return true;
            case Configuration.UI_MODE_NIGHT_NO:
                return false;
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                return false;
            default:
                return false;
        }
    }

    // Checks the GPS provider only; network-based location being on does not count.
    public static boolean isGpsEnabled(Context context) {
        LocationManager myLocationManager;
        myLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return myLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    // Dispatches a tapped menu item by its type string. The type must be non-null, since switching
    // on a null String throws NullPointerException. Screen-opening branches all use request code
    // 1245, so the caller's onActivityResult sees that code for every one of them. Those screens
    // enter from the right for English and from the left otherwise. "balance", "logout", "server",
    // "printer" and "profile" are handed to callback instead.
    public static void handleMenuItemClick(LocationActivity activity,
                                           ItemResponse item,
                                           ItemCallback callback) {
        // A one-item category that "phone" and "voucher" store in Session.instance.currentCategory
        // before starting their screen; other branches never use it.
        CategoryResponseOld currentCategory = new CategoryResponseOld();
        currentCategory.setData(new CategoryResponseData());
        // Only DynamicApplicationResponse items supply an id here. For other items itemId stays
        // null, and "topup" then omits the "id" extra.
        String itemId = null;
        if (item instanceof DynamicApplicationResponse) {
            itemId = ((DynamicApplicationResponse) item).getData().getId();
        }
        switch (item.getType()) {
            case "topup":
            case "topupNew": {

                Intent intent = new Intent(activity, TopUpActivity.class);
                intent.putExtra("item", item);
                if (itemId != null)
                    intent.putExtra("id", itemId);
                activity.startActivityForResult(intent, 1245);
                if (Session.instance.isEnglish()) {
                    activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                } else {
                    activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                }
                break;
            }
            case "whatsapp": {
                // The "whatsapp", "email" and "call" branches return without doing anything unless
                // activity.resumed is true.
                if (!activity.resumed)
                    return;
                // Branches that read getData() as ShareResponseData require the item to be a
                // ShareItemResponse, or the cast throws ClassCastException.
                ShareItemResponse shareItem = (ShareItemResponse) item;
                ShareResponseData shareData = shareItem.getData();

                try {
                    // Opens a WhatsApp chat link with the target as its phone parameter. Any
                    // failure, including having no app to handle it, is only logged.
                    String url = "https://api.whatsapp.com/send?phone=" + shareData.getTarget();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    activity.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case "link": {
                ShareItemResponse shareItem = (ShareItemResponse) item;
                ShareResponseData shareData = shareItem.getData();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(shareData.getTarget()));
                // A failure to start a viewer shows a toast instead of crashing.
                try {
                    activity.startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.unable_to_open_url, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case "email": {
                if (!activity.resumed)
                    return;
                ShareItemResponse shareItem = (ShareItemResponse) item;
                ShareResponseData shareData = shareItem.getData();
                // Builds a support email addressed to the target. Its body carries the user,
                // session and device ids plus the version name and build code. The share chooser
                // lets the user pick the app to send it. Failures, such as a package lookup error,
                // are only logged.
                try {
                    String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                    String build = String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode);
                    String versionString = activity.getString(R.string.version_number).replace("#", versionName);
                    String buildString = activity.getString(R.string.build_number).replace("#", build);
                    String email = activity.getString(R.string.account_id) + ": " + Session.instance.userId + "\n" +
                            activity.getString(R.string.session) + ": " + Session.instance.sessionId + "\n" +
                            activity.getString(R.string.device) + ": " + Session.instance.deviceId +
                            "\n" + versionString + "\n" + buildString;

                    ShareCompat.IntentBuilder builder = new ShareCompat.IntentBuilder(activity);
                    builder.setType("text/plain");
                    builder.setEmailTo(new String[]{shareData.getTarget()});
                    builder.setSubject("Acme Support");
                    builder.setText("I have the following question:\n\n\n\nInfo:\n" + email + "\n\nThank you");
                    activity.startActivity(builder.createChooserIntent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case "phone": {
                Intent intent = new Intent(activity, PhonesActivity.class);
                ArrayList<ItemResponse> data = new ArrayList<>();
                data.add(item);
                currentCategory.getData().setItems(data);
                Session.instance.currentCategory = currentCategory;

                intent.putExtra("parentId", "none");
                intent.putExtra("itemId", item.getId());
                activity.startActivityForResult(intent, 1245);
                if (Session.instance.isEnglish()) {
                    activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                } else {
                    activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                }
                break;
            }
            case "call": {
                if (!activity.resumed)
                    return;
                ShareItemResponse shareItem = (ShareItemResponse) item;
                ShareResponseData shareData = shareItem.getData();
                // ACTION_DIAL only pre-fills the dialler with tel:target and needs no call
                // permission; the user still places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(StringUtils.newBuilder("tel:").append(shareData.getTarget()).toString()));
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.call_us)));
                break;
            }
            case "voucher": {
                Intent intent = new Intent(activity, VoucherActivity.class);
                intent.putExtra("voucherId", item.getId());
                ArrayList<ItemResponse> data = new ArrayList<>();
                data.add(item);
                intent.putExtra("parentId", "none");
                currentCategory.getData().setItems(data);
                Session.instance.currentCategory = currentCategory;
                activity.startActivityForResult(intent, 1245);
                if (Session.instance.isEnglish()) {
                    activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                } else {
                    activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                }
                break;
            }
            case "pincode":
                callback.onItemAction(null);
                // falls through: the screen is opened as well
            case "oldactivity":
            case "map":
            case "activity": {
                Intent intent = new Intent(activity, NavBarMenuActivity.class);
                intent.putExtra("id", item.getType());
                intent.putExtra("item", item);
                intent.putExtra("label", item.getLabel());
                activity.startActivityForResult(intent, 1245);
                if (Session.instance.isEnglish()) {
                    activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                } else {
                    activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                }
                break;
            }
            case "balance":
            case "logout":
            case "server":
            case "printer":
            case "profile": {
                callback.onItemAction(item);
                break;
            }
            case "servers":
                // Fetches the server list asynchronously for itemId, after
                // Session.instance.addDeviceInfo has been applied to the task. On success, the
                // response is cast to ServersResponse and a CountryPickerFragment is shown with
                // its servers.
                String url = Session.instance.url + "global/servers/" + itemId;
                ApiTask task = new ApiTask(url, false);
                // The double cast through raw TypeReference lets ServersResponseHolder be assigned
                // to the task's field, whose generic type differs.
                task.typeRef = (TypeReference<Response<?>>) (TypeReference) new ServersResponseHolder();

                Session.instance.addDeviceInfo(task);
                task.listener = new BaseResponseHandler(activity) {
                    @Override
                    public void onSuccess(Object responseA) {
                        ServersResponse responseData = (ServersResponse) responseA;
                        CountryPickerFragment countryPickerFragment =
                                CountryPickerFragment.newInstance(responseData.getServers());
                        countryPickerFragment.show(activity.getSupportFragmentManager(), "countries_dialog");
                    }
                };

                task.executeAsync();
                break;
            // These types open NavBarMenuActivity with the same extras as the "activity" group
            // above: id set to the type, plus item and label.
            case "notifications":
            case "credit_cards":
            case "devices":
            case "topups":
            case "outlets":
            case "targets":
            case "costs":
            case "summary":
            case "void":
            case "web": {
                Intent intent = new Intent(activity, NavBarMenuActivity.class);
                intent.putExtra("id", item.getType());
                intent.putExtra("item", item);
                intent.putExtra("label", item.getLabel());
                activity.startActivityForResult(intent, 1245);
                if (Session.instance.isEnglish()) {
                    activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                } else {
                    activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                }
                break;
            }
            // Any unlisted type opens GeneralTypeActivity with only the item as an extra.
            default: {
                Intent intent = new Intent(activity, GeneralTypeActivity.class);
                intent.putExtra("item", item);
                activity.startActivityForResult(intent, 1245);
                if (Session.instance.isEnglish()) {
                    activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                } else {
                    activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                }
                break;
            }
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // Hides the keyboard using the given view's window token, so the view should be attached to a
    // window.
    public static void hideKeyboardForView(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // Receives the outcome of the insufficient-balance flow. PaymentDialogListener calls
    // onOptionSelected for options whose type is not "external".
    public interface PaymentCallback {
        void onPriceFetched(ResponseFetchPrice response);

        void onOptionSelected(InsufficientBalancePaymentOption option);
    }

    // In showConfirmDialog, cancel is true for the negative button and false for the positive one.
    public interface ConfirmListener {
        void onClick(boolean cancel);
    }

    // item is null when called for "pincode"; otherwise it is the tapped item.
    public interface ItemCallback {
        void onItemAction(ItemResponse item);
    }
}
