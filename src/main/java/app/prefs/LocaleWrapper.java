package app.prefs;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import app.session.Session;

/**
 * Applies the app language ("en" or "ar") chosen in the session: to the application's resources,
 * to the default Locale, and to each activity's base context through wrap.
 */
public class LocaleWrapper {
    public static LocaleWrapper instance;

    private final Context context;

    public LocaleWrapper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static LocaleWrapper init(Context context) {
        instance = new LocaleWrapper(context);
        return instance;
    }

    public static LocaleWrapper get() {
        return instance;
    }

    /**
     * Stores the language in the session and applies it. Returns false when the session could not
     * save it.
     */
    public boolean setLanguage(String language) {
        if (!Session.instance.setLanguage(language))
            return false;
        applyLanguage(language);
        return true;
    }

    public void apply(String language) {
        applyLanguage(language);
    }

    /** Makes language the default locale and updates the application's resources to it. */
    @SuppressWarnings("deprecation")
    public void applyLanguage(String language) {
        if (language == null)
            return;
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /** A context whose resources use language; base itself when language is null. */
    public static Context wrap(Context base, String language) {
        if (language == null)
            return base;
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        return base.createConfigurationContext(config);
    }
}
