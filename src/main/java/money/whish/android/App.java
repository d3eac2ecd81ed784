/*
 * Sets up the application process: onCreate starts the Audience Network SDK, then initializes the
 * shared singletons in a fixed order (disk cache, server config, session, locale, printer
 * settings). A configuration change wipes cached data and reapplies the session language.
 * getDrawableId keeps a process-wide map from names to drawable ids, so each drawable that is
 * found is looked up by name only once.
 */
package money.whish.android;

import android.content.Context;
import android.content.res.Configuration;

import com.facebook.ads.AudienceNetworkAds;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import java.util.HashMap;

import app.cache.DiskCache;

import app.prefs.LocaleWrapper;
import app.prefs.PrinterSettings;
import app.prefs.ServerConfig;
import app.session.Session;

public class App extends MultiDexApplication {
    public static HashMap<String, Integer> drawableIds = new HashMap<>();

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration config = new Configuration();
        DiskCache.getInstance().clear();
        Session.getInstance().requestMenuRefresh();
        ServerConfig.getInstance().clear();
        // Runs after the caches are cleared, so the locale from Session.language is applied last.
        LocaleWrapper.get().apply(Session.getInstance().language);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);

        try {
            // Loading the class here runs its static initializer on the thread executing onCreate,
            // which is the main thread.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        DiskCache.init(this);
        ServerConfig.init(this);
        Session.init(this);
        LocaleWrapper.init(this);
        PrinterSettings.init(this);
    }

    // Resolves a drawable resource id by name and caches the result.
    public static int getDrawableId(String resName, Context context) {
        if (resName == null)
            return 0;
        int resId = 0;
        if (drawableIds.containsKey(resName))
            resId = drawableIds.get(resName);
        // A cached 0 means the name was not found before, and it falls through, so a missing name
        // is looked up again on every call.
        if (resId != 0)
            return resId;
        resId = context.getResources().getIdentifier(resName, "drawable",
                context.getPackageName());
        drawableIds.put(resName, resId);
        return resId;
    }
}
