/*
 * Keeps the signed-in session and related client state in memory. It is backed by the private
 * session and device SharedPreferences, and by DiskCache for menus and counters. init must be
 * called first: it stores the context that the deviceId field initializer and the constructor
 * read, then builds the static instance, which getInstance returns and which is null before init.
 * Most setters update a field and commit it at once, while switchServer and clearSession change
 * many fields together and also touch ServerConfig, PrinterSettings, LocaleWrapper and DiskCache.
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.os.Build;
import android.text.format.DateUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import app.cache.DefaultCacheTag;
import app.cache.DiskCache;
import app.io.serial.ObjectSerializer;
import app.http.ApiTask;
import app.prefs.LocaleWrapper;
import app.prefs.PrinterSettings;
import app.prefs.ServerConfig;
import app.ui.payment.UiUtils;

import app.util.StringUtils;

import money.whish.android.R;
import money.whish.android.response.CategoryResponseOld;
import money.whish.android.response.MenuResponse;
import money.whish.android.response.ServerInfoSwitchResponse;

public class Session {
    public static Session instance;
    public static Context appContext;
    public String sessionId;
    public String token;
    public String userId;
    /**
     * Runs before the constructor body, so appContext must already be set; init does this before
     * constructing.
     */
    public String deviceId = getDeviceSharedPrefs().getString("id", null);
    public String profileImage;
    public String sessionCounter;
    public HashMap<String, byte[]> fileCache = new HashMap<>();
    public String balance;
    public String url;
    public HashMap<Integer, CategoryResponseOld> categories = new HashMap<>();
    /**
     * Session counter per server id, kept as strings; switchServer copies the current server's
     * entry into sessionCounter.
     */
    public HashMap<Integer, String> counters = new HashMap<>();
    public String servicesVersion;
    public String storeAddress;
    public CategoryResponseOld currentCategory;
    public String language;
    public boolean cameraPermissionAsked;
    public boolean shouldRefreshMenu;
    public boolean storagePermissionAsked;
    public boolean bluetoothPermissionAsked;
    public boolean shouldRefreshBalance;
    public boolean clearMenu;
    public long lastLocationUpdate;
    public Double lastLatitude;
    public Double lastLongitude;
    public String serviceName;
    public String fcmToken;
    public boolean forceLocation;
    public long lastFcmUpdate;
    public long lastAnnouncement;
    /**
     * How many times location and camera permission have been requested. shouldRequestLocation and
     * shouldRequestCamera compare these counts with fixed limits.
     */
    public int requestedLocation;
    public int requestedCamera;
    public String msisdn;
    public boolean hasSetPincode;
    /**
     * Menus per server id, saved to DiskCache under servers_menu. The constructor replaces this
     * map with the cached value, and cacheMenu and switchServer both allow it to be null.
     */
    public HashMap<Integer, MenuResponse> menus = new HashMap<>();
    public String storeName;
    public boolean firstLogin;

    private static final long FCM_EXPIRY = DateUtils.HOUR_IN_MILLIS * 4; //4 hours
    private static final long LOCATION_EXPIRY = DateUtils.HOUR_IN_MILLIS; //1 hour
    private static final long LOCATION_CLEAR_EXPIRY = 10 * DateUtils.DAY_IN_MILLIS; //10 days
    public static Session getInstance(){
        return instance;
    }

    public Session(){
        SharedPreferences prefs = getSessionSharedPrefs();
        // With no id in device preferences, the id kept in session preferences is copied across
        // and written back, even when it is also null.
        if ( deviceId == null){
            deviceId = prefs.getString("deviceId", null);
            getDeviceSharedPrefs().edit().putString("id", deviceId).commit();
        }
        sessionId = prefs.getString("sessionId", null);
        // getString throws ClassCastException when balance was stored as another type. In that
        // case the bad entry is removed and balance starts empty.
        try{
             balance = prefs.getString("balance", "");
        }catch (Exception e){
            prefs.edit().remove("balance").commit();
            balance = "";
        }
        token = prefs.getString("token", null);
        userId = prefs.getString("userId", null);
        storeAddress = prefs.getString("storeAddress", null);
        storeName = prefs.getString("storeName", null);
        sessionCounter = prefs.getString("sessionCounter", "0");
        servicesVersion = prefs.getString("servicesVersion", "0");
        cameraPermissionAsked = prefs.getBoolean("manuallyAskCameraPemrissions", false);
        bluetoothPermissionAsked  = prefs.getBoolean("manuallyAskBluetoothPermissions", false);
        storagePermissionAsked  = prefs.getBoolean("manuallyAskStoragePemrissions", false);
        shouldRefreshMenu = prefs.getBoolean("shouldRefreshMenu", true);
        shouldRefreshBalance = prefs.getBoolean("shouldRefreshBalance", true);
        clearMenu = prefs.getBoolean("clearmenu", true);
        serviceName = prefs.getString("serviceName", "itel-service");
        fcmToken = prefs.getString("fcmToken", null);
        lastFcmUpdate = prefs.getLong("lastFcmUpdate", 0);
        lastAnnouncement = prefs.getLong("lastGetAnnouncement", 0);
        prefs.getInt("appVersionForFcm", 0);
        forceLocation = prefs.getBoolean("forceLocation", true);
        requestedLocation = prefs.getInt("requestedLocation", 0);
        requestedCamera = prefs.getInt("requestedCamera", 0);
        hasSetPincode = prefs.getBoolean("hasSetPincode", true);
        profileImage = prefs.getString("profileImage", null);
        msisdn = prefs.getString("msisdn", null);
        String savedCounters = prefs.getString("counters", null);
        menus = (HashMap<Integer, MenuResponse>) StringUtils.loadCached(DiskCache.instance, "servers_menu", new DefaultCacheTag());
        boolean storedCounters = false;
        // counters are stored as the map's toString(), e.g. "{1=0, 2=5}"
        if ( savedCounters != null){
            savedCounters = savedCounters.replace("{", "");
            savedCounters = savedCounters.replace("}", "");
            // Example: {3=7, 12=0} loses its braces and splits on commas into 3=7 and 12=0. Each
            // pair then splits on = and is trimmed, giving 3 to 7 and 12 to 0. An empty map is
            // saved as {}, which becomes an empty string here and leaves storedCounters false.
            if ( !savedCounters.isEmpty()){
                String [] as = savedCounters.split(",");
                counters = new HashMap<>();
                for (int i = 0; i < as.length; i++){
                    String[] parts = as[i].split("=");
                    counters.put(Integer.valueOf(parts[0].trim()), parts[1].trim());
                }
                storedCounters = true;
            }
        }
        // Without a usable string, the disk cache copy is used if it exists. Either way the result
        // is written back in string form.
        if ( !storedCounters && DiskCache.instance.exists("counters")) {
            counters = (HashMap<Integer, String>) StringUtils.loadCached(DiskCache.instance, "counters", new DefaultCacheTag());
        }
        persistCounters();
        // Coordinates are stored as raw long bits because SharedPreferences has no double type.
        // Both keys must exist, or both values stay null.
        if ( prefs.contains("lastLocationLatitude") && prefs.contains("lastLocationLongitude")) {
            lastLatitude = Double.longBitsToDouble(prefs.getLong("lastLocationLatitude", 0));
            lastLongitude = Double.longBitsToDouble(prefs.getLong("lastLocationLongitude", 0));
        }else{
            lastLatitude = null;
            lastLongitude = null;
        }
        lastLocationUpdate = prefs.getLong("lastLocationUpdate", 0);
        url = prefs.getString("url", null);
        loadLanguage();
        firstLogin  = prefs.getBoolean("firstLogin", true);
    }
    public boolean shouldRequestCamera(){
        // True for the first two camera requests: counts 0 and 1 pass, 2 or more stop.
        if ( requestedCamera < 2){
            return true;
        }
        return false;
    }
    public boolean shouldRequestLocation(){
        // Location is requested only while no request has been counted.
        if ( requestedLocation < 1){
            return true;
        }
        return false;
    }
    public boolean needsFcmUpdate(){
        // True when the device has an id, the user is logged in, a token exists, and more than
        // four hours have passed since lastFcmUpdate. A zero lastFcmUpdate always counts as
        // expired.
        if ( (deviceId != null) && isLoggedIn() && fcmToken != null && System.currentTimeMillis() - lastFcmUpdate > FCM_EXPIRY){
            return true;
        }
        return false;
    }
    public boolean needsAnnouncementCheck(){
        // Uses the location timestamp: true when forceLocation is set, the user is logged in, and
        // the last saved location is over an hour old.
        if ( forceLocation && isLoggedIn() && System.currentTimeMillis() - lastLocationUpdate > LOCATION_EXPIRY){
            return true;
        }
        return false;
    }
    public void cacheMenu(MenuResponse mWholeMenu){
        if ( menus == null){
            menus = new HashMap<>();
        }
        // Menus are keyed by the current ServerConfig id, so that config must already describe
        // this server. The whole map is then rewritten to disk.
        menus.put(ServerConfig.getInstance().id, mWholeMenu);
        DiskCache.instance.put("servers_menu", menus, new ObjectSerializer());
    }
    public static Session init(Context context){
        appContext = context;
        instance = new Session();
        return instance;
    }
    public void saveLocation(Location location){
        lastLocationUpdate = System.currentTimeMillis();
        lastLongitude = location.getLongitude();
        lastLatitude = location.getLatitude();
        // The update time is taken when saving, not from the location object itself.
        getSessionSharedPrefs().edit().putLong("lastLocationUpdate", lastLocationUpdate).putLong("lastLocationLongitude", Double.doubleToRawLongBits(lastLongitude)).putLong("lastLocationLatitude", Double.doubleToRawLongBits(lastLatitude)).commit();
    }
    public boolean setLanguage(String language) {
        this.language = language;
        return getSessionSharedPrefs().edit().putString("language", language).commit();
    }
    public void switchServer(ServerInfoSwitchResponse serverInfoSwitchResponse) {
        // The previous server's cached entries are dropped before the new API url is applied. The
        // balance and servicesVersion preferences are removed as well.
        DiskCache.instance.remove("states");
        DiskCache.instance.remove("mWholeMenu");
        DiskCache.instance.remove("paymentOptions");
        DiskCache.instance.remove("switch_servers");
        url = serverInfoSwitchResponse.getApi();
        servicesVersion = "0";
        shouldRefreshMenu = true;
        shouldRefreshBalance = true;
        lastAnnouncement = 0;
        getSessionSharedPrefs().edit().remove("balance").remove("servicesVersion").putString("url", url).
                putBoolean("shouldRefreshMenu", shouldRefreshMenu).
                putBoolean("shouldRefreshBalance", shouldRefreshBalance).
                putLong("lastGetAnnouncement", lastAnnouncement).
                remove("serverVersion").
                commit();
        // The switch response is cached only when it lists other servers and has labels.
        if ( serverInfoSwitchResponse.getOtherServers() != null && !serverInfoSwitchResponse.getOtherServers().isEmpty()&& serverInfoSwitchResponse.getLabels() != null) {
            DiskCache.instance.put("switch_servers", serverInfoSwitchResponse, new ObjectSerializer());
        }
        ServerConfig.getInstance().applyServerInfo(serverInfoSwitchResponse);
        int id = serverInfoSwitchResponse.getId();
        // Each server keeps its own counter: a server seen for the first time starts at 0, and a
        // known one resumes its stored value.
        if (!counters.containsKey(id)){
            sessionCounter = "0";
            counters.put(id,sessionCounter);
        }else{
            sessionCounter = counters.get(id);
        }
        persistCounters();
        getSessionSharedPrefs().edit().putString("sessionCounter", sessionCounter).commit();
        if ( menus != null) {
            MenuResponse menuResponse = menus.get(id);
            // If a menu was cached for this server, it is restored to disk as the mWholeMenu entry
            // removed above.
            if(menuResponse != null){
               DiskCache.instance.put("mWholeMenu", menus.get(id), new ObjectSerializer());
            }

        }
    }

    public void requestMenuRefresh(){
        // servicesVersion is reset to 0 together with setting the refresh flag; the two values are
        // committed separately.
        servicesVersion = "0";
        shouldRefreshMenu = true;
        getSessionSharedPrefs().edit().putBoolean("shouldRefreshMenu", shouldRefreshMenu).commit();
        getSessionSharedPrefs().edit().putString("servicesVersion", servicesVersion).commit();
    }
    public SharedPreferences getDeviceSharedPrefs(){
        return appContext.getSharedPreferences("device", Context.MODE_PRIVATE);
    }
    public SharedPreferences getSessionSharedPrefs(){
        return appContext.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public void requestBalanceRefresh() {
        shouldRefreshBalance = true;
        getSessionSharedPrefs().edit().putBoolean("shouldRefreshBalance", shouldRefreshBalance).commit();
    }
    public boolean isEnglish(){
        return "en".equals(language);
    }

    public boolean isStale() {
        // True when more than ten days have passed since the last saved location. With no location
        // ever saved the timestamp is 0, so this is true.
        return System.currentTimeMillis() - lastLocationUpdate > LOCATION_CLEAR_EXPIRY;
    }

    public boolean isLoggedIn() {
        // sessionId, token and url must all be set; clearSession nulls them, which makes this
        // false.
        return sessionId != null && token != null && url != null;
    }

    public boolean isProfileComplete() {
        // Defaults to true, so a missing profileStatus counts as complete.
        return getSessionSharedPrefs().getBoolean("profileStatus", true);
    }

    public void clearSession(){


        if ( counters != null) {
            counters.clear();
        }
        // The whole disk cache is cleared, including the menu and counter copies. deviceId and the
        // device preferences are kept.
        DiskCache.instance.clear();
        if ( menus != null){
            menus.clear();
        }
        sessionId = null;
        token = null;
        servicesVersion = "0";
        profileImage = null;
        sessionCounter = "0";
        hasSetPincode = false;
        userId = null;
        serviceName = "itel-service";
        balance = "";
        url = null;
        // With the session preferences cleared, loadLanguage falls back to the system locale.
        // PrinterSettings.instance and LocaleWrapper.instance must already exist at this point.
        getSessionSharedPrefs().edit().clear().commit();
        PrinterSettings.instance.getPrefs().edit().putBoolean("show_balance",false).commit();
        loadLanguage();
        LocaleWrapper.instance.applyLanguage(language);
    }

    public void setBluetoothAsked(boolean bluetoothAsked) {
        this.bluetoothPermissionAsked = bluetoothAsked;
        getSessionSharedPrefs().edit().putBoolean("manuallyAskBluetoothPermissions", bluetoothAsked).commit();

    }

    public void setCameraAsked(boolean cameraAsked) {
        this.cameraPermissionAsked = cameraAsked;
        getSessionSharedPrefs().edit().putBoolean("manuallyAskCameraPemrissions", cameraAsked).commit();

    }
    public void setStorageAsked(boolean storageAsked) {
        this.storagePermissionAsked = storageAsked;
        getSessionSharedPrefs().edit().putBoolean("manuallyAskStoragePemrissions", storageAsked).commit();
    }

    /** False while the app hands the screen to the camera, so coming back is not treated as a fresh resume. */
    public boolean lockOnResume = true;

    public void setLockOnResume(boolean lockOnResume) {
        this.lockOnResume = lockOnResume;
    }

    public void incrementCameraRequests() {
        this.requestedCamera++;
        getSessionSharedPrefs().edit().putInt("requestedCamera", requestedCamera).commit();
    }
    public void incrementLocationRequests() {
        this.requestedLocation++;
        getSessionSharedPrefs().edit().putInt("requestedLocation", requestedLocation).commit();
    }

    public void addDeviceInfo(ApiTask task){
        // Every request carries version, OS, language, timezone and locale headers. Device details
        // and credentials depend on the state checked below.
        task.addHeader("itelVersion", String.valueOf(UiUtils.getVersionCode(appContext)));
        task.addHeader("operatingSystem", appContext.getString(R.string.os));
        task.addHeader("language", language);
        task.addHeader("timezone", TimeZone.getDefault().getID());
        Locale current = Locale.getDefault();
        task.addHeader("locale", current.getLanguage());
        if ( deviceId != null) {
            task.addHeader("deviceId", deviceId);
        } else {
            // Without a deviceId, a random uid is made once, stored in device preferences and
            // reused. It is sent along with brand, model and OS version headers.
            SharedPreferences prefs = appContext.getSharedPreferences("device", Context.MODE_PRIVATE);
            String uid = prefs.getString("uid", null);
            if (uid == null) {
                uid = UUID.randomUUID().toString();
                prefs.edit().putString("uid", uid).commit();
            }
            task.addHeader("uid", uid);
            task.addHeader("brand", Build.BRAND);
            task.addHeader("model", Build.MODEL);
            task.addHeader("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        }
        // Credentials and the current server id are sent only when isLoggedIn holds.
        if ( isLoggedIn()) {
            task.addHeader("serverid", "" + ServerConfig.getInstance().id);
            task.addHeader("sessionId", sessionId);
            task.addHeader("token", token);
            task.addHeader("sessionCounter", sessionCounter);
        }
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
        getSessionSharedPrefs().edit().putBoolean("firstLogin", firstLogin).commit();
    }


    public void setBalance(String balance) {
        this.balance = balance;
        getSessionSharedPrefs().edit().putString("balance", balance).commit();
    }


    public final void persistCounters() {
        if ( counters == null){
            counters = new HashMap<>();
        }
        // Saved as the map's toString, which the constructor parses back. apply writes
        // asynchronously, unlike the commits used elsewhere.
        String json = counters.toString();
        getSessionSharedPrefs().edit().putString("counters", json).apply();
    }

    public final void loadLanguage() {
        language = Resources.getSystem().getConfiguration().locale.getLanguage();
        // A saved choice overrides the system language. Any value other than en or ar, for example
        // fr, becomes en and is saved.
        language = getSessionSharedPrefs().getString("language", language);
        if ( !language.equals("en") && !language.equals("ar")){
            language = "en";
            setLanguage(language);
        }
    }

    public void setHasSetPincode(boolean hasSetPincode) {
        this.hasSetPincode = hasSetPincode;
        getSessionSharedPrefs().edit().putBoolean("hasSetPincode", hasSetPincode).commit();
    }

    public void setUrl(String url) {
        this.url = url;
        getSessionSharedPrefs().edit().putString("url", url).commit();
    }

    public void setFcmToken(String token){
        // A changed token resets lastFcmUpdate to 0, so needsFcmUpdate reports true again. The
        // first token, with none before it, leaves the timestamp unchanged.
        if ( fcmToken != null){
            if (!fcmToken.equals(token)){
                lastFcmUpdate = 0;
                getSessionSharedPrefs().edit().putLong("lastFcmUpdate", lastFcmUpdate).commit();
            }
        }
        this.fcmToken = token;
        getSessionSharedPrefs().edit().putString("fcmToken", fcmToken).commit();
    }
}
