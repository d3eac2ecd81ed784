package app.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.cache.CacheTag;
import app.cache.DiskCache;
import app.io.serial.ObjectSerializer;

/**
 * Small text, view and cache helpers shared by the screens: string joins, field text checks,
 * layout inflation, dialog button tinting and reads of cached objects.
 */
public final class StringUtils {

    private StringUtils() {
    }

    // ---- string building

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builder(String start) {
        return newBuilder(start);
    }

    public static StringBuilder startBuilder(String start) {
        return newBuilder(start);
    }

    /** Starts a builder with first followed by second. */
    public static StringBuilder concatWith(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static String concat(String first, String second) {
        return concatWith(first, second).toString();
    }

    public static String join(String first, String second) {
        return concat(first, second);
    }

    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String buildUrl(StringBuilder builder, String base, String path) {
        return concat(builder, base, path);
    }

    public static String concatThree(StringBuilder builder, String first, String second, String third) {
        return builder.append(first).append(second).append(third).toString();
    }

    /** The object's text followed by message, e.g. for "... must implement X" errors. */
    public static String buildMessage(Object object, StringBuilder builder, String message) {
        return builder.append(object).append(message).toString();
    }

    // ---- field text

    public static String getText(TextView field) {
        return field.getText().toString().trim();
    }

    public static String trimmedText(TextView field) {
        return getText(field);
    }

    public static String readText(TextView field) {
        return getText(field);
    }

    /** True when the field holds nothing but white space. */
    public static boolean isEmpty(TextView field) {
        return getText(field).isEmpty();
    }

    public static boolean isFieldEmpty(TextView field) {
        return isEmpty(field);
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    // ---- views

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attachToRoot);
    }

    // ---- dialog buttons

    /** Colours the button's text with the colour resource; a null button is skipped. */
    public static void tintButton(Dialog dialog, int colorRes, Button button) {
        if (button != null) {
            button.setTextColor(ContextCompat.getColor(dialog.getContext(), colorRes));
        }
    }

    public static void setButtonColor(Dialog dialog, int colorRes, Button button) {
        tintButton(dialog, colorRes, button);
    }

    public static void applyButtonColor(Dialog dialog, int colorRes, Button button) {
        tintButton(dialog, colorRes, button);
    }

    /** Colours button, then returns the dialog's button "which" (e.g. DialogInterface.BUTTON_NEGATIVE). */
    public static Button tintButton(Dialog dialog, int colorRes, Button button, int which) {
        tintButton(dialog, colorRes, button);
        return getButton(dialog, which);
    }

    public static Button setButtonColorThenGet(Dialog dialog, int colorRes, Button button, int which) {
        return tintButton(dialog, colorRes, button, which);
    }

    private static Button getButton(Dialog dialog, int which) {
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            return ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
        }
        if (dialog instanceof AlertDialog) {
            return ((AlertDialog) dialog).getButton(which);
        }
        return null;
    }

    // ---- cache

    /** The object cached under key, or null when there is none. */
    public static Object getCached(DiskCache cache, String key, CacheTag tag) {
        return cache.get(key, tag, new ObjectSerializer<Object>());
    }

    public static Object readCached(DiskCache cache, String key, CacheTag tag) {
        return getCached(cache, key, tag);
    }

    public static Object readCache(DiskCache cache, String key, CacheTag tag) {
        return getCached(cache, key, tag);
    }

    public static Object readFromCache(DiskCache cache, String key, CacheTag tag) {
        return getCached(cache, key, tag);
    }

    public static Object loadCached(DiskCache cache, String key, CacheTag tag) {
        return getCached(cache, key, tag);
    }
}
