/*
 * Runs the home screen: it shows the categories fragment, fetches the home page (menu, balance,
 * server info, announcement, profile image) from the server, and caches the menu on disk so the
 * next start can show it at once. The fields menu, menuItems and homeResponse hold the latest
 * data, and Session, ServerConfig and DiskCache hold the state that outlives the activity. One
 * RecyclerView, menuList, shows either search results or the navigation menu, and clearMenuViews
 * resets it and the overlays around it. loadHomePage runs only between onStart and onStop, and
 * while no menu exists its failure path retries. Back presses, logo taps and some activity results
 * all go through canProceed, which closes open panels before it pops the fragment back stack.
 */
package app.home;

import app.util.RequestFactory;
import app.util.StringUtils;
import activity.SplashActivity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.HomeCategoryAdapter;
import app.adapters.MenuAdapter;
import app.adapters.SpinnerAdapter3;
import app.location.LocationActivity;
import country.picker.Country;
import app.net.callback.BalanceResponseType;
import app.net.callback.BaseResponseHandler;
import app.net.callback.HomeResponseType;
import app.net.callback.ServerInfoSwitchHolder;
import app.picker.dialog.CountryPickerFragment;
import app.prefs.PrinterSettings;
import app.prefs.ServerConfig;
import app.form.CategoriesFragment;
import app.services.category.CategoryPagerFragment;
import app.session.Session;
import app.widgets.AppSettings;
import app.widgets.FeatureFlags;
import com.garsator.android.network.bean.Response;
import com.garsator.android.print.bluebamboo.printer.BTDeviceList;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.cache.DefaultCacheTag;
import app.cache.DiskCache;
import app.io.serial.ObjectSerializer;
import app.http.ApiTask;
import app.ui.payment.UiUtils;
import money.whish.android.R;
import money.whish.android.activity.NavBarMenuActivity;
import money.whish.android.activity.ProfileActivity;
import money.whish.android.adapters.utils.MenuListenerNew;
import money.whish.android.request.RequestHome;
import money.whish.android.request.SwitchServerRequest;
import money.whish.android.response.AnnouncementResponse;
import money.whish.android.response.CategoryResponseData;
import money.whish.android.response.CategoryResponseOld;
import money.whish.android.response.DynamicApplicationResponse;
import money.whish.android.response.HomeResponse;
import money.whish.android.response.ItemResponse;
import money.whish.android.response.MenuResponse;
import money.whish.android.response.ServerInfoResponse;
import money.whish.android.response.ServerInfoSwitchResponse;
import money.whish.android.response.ServerItemResponse;
import money.whish.android.response.ServerSwitchResponseData;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.model.GlideUrl;
import com.fasterxml.jackson.core.type.TypeReference;

import verification.LocationHelper;

/**
 * Implements the fragment, menu and country-picker listener interfaces, so those components call
 * back into this activity for the item list, the selection, clicks, refreshes and server switches.
 */
public class MainMenuActivity extends LocationActivity implements CategoryPagerFragment.ServicesHostListener, CategoriesFragment.CategoryListener, MenuListenerNew, CountryPickerFragment.CountrySelectListener {
    /**
     * Holds search results or the navigation menu, never both at once. canProceed and openMenu
     * treat any child row as an open panel, and clearMenuViews empties and hides it.
     */
    public RecyclerView menuList;
    public ProgressBar balanceProgress;
    public TextView balanceText;
    public EditText searchInput;
    /**
     * The whole menu. It is read from the "mWholeMenu" disk cache in onCreate, replaced after a
     * successful home page load or a server switch, and is null when nothing is loaded. While it
     * is null, home page errors are shown and restoreState retries the request.
     */
    public MenuResponse menu;
    /**
     * Root items of menu. filterItems searches from here, buildChildrenIds annotates these items,
     * and fragments read them through getItems2.
     */
    public List<ItemResponse> menuItems;
    /**
     * The last search result the user tapped, returned by getSelectedItem and cleared by
     * onSelectionReset.
     */
    public ItemResponse selectedItem;
    /**
     * The last successful home response. The balance toggle reads its balance before falling back
     * to Session's stored balance.
     */
    public HomeResponse homeResponse;
    /**
     * An item saved across recreation under "mClickedMenuItem". onLocationFound opens it and then
     * clears it.
     */
    public ItemResponse pendingItem;
    /**
     * Is false only between onStop and the next onStart. While it is false, loadHomePage does
     * nothing and canProceed reports the action as handled.
     */
    public boolean started = true;

    /**
     * Is set in the request's onStart and cleared in onSuccess or restoreState. While it is set,
     * any loadHomePage call without forceReplace is dropped.
     */
    public boolean isLoading = false;
    /**
     * Registered in onResume for "action.refresh.balance" and unregistered in onPause, so a
     * broadcast reloads the home page without a progress dialog only while the screen is in front.
     */
    public BroadcastReceiver balanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadHomePage(false, false);
        }
    };

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_main_new;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A pending clearMenu flag wipes the cached server list and the server config and asks for
        // a menu refresh. The flag is then written back as false with commit, so the reset happens
        // once and not on every create.
        if (Session.instance.clearMenu) {
            DiskCache.instance.remove("switch_servers");
            Session.instance.requestMenuRefresh();
            ServerConfig.instance.clear();
            Session session = Session.instance;
            session.clearMenu = false;
            session.getSessionSharedPrefs().edit().putBoolean("clearmenu", session.clearMenu).commit();
        }

        findViewById(R.id.service_name).setVisibility(View.GONE);
        balanceProgress = findViewById(R.id.balanceprogressbar);
        menuList = findViewById(R.id.containersettings);

        // load whole menu as well
        menu = (MenuResponse) StringUtils.getCached(DiskCache.instance, "mWholeMenu", new DefaultCacheTag());

        // A cached menu fills the screen before the network answers: it is registered with
        // Session, its root items become the search source, and children ids are built for
        // locating search results.
        if (menu != null) {
            Session.instance.cacheMenu(menu);
            menuItems = ((CategoryResponseData) menu.getRoot().getData()).getItems();
            buildChildrenIds();
        }

        balanceText = findViewById(R.id.balance);
        // Flips the "show_balance" preference on each tap. For example, if the balance was hidden,
        // the next read returns true and the text becomes homeResponse's balance, or Session's
        // balance before any response arrives. If it was shown, the text becomes the placeholder
        // string.
        balanceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrinterSettings settings = PrinterSettings.instance;
                boolean showBalance = !settings.isShowBalance();
                settings.getPrefs().edit().putBoolean("show_balance", showBalance).commit();
                String balance = getString(R.string.show_balance);
                if (PrinterSettings.instance.isShowBalance()) {
                    balance = homeResponse == null ? Session.instance.balance : homeResponse.getBalance();
                }
                updateBalanceText(MainMenuActivity.this, balance);
            }
        });
        // Search and profile icons stay hidden until a home response arrives; onSuccess shows
        // search and decides about the profile icon.
        final RelativeLayout rl = findViewById(R.id.toolbar);
        rl.findViewById(R.id.search).setVisibility(View.GONE);
        rl.findViewById(R.id.user).setVisibility(View.GONE);


        // Tapping the logo does something only when a fragment sits in the container. canProceed
        // then closes search or the menu, or pops one back stack entry.
        rl.findViewById(R.id.whish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
                    canProceed();
                }
            }
        });
        searchInput = findViewById(R.id.input);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A blank query, or having no menu loaded, hides the result list instead of
                // running a search.
                if (menuItems == null || s.toString().trim().isEmpty()) {
                    clearMenuViews();
                    return;
                }
                // Trimmed and lowercased so that filterItems can compare against lowercased item
                // text.
                String searchText = s.toString().trim().toLowerCase();
                ArrayList<ItemResponse> filterdNames = new ArrayList<>();
                filterItems(filterdNames, menuItems, searchText);

            }
        });
        // Slides the toolbar out and shows the search row only when the animation ends, so the
        // input gets focus once it is visible. The keyboard is requested right away.
        rl.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation exitFromLeftAnimation = AnimationUtils.loadAnimation(rl.getContext(), R.anim.exit_to_left);
                exitFromLeftAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        findViewById(R.id.searchll).setVisibility(View.VISIBLE);
                        searchInput.requestFocus();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                rl.startAnimation(exitFromLeftAnimation);
                UiUtils.showKeyboard(searchInput.getContext(), searchInput);
            }
        });
        // Slides the cancel button out. The search row is hidden only when the animation ends.
        findViewById(R.id.cancel_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation exitFromRightAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.exit_to_right);
                exitFromRightAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Cleanup waits for the animation. onCategorySelected triggers this through
                        // performClick, so the text and keyboard are cleared only when it ends.
                        findViewById(R.id.searchll).setVisibility(View.GONE);
                        clearMenuViews();
                        searchInput.setText("");
                        UiUtils.hideKeyboardForView(searchInput.getContext(), searchInput);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                findViewById(R.id.cancel_search).startAnimation(exitFromRightAnimation);
            }
        });


        rl.findViewById(R.id.whish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
                    canProceed();
                }
            }
        });

        // A link in the launching intent is handled only on a fresh start. On recreation, the
        // pending item saved by onSaveInstanceState is restored instead.
        if (savedInstanceState == null) {
            if (getIntent() != null) {
                showLinkDialog(getIntent());
            }
        } else {
            pendingItem = (ItemResponse) savedInstanceState.getSerializable("mClickedMenuItem");
        }

        Session.instance.setFirstLogin(false);

        // The profile icon opens ProfileActivity and slides in from the side that matches the
        // language direction. A long press opens the account info dialog with build details.
        rl.findViewById(R.id.user).setContentDescription(getString(R.string.profile));
        rl.findViewById(R.id.user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainMenuActivity.this, ProfileActivity.class);
                startActivity(intent);
                if (Session.instance.isEnglish()) {
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                } else {
                    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                }

            }
        });
        rl.findViewById(R.id.user).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showAccountInfo(true);
                return true;
            }
        });

        rl.findViewById(R.id.navbar).setContentDescription(getString(R.string.menu));

        // The navigation button opens the menu without auto-opening its first group.
        findViewById(R.id.navbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMenu(false);
            }
        });

        // Tapping the dimmed shadow behind the menu closes every overlay.
        findViewById(R.id.viewshadowsettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearMenuViews();
            }
        });

        // The categories fragment is added only on a fresh start. After recreation, the fragment
        // manager restores the current fragment and its back stack itself.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            Fragment fragment = new CategoriesFragment();
            Bundle args = new Bundle();
            fragment.setArguments(args);
            transaction.replace(R.id.fragment_container, (Fragment) fragment, "FRAGMENT_CATEGORY");
            transaction.commit();

        }
    }

    /**
     * Searches the menu tree depth first. An item matches when its lowercased toString contains
     * every keyword, and only searchable matches are kept. For example, "mobile card" becomes
     * ["mobile","card"], which matches "Mobile Recharge Card" but not "Mobile Top Up". Consecutive
     * spaces give an empty keyword, which every item contains, so it does not narrow the result.
     */
    public final void filterItems(ArrayList<ItemResponse> filterdNames, List<ItemResponse> list, String searchText) {
        String[] keywords = searchText.split(" ");
        for (int i = 0; i < list.size(); i++) {
            ItemResponse item = list.get(i);
            boolean containsAll = true;
            for (int j = 0; j < keywords.length; j++) {
                if (!item.toString().toLowerCase().contains(keywords[j])) {
                    containsAll = false;
                    break;
                }
            }
            if (containsAll && item.isSearchable()) {
                filterdNames.add(item);
            }
            // Categories and listings are always descended, matched or not. Each child first gets
            // the category's label as its parent label, which the result rows can show.
            if ((item.getType().equals("category") || item.getType().equals("listing"))
                    && ((CategoryResponseData) item.getData()).getItems() != null) {
                CategoryResponseData categoryResponseData = (CategoryResponseData) item.getData();
                for (int j = 0; j < categoryResponseData.getItems().size(); j++) {
                    categoryResponseData.getItems().get(j).setParentLabel(item.getLabel());
                }
                filterItems(filterdNames, categoryResponseData.getItems(), searchText);
            }
        }
        // Each recursive call reaches this step, so the list is redrawn once per category visited.
        // The outermost call finishes last and draws the complete result.
        clearMenuViews();
        if (filterdNames.isEmpty()) {
            findViewById(R.id.empty_search).setVisibility(View.VISIBLE);
        } else {
            menuList.setVisibility(View.VISIBLE);
            menuList.setLayoutManager(new LinearLayoutManager(MainMenuActivity.this, RecyclerView.VERTICAL, false));
            // Choosing a result hides the keyboard, closes search through onCategorySelected and
            // records selectedItem. Categories and listings are then located in the home list, and
            // other types go to handleClickEvent.
            menuList.setAdapter(new SpinnerAdapter3<>(filterdNames, false, new SpinnerAdapter3.ItemClickListener() {
                @Override
                public void onItemClick(Object item, int position) {
                    UiUtils.hideKeyboardForView(searchInput.getContext(), searchInput);
                    onCategorySelected();
                    ItemResponse ittt = (ItemResponse) item;
                    selectedItem = (ItemResponse) item;
                    if (ittt.getType().equals("category") || ittt.getType().equals("listing")) {
                        // The lookups below cast the current fragment to CategoriesFragment, so
                        // getSupportFragmentManager().popBackStackImmediate() runs first when a CategoryPagerFragment is current.
                        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CategoryPagerFragment) {
                            getSupportFragmentManager().popBackStackImmediate();
                        }
                        // The cast relies on the pop above: once no pager is current, the
                        // container is expected to hold the categories fragment.
                        CategoriesFragment categoriesFragment = (CategoriesFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                        ((HomeCategoryAdapter) ((RecyclerView) categoriesFragment.recycler).getAdapter()).items.size();
                        if (item == null || ((RecyclerView) categoriesFragment.recycler).getAdapter() == null) {
                            return;
                        }
                        // scroll to the item itself or to the category that contains it
                        for (int i = 0; i < ((HomeCategoryAdapter) ((RecyclerView) categoriesFragment.recycler).getAdapter()).items.size(); i++) {
                            ItemResponse current = ((HomeCategoryAdapter) ((RecyclerView) categoriesFragment.recycler).getAdapter()).items.get(i);
                            // pos is the adapter position of the i-th attached child view. A value
                            // of -1 (RecyclerView.NO_POSITION) means that row is not on screen, so
                            // it is scrolled into view.
                            View view = ((RecyclerView) categoriesFragment.recycler).getChildAt(i);
                            int pos = ((RecyclerView) categoriesFragment.recycler).getChildAdapterPosition(view);
                            if (ittt.getId().equals(current.getId())) {
                                if (pos == -1) {
                                    ((RecyclerView) categoriesFragment.recycler).scrollToPosition(i);
                                }
                                current.getLabel();
                                break;
                            } else if ((current.getType().equals("category") || current.getType().equals("listing"))
                                    && ((CategoryResponseData) ((CategoryResponseOld) current).getData()).getChildrenIds().contains(ittt.getId())) {
                                if (pos == -1) {
                                    ((RecyclerView) categoriesFragment.recycler).scrollToPosition(i);
                                }
                                break;
                            }
                        }

                        // Marks the chosen item in the home adapter and rebinds every row, so the
                        // highlight moves even when no scroll happened.
                        HomeCategoryAdapter adapter = (HomeCategoryAdapter) ((RecyclerView) categoriesFragment.recycler).getAdapter();
                        adapter.selectedItem = ittt;
                        adapter.notifyDataSetChanged();
                    } else {
                        handleClickEvent(ittt);
                    }
                }
            }));
        }
    }

    /**
     * Fetches the home page. showProgress controls the progress dialog and hides the toolbar icons
     * during the request. forceReplace lets a new request start while one is running, and after
     * success it also leaves an open category pager.
     */
    public void loadHomePage(final Boolean showProgress, final boolean forceReplace) {
        if (!started) {
            return;
        }

        // Without forceReplace, a call made while a request is in flight is dropped, so onResume,
        // the balance broadcast and refreshItems do not stack requests.
        if (isLoading && !forceReplace) {
            return;
        }
        // With no cached whole menu, the refresh request and clear run before the request below
        // reads ServerConfig.instance.version and Session.instance.servicesVersion.
        if (StringUtils.getCached(DiskCache.instance, "mWholeMenu", new DefaultCacheTag()) == null) {
            Session.instance.requestMenuRefresh();
            ServerConfig.instance.clear();
        }


        String serverVersion = ServerConfig.instance.version;

        RequestHome request = new RequestHome();
        request.setServerVersion(ServerConfig.instance.version);
        request.setServicesVersion(Session.instance.servicesVersion);
        // Session's url may be replaced by the server's api value in onSuccess, so later requests
        // go to the new base.
        String url = Session.instance.url + "account/homepage";
        final ApiTask api = new ApiTask(url, true);
        api.setBody(request);

        // The double cast fits the specific response type into the field's generic type.
        // HomeResponseType tells ApiTask how to parse the body.
        api.typeRef = (TypeReference<Response<?>>) (TypeReference) new HomeResponseType();
        Session.instance.addDeviceInfo(api);

        BaseResponseHandler.CallbackOptions callbackOptions = new BaseResponseHandler.CallbackOptions();
        callbackOptions.showProgress = showProgress;
        // Errors are shown only when no menu exists. With a cached menu, a failure leaves the
        // existing screen in place.
        callbackOptions.showErrors = menu == null;
        api.listener = new BaseResponseHandler(MainMenuActivity.this, callbackOptions) {
            // Filled from the response header in onResponse, then copied into Session.
            public String servicesVersion;

            @Override
            public void onError(ApiTask t, Exception e) {
                super.onError(t, e);
                if (menu != null) {
                    restoreState();
                }
            }

            @Override
            public void onStart(ApiTask a) {
                super.onStart(a);
                isLoading = true;
                balanceText.setVisibility(View.GONE);
                balanceProgress.setVisibility(View.VISIBLE);
                if (showProgress) {
                    RelativeLayout rl = findViewById(R.id.toolbar);
                    rl.findViewById(R.id.search).setVisibility(View.GONE);
                    rl.findViewById(R.id.user).setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(ApiTask a, okhttp3.Response response, Response data) {
                super.onResponse(a, response, data);
                List<String> tempVersion = response.headers("servicesversion");
                if (tempVersion != null && tempVersion.size() > 0) {
                    this.servicesVersion = tempVersion.get(0);
                }
                // reset the refresh flag and store the received services version
                Session session = Session.instance;
                String version = this.servicesVersion;
                session.shouldRefreshMenu = false;
                session.servicesVersion = version;
                session.getSessionSharedPrefs().edit().putBoolean("shouldRefreshMenu", session.shouldRefreshMenu)
                        .putString("servicesVersion", version).commit();
            }

            @Override
            public void handleException(Exception e) {
                // Finishes the activity only when the handler options ask for it. restoreState
                // then either retries or puts the balance back.
                if (options.finishOnError) {

                    finishActivity();
                }
                restoreState();
            }

            @Override
            public void onSuccess(Object model) {
                // isLoading is cleared first so a later refresh can start even if the code below
                // throws.
                isLoading = false;
                balanceText.setVisibility(View.VISIBLE);
                balanceProgress.setVisibility(View.GONE);

                HomeResponse response = (HomeResponse) model;
                if (response != null) {
                    homeResponse = response;
                    RelativeLayout rl = findViewById(R.id.toolbar);
                    rl.findViewById(R.id.search).setVisibility(View.VISIBLE);
                    // The menu is replaced only when the response carries a root with data.
                    // Otherwise the cached menu stays. The new menu is written to "mWholeMenu" so
                    // the next onCreate can show it before the network answers.
                    if (response.getMenu() != null && response.getMenu().getRoot() != null && response.getMenu().getRoot().getData() != null) {
                        menu = response.getMenu();
                        if (response.getMenu().getPaymentOptions() != null) {
                            DiskCache.instance.put("paymentOptions", response.getMenu().getPaymentOptions(), new ObjectSerializer());
                        }
                        clearMenuViews();
                        DiskCache.instance.put("mWholeMenu", menu, new ObjectSerializer());
                        Session.instance.cacheMenu(menu);
                        menuItems = ((CategoryResponseData) menu.getRoot().getData()).getItems();
                        buildChildrenIds();

                        // The categories fragment reloads from the new menu. A category pager is
                        // left through onBackPressed only on a forced reload, so a normal refresh
                        // keeps the user on it.
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                        if (fragment instanceof CategoriesFragment) {
                            ((CategoriesFragment) fragment).loadCategories();
                        } else if (forceReplace && fragment instanceof CategoryPagerFragment) {
                            onBackPressed();
                        }

                    }
                    if (response.getServer() != null) {
                        String serverr = response.getServer().toString();
                        // Uses the same condition as setupServerSwitch: the server list is cached
                        // only with other servers and labels present, so a missing cache entry
                        // hides the switch.
                        if (response.getServer().getOtherServers() == null || response.getServer().getOtherServers().isEmpty() || response.getServer().getLabels() == null) {
                            DiskCache.instance.remove("switch_servers");
                        } else {
                            DiskCache.instance.put("switch_servers", response.getServer(), new ObjectSerializer());
                        }
                        ServerConfig.instance.applyServerInfo(response.getServer());
                        Session session = Session.instance;
                        // The force-location flag is held in Session and committed to shared
                        // preferences.
                        boolean forceLocation = session.forceLocation = response.getServer().isForceLocation();
                        session.getSessionSharedPrefs().edit().putBoolean("forceLocation", forceLocation).commit();
                        Session.instance.setUrl(response.getServer().getApi());
                        ServerInfoResponse server = response.getServer();
                        // Seeds a counter once per server id from the session counter. Existing
                        // counters are left unchanged.
                        if (!session.counters.containsKey(server.getId())) {
                            session.counters.put(server.getId(), session.sessionCounter);
                        }
                        session.persistCounters();
                    }
                    // Runs even when the response has no server, so the switch reflects whatever
                    // list is cached.
                    setupServerSwitch(MainMenuActivity.this);

                    // Title and message are always the English fields, while the buttons follow
                    // the app language. The link button is shown only when the announcement has a
                    // link, and the dismiss listener receives the announcement.
                    if (response.getAnnouncement() != null) {
                        String title = response.getAnnouncement().getTitleEnglish();
                        String messge = response.getAnnouncement().getMessageEnglish();

                        AnnouncementResponse message = response.getAnnouncement();


                        AlertDialog.Builder builder = new AlertDialog.Builder(MainMenuActivity.this);
                        AlertDialog dialog = builder.create();

                        View dialoglayout = LayoutInflater.from(MainMenuActivity.this).inflate(R.layout.announcement_dialog, null);

                        ((TextView) dialoglayout.findViewById(R.id.content)).setText(messge);
                        ((TextView) dialoglayout.findViewById(R.id.title)).setText(title);
                        TextView negativebutton = dialoglayout.findViewById(R.id.negativebutton);
                        TextView positivebutton = dialoglayout.findViewById(R.id.positivebutton);
                        if (message.getLink() != null) {
                            positivebutton.setVisibility(View.VISIBLE);
                            positivebutton.setText(Session.instance.isEnglish() ? message.getViewEnglish() : message.getViewArabic());
                            positivebutton.setOnClickListener(new AnnouncementLinkListener(MainMenuActivity.this, message, dialog));
                        } else {
                            positivebutton.setVisibility(View.GONE);
                        }
                        negativebutton.setText(Session.instance.isEnglish() ? message.getOkEnglish() : message.getOkArabic());
                        negativebutton.setOnClickListener(new DialogCloseListener(MainMenuActivity.this, dialog));

                        AnnouncementDismissListener announcementDismissListener = new AnnouncementDismissListener(MainMenuActivity.this, message);
                        dialog.setOnDismissListener(announcementDismissListener);

                        dialog.setView(dialoglayout);
                        dialog.show();
                    }

                    updateBalanceText(MainMenuActivity.this, response.getBalance());
                    Session.instance.setBalance(response.getBalance());
                    Session currentSession = Session.instance;
                    // The profile image path is kept in Session and committed to preferences for
                    // later launches.
                    String newProfileImage = currentSession.profileImage = homeResponse.getProfileImage();
                    currentSession.getSessionSharedPrefs().edit().putString("profileImage", newProfileImage).commit();
                    final ViewGroup toolbar = findViewById(R.id.toolbar);
                    // the user icon is shown only when no menu entry leads to the profile
                    boolean isThereProfile = false;
                    // Scans the drawer menu root and one level inside each category entry for a
                    // "profile" item. The outer loop stops as soon as one is found.
                    if (menu != null && menu.getMenuRoot() != null && menu.getMenuRoot().getData() != null && ((CategoryResponseData) menu.getMenuRoot().getData()).getItems() != null) {
                        for (int i = 0; i < ((CategoryResponseData) menu.getMenuRoot().getData()).getItems().size() && !isThereProfile; i++) {
                            if (((CategoryResponseData) menu.getMenuRoot().getData()).getItems().get(i).getType().equals("profile")) {
                                isThereProfile = true;
                            } else if (((CategoryResponseData) menu.getMenuRoot().getData()).getItems().get(i) instanceof CategoryResponseOld && ((CategoryResponseData) ((CategoryResponseOld) ((CategoryResponseData) menu.getMenuRoot().getData()).getItems().get(i)).getData()).getItems() != null) {
                                for (int j = 0; j < ((CategoryResponseData) ((CategoryResponseOld) ((CategoryResponseData) menu.getMenuRoot().getData()).getItems().get(i)).getData()).getItems().size(); j++) {
                                    if (((CategoryResponseData) ((CategoryResponseOld) ((CategoryResponseData) menu.getMenuRoot().getData()).getItems().get(i)).getData()).getItems().get(j).getType().equals("profile")) {
                                        isThereProfile = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    final View userImageFrame = toolbar.findViewById(R.id.user);
                    final View searchButton = toolbar.findViewById(R.id.search);
                    // With a profile entry in the menu, the user icon is hidden and search moves
                    // to the edge. Otherwise, search keeps a 32dp end margin for the icon: right
                    // in English, left in the other layout direction.
                    if (isThereProfile) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchButton.getLayoutParams();
                        params.setMargins(0, 0, 0, 0);
                        searchButton.setLayoutParams(params);
                        userImageFrame.setVisibility(View.GONE);
                    } else {
                        final float dpToPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, getResources().getDisplayMetrics());
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchButton.getLayoutParams();
                        if (Session.instance.isEnglish()) {
                            params.setMargins(0, 0, (int) dpToPixel, 0);
                        } else {
                            params.setMargins((int) dpToPixel, 0, 0, 0);
                        }
                        searchButton.setLayoutParams(params);
                        userImageFrame.setVisibility(View.VISIBLE);
                        // Glide must not start a load for an activity that is finishing or
                        // destroyed. isDestroyed exists only from API 17.
                        if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
                            return;
                        }

                        ImageView imageView = findViewById(R.id.toolbar).findViewById(R.id.user);
                        String profileImage = Session.instance.profileImage;
                        // Loads the full image URL through RequestFactory's GlideUrl and falls
                        // back to the default user icon on error. An empty or missing path shows
                        // that icon directly.
                        if (profileImage != null && !profileImage.isEmpty()) {
                            RequestManager requestManager = Glide.with(MainMenuActivity.this);
                            GlideUrl imageUrl = RequestFactory.glideUrl(RequestFactory.fullImageUrl(Session.instance.profileImage), MainMenuActivity.this);
                            RequestBuilder<android.graphics.drawable.Drawable> requestBuilder = requestManager.asDrawable();
                            requestBuilder = requestBuilder.load(imageUrl);
                            requestBuilder = requestBuilder.error(Glide.with(imageView.getContext()).load(R.drawable.icon_user));
                            requestBuilder.into(imageView);
                        } else {
                            imageView.setImageResource(R.drawable.icon_user);
                        }
                    }
                }
            }

            @Override
            public void onRequestFailed(Response response) {
                // As in handleException, finishing depends on the options, and restoreState runs
                // either way.
                if (options.finishOnFailure) {
                    finishActivity();
                }
                restoreState();

            }

            // retries while no menu is loaded yet, otherwise shows the last known balance
            public final void restoreState() {
                // The retry is immediate and uses the same arguments, with no delay. The loop ends
                // once a menu arrives or started turns false in onStop.
                isLoading = false;
                if (started && menu == null) {
                    loadHomePage(showProgress, forceReplace);
                } else {
                    balanceText.setVisibility(View.VISIBLE);
                    balanceProgress.setVisibility(View.GONE);

                    updateBalanceText(MainMenuActivity.this, Session.instance.balance);
                    setupServerSwitch(MainMenuActivity.this);
                }
            }
        };
        api.executeAsync();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with onPause, so the receiver is never registered twice. The
        // progress dialog is shown only when there is no menu to display meanwhile.
        LocalBroadcastManager.getInstance(this).registerReceiver(balanceReceiver, new IntentFilter("action.refresh.balance"));
        loadHomePage(menu == null, false);
        if (DiskCache.instance.remove("ccv")) {
            DiskCache.instance.remove("ccv");
        }
    }

    public final void openPrinterList() {
        // Starts the Bluetooth device list. The slide direction follows the app language, as in
        // the other screen transitions.
        Intent intent = new Intent(this, BTDeviceList.class);
        startActivityForResult(intent, 0);
        if (Session.instance.isEnglish()) {
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        } else {
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Each branch checks the permission or GPS state again, since an activity result carries
        // no grant. 999 is the code the printer action passes to showLocationPermissionDialog.
        if (requestCode == 999) {
            if (ContextCompat.checkSelfPermission(MainMenuActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                openPrinterList();
            }
        } else if (requestCode == 909) {
            if (ContextCompat.checkSelfPermission(MainMenuActivity.this, Manifest.permission.BLUETOOTH_CONNECT)
                    == PackageManager.PERMISSION_GRANTED) {
                openPrinterList();
            }
        } else if (requestCode == 111) {
            if (ContextCompat.checkSelfPermission(MainMenuActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                locationHelper = new LocationHelper(this);
                featureFlags = new FeatureFlags();
                locationHelper.requestLocationFromActivity(MainMenuActivity.this, featureFlags, MainMenuActivity.this);
                onLocationPermissionGranted();
            }
        } else if (requestCode == 105) {
            if (UiUtils.isGpsEnabled(this)) {
                locationHelper = new LocationHelper(this);
                featureFlags = new FeatureFlags();
                locationHelper.requestLocationFromActivity(MainMenuActivity.this, featureFlags, MainMenuActivity.this);
            }
        } else if (resultCode == 9123) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    canProceed();
                }
            });
        } else if (resultCode == 9124) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    openMenu(true);
                }
            });
        }

        // Checked apart from the chain above. An open category pager is popped with the
        // asynchronous popBackStack.
        if (requestCode == 1245 && resultCode == 9125) {
            if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CategoryPagerFragment) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.popBackStack();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // canProceed closes panels or pops the back stack itself. Only when it had nothing to do
        // does the dispatcher handle the press.
        if (canProceed()) {
            return;
        }

        getOnBackPressedDispatcher().onBackPressed();
    }

    // the balance is hidden behind a placeholder unless it is enabled; an empty value is shown as is
    public static void updateBalanceText(MainMenuActivity mainMenuActivity, String balance) {
        if (PrinterSettings.instance.isShowBalance() || "".equals(balance)) {
            mainMenuActivity.balanceText.setText(balance);
        } else {
            mainMenuActivity.balanceText.setText(R.string.show_balance);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result is checked. An empty array, as from a cancelled request,
        // counts as denied.
        if (requestCode == 5) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationHelper = new LocationHelper(this);
                featureFlags = new FeatureFlags();
                locationHelper.requestLocationFromActivity(MainMenuActivity.this, featureFlags, MainMenuActivity.this);
                onLocationPermissionGranted();
            }
        } else if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openPrinterList();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters in step with onResume, so broadcasts are ignored while the screen is in the
        // background.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(balanceReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");

        // Saved under the same key onCreate reads, so an item waiting for a location fix survives
        // recreation.
        if (pendingItem != null) {
            outState.putSerializable("mClickedMenuItem", pendingItem);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-enables loadHomePage and canProceed. onResume, which follows, then triggers the
        // reload.
        started = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
    }

    // Updates were started by the caller; the first fix arrives in onLocationFound.
    public void onLocationPermissionGranted() {
    }

    @Override
    public void onLocationFound(Location location) {
        // Updates stop on the first callback, so only one fix is handled. A pending item is opened
        // even when no location came back, and it is cleared so it opens once.
        locationHelper.stopLocationUpdates();

        if (location != null) {
            updateLocation(location);
        }
        if (pendingItem == null) {
            return;
        }
        openMenuActivity(pendingItem, null);
        pendingItem = null;
    }

    @Override
    public void handleClickEvent(ItemResponse itemResponse) {
        // UiUtils decides how the item is handled and calls back with the item to act on. A null
        // item just closes the overlays.
        UiUtils.handleMenuItemClick(MainMenuActivity.this, itemResponse, new UiUtils.ItemCallback() {
            @Override
            public void onItemAction(ItemResponse selectedItem) {
                if (selectedItem == null) {
                    clearMenuViews();
                    return;
                }
                String balanceAccountId = null;
                // Only dynamic application items carry an account id for the balance request.
                // Other balance items pass null.
                if (selectedItem instanceof DynamicApplicationResponse) {
                    balanceAccountId = ((DynamicApplicationResponse) selectedItem).getData().getId();
                }
                switch (selectedItem.getType()) {
                    case "balance":
                        getBalance(balanceAccountId);
                        break;
                    case "profile":

                        Intent intent = new Intent(MainMenuActivity.this, ProfileActivity.class);
                        startActivity(intent);
                        if (Session.instance.isEnglish()) {
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        } else {
                            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                        }
                        break;
                    case "logout":
                        RequestFactory.confirmLogout(null, MainMenuActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(MainMenuActivity.this, SplashActivity.class));
                                finish();
                            }
                        });
                        break;
                    case "printer":
                        // Bluetooth permission handling follows the API level: from S it needs
                        // BLUETOOTH_CONNECT; below Q the list opens directly; on Q and R it needs
                        // coarse location, asked for through the dialog with code 999.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (ContextCompat.checkSelfPermission(MainMenuActivity.this, Manifest.permission.BLUETOOTH_CONNECT)
                                    == PackageManager.PERMISSION_GRANTED) {
                                openPrinterList();
                            } else {
                                requestBluetoothPermission();
                            }
                        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

                            openPrinterList();
                        } else {
                            if (ContextCompat.checkSelfPermission(MainMenuActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                    == PackageManager.PERMISSION_GRANTED) {
                                openPrinterList();
                            } else {
                                showLocationPermissionDialog(999);
                            }
                        }
                        break;
                    case "server":
                        // Server items are expected to be ServerItemResponse. The switch runs only
                        // after the server's own confirmation text is accepted, and it passes no
                        // user id and no toggle to restore.
                        ServerSwitchResponseData serverData = ((ServerItemResponse) selectedItem).getData();
                        UiUtils.showConfirmDialog(null, serverData.getDialog(), getString(R.string.cancel), getString(R.string.ok), MainMenuActivity.this, new UiUtils.ConfirmListener() {
                            @Override
                            public void onClick(boolean isCancelled) {
                                if (!isCancelled) {
                                    switchServer(null, serverData.getServer().getId(), null);
                                }
                            }
                        });

                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Requests the balance of the given account. BalanceCallback handles the result.
     */
    private void getBalance(String balanceAccountId) {
        String url = Session.instance.url + "account/balance/" + balanceAccountId;
        final ApiTask api = new ApiTask(url, false);

        api.typeRef = (TypeReference<Response<?>>) (TypeReference) new BalanceResponseType();
        Session.instance.addDeviceInfo(api);

        api.listener = new BalanceCallback(this, this);
        api.executeAsync();
    }

    @Override
    public boolean canProceed() {
        if (!started) {
            return true;
        }
        // Order matters: search closes first, then shown search or menu rows are cleared, and only
        // then is getSupportFragmentManager().getBackStackEntryCount() checked.
        onCategorySelected();
        if (menuList.getChildCount() > 0) {
            clearMenuViews();
            return true;
        }
        // Popping back to the categories also refreshes the home page, so the list reflects
        // changes made inside the pager.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            loadHomePage(false, false);
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public ItemResponse getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void refreshItems() {
        loadHomePage(false, false);
    }

    @Override
    public List<ItemResponse> getItems2() {
        return menuItems == null ? new ArrayList<>() : menuItems;
    }


    @Override
    public void onCountrySelected(Country country) {
        // The country's symbol goes in as switchServer's first argument, with no toggle to restore
        // on failure.
        switchServer(country.symbol, country.serverInfo.getId(), null);
    }

    @Override
    public void onSelectionReset() {
        selectedItem = null;
    }

    @Override
    public void onLongClickListener(ItemResponse i) {
        // Only profile items react to a long press; they open the full account info dialog.
        switch (i.getType()) {
            case "profile":
                showAccountInfo(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCategorySelected() {
        // performClick starts the cancel animation, which clears the search later. clearMenuViews
        // closes the results now so nothing stays on screen while it runs.
        if (findViewById(R.id.searchll).getVisibility() == View.VISIBLE) {
            findViewById(R.id.cancel_search).performClick();
            clearMenuViews();
        }
    }

    @Override
    public void onRemovePinCode() {
        clearMenuViews();
        openMenuActivity(null, getString(R.string.pin_enter));
    }

    /**
     * The "id" extra is the item type, or the pin code text when no item is given. "item" and
     * "label" are added only with an item. Request code 0 routes the result through
     * onActivityResult.
     */
    public final void openMenuActivity(ItemResponse response, String pinCode) {
        Intent intent = new Intent(this, NavBarMenuActivity.class);
        intent.putExtra("id", response != null ? response.getType() : pinCode);

        if (response != null) {
            intent.putExtra("item", response);
            intent.putExtra("label", response.getLabel());
        }

        startActivityForResult(intent, 0);
        if (Session.instance.isEnglish()) {
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        } else {
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }

    /**
     * Toggles the navigation menu: open rows are closed, otherwise the menu is built. Without a
     * menu root it loads the home page with progress instead. editGroups auto-opens the first row
     * once laid out.
     */
    public void openMenu(boolean editGroups) {
        boolean shouldMoveToFront = ((ViewGroup) findViewById(R.id.containertopup)).getChildCount() > 0;

        if (shouldMoveToFront) {
            clearMenuViews();

        }
        if (menu == null || menu.getMenuRoot() == null) {
            loadHomePage(true, false);
        } else {
            if (((CategoryResponseData) menu.getMenuRoot().getData()).getItems() != null && !((CategoryResponseData) menu.getMenuRoot().getData()).getItems().isEmpty()) {
                if (menuList.getChildCount() != 0) {
                    clearMenuViews();
                } else {
                    menuList.setVisibility(View.VISIBLE);
                    findViewById(R.id.viewshadowsettings).setVisibility(View.VISIBLE);
                    menuList.setLayoutManager(new LinearLayoutManager(MainMenuActivity.this, RecyclerView.VERTICAL, false));
                    // drop entries whose type is not among the feature keys
                    for (int i = 0; i < ((CategoryResponseData) menu.getMenuRoot().getData()).getItems().size(); i++) {

                        // Removal edits the lists inside menu itself, so dropped entries stay gone
                        // for later openings and for the profile scan. Worked index: for [a, b, c]
                        // with b dropped, b is removed at index 1, i drops to 0, the loop raises
                        // it to 1, and c is checked next.
                        if (((CategoryResponseData) menu.getMenuRoot().getData()).getItems().get(i) instanceof CategoryResponseOld) {
                            if (((CategoryResponseData) ((CategoryResponseOld) ((CategoryResponseData) menu.getMenuRoot().getData()).getItems().get(i)).getData()).getItems() != null) {
                                for (int j = 0; j < ((CategoryResponseData) ((CategoryResponseOld) ((CategoryResponseData) menu.getMenuRoot().getData()).getItems().get(i)).getData()).getItems().size(); j++) {
                                    if (!((ArrayList) AppSettings.getFeatureKeys()).contains(((CategoryResponseData) ((CategoryResponseOld) ((CategoryResponseData) menu.getMenuRoot().getData()).getItems().get(i)).getData()).getItems().get(j).getType())) {
                                        ((CategoryResponseData) ((CategoryResponseOld) ((CategoryResponseData) menu.getMenuRoot().getData()).getItems().get(i)).getData()).getItems().remove(j);
                                        j--;
                                    }
                                }
                            }
                        } else {
                            if (!((ArrayList) AppSettings.getFeatureKeys()).contains(((CategoryResponseData) menu.getMenuRoot().getData()).getItems().get(i).getType())) {
                                ((CategoryResponseData) menu.getMenuRoot().getData()).getItems().remove(i);
                                i--;
                            }
                        }

                    }
                    menuList.setAdapter(new MenuAdapter(((CategoryResponseData) menu.getMenuRoot().getData()).getItems(), menuList, this, this));
                }
                if (editGroups) {
                    // A one-shot layout listener that removes itself after the first pass. It
                    // expects at least one laid-out row to click.
                    menuList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // the rows are laid out now, so open the first one
                            ((MenuAdapter.NavbarMenuViewHolder) menuList.getChildViewHolder(menuList.getChildAt(0))).rootView.performClick();
                            menuList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                }
            }
        }
    }

    /**
     * Resets every overlay: result or menu rows, the empty-search label, the shadow and the top-up
     * container. It leaves menuList with zero children, which canProceed and openMenu read as
     * closed.
     */
    public final void clearMenuViews() {
        menuList.removeAllViews();
        findViewById(R.id.empty_search).setVisibility(View.GONE);
        menuList.setVisibility(View.GONE);
        findViewById(R.id.viewshadowsettings).setVisibility(View.GONE);
        ((ViewGroup) findViewById(R.id.containertopup)).removeAllViewsInLayout();
        findViewById(R.id.containertopup).setVisibility(View.GONE);
    }

    @Override
    public void removeAll() {
        clearMenuViews();
    }

    /**
     * Records the ids of each category's children, two levels deep, so search results can be located.
     */
    public final void buildChildrenIds() {
        // menuItems must be set before this runs, and callers assign it first. Ids go two levels
        // deep. For example, category A holding category B (with x and y) and item c gives A [B,
        // c] and B [x, y], but x is not in A's list. An existing list is kept and extended.
        for (int i = 0; i < menuItems.size(); i++) {
            if (menuItems.get(i).getType().equals("category") || menuItems.get(i).getType().equals("listing")) {
                CategoryResponseOld c = (CategoryResponseOld) menuItems.get(i);

                if (((CategoryResponseData) c.getData()).getChildrenIds() == null) {
                    ((CategoryResponseData) c.getData()).setChildrenIds(new ArrayList<>());
                }
                if (((CategoryResponseData) c.getData()).getItems() != null) {

                    for (int j = 0; j < ((CategoryResponseData) c.getData()).getItems().size(); j++) {
                        ((CategoryResponseData) c.getData()).getChildrenIds().add(((CategoryResponseData) c.getData()).getItems().get(j).getId());
                        if (((CategoryResponseData) c.getData()).getItems().get(j).getType().equals("category") || ((CategoryResponseData) c.getData()).getItems().get(j).getType().equals("listing")) {
                            CategoryResponseOld cinner = (CategoryResponseOld) ((CategoryResponseData) c.getData()).getItems().get(j);
                            if (((CategoryResponseData) cinner.getData()).getItems() != null) {
                                if (((CategoryResponseData) cinner.getData()).getChildrenIds() == null) {
                                    ((CategoryResponseData) cinner.getData()).setChildrenIds(new ArrayList<>());
                                }
                                for (int k = 0; k < ((CategoryResponseData) cinner.getData()).getItems().size(); k++) {
                                    ((CategoryResponseData) cinner.getData()).getChildrenIds().add(((CategoryResponseData) cinner.getData()).getItems().get(k).getId());

                                }
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Adds one row per label in AppSettings.infoLabelIds, in that order. The phone row is skipped
     * when there is no number, and account name, account id and phone rows always appear. Device,
     * session, version and build rows appear only with withBuild. Each row bolds just its label
     * prefix.
     */
    public final void showAccountInfo(boolean withBuild) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View content = LayoutInflater.from(this).inflate(R.layout.dialog_account_info, null);
        LinearLayout container = content.findViewById(R.id.container);
        for (int i = 0; i < AppSettings.infoLabelIds.length; i++) {

            // Inflated with the container for layout params but not attached. Branches add it only
            // when the row should appear.
            final View itemView = getLayoutInflater().inflate(R.layout.view_item_info, container, false);

            if (AppSettings.infoLabelIds[i] == R.string.phone) {
                if (Session.instance.msisdn == null) {
                    continue;
                }
            }

            switch (AppSettings.infoLabelIds[i]) {
                case R.string.phone: {
                    String phone = getString(R.string.phone) + " " + Session.instance.msisdn;
                    SpannableString ss = new SpannableString(phone);
                    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, getString(R.string.phone).length(), 33);
                    ((TextView) itemView.findViewById(R.id.text)).setText(ss);
                    container.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                break;
                case R.string.device: {
                    String device = getString(R.string.device) + " " + Session.instance.deviceId;
                    SpannableString ss = new SpannableString(device);
                    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, getString(R.string.device).length(), 33);
                    ((TextView) itemView.findViewById(R.id.text)).setText(ss);
                    if (withBuild) {
                        container.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                }
                break;
                case R.string.session: {
                    String sessionId = getString(R.string.session) + " " + Session.instance.sessionId;
                    SpannableString ss = new SpannableString(sessionId);
                    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, getString(R.string.session).length(), 33);
                    ((TextView) itemView.findViewById(R.id.text)).setText(ss);
                    if (withBuild) {
                        container.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                }
                break;
                case R.string.version: {
                    Context applicationContext = getApplicationContext();
                    String versionName;
                    try {
                        versionName = applicationContext.getPackageManager()
                                .getPackageInfo(applicationContext.getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        // If the package lookup fails, the row shows the label followed by "null".
                        versionName = null;
                    }
                    String version = getString(R.string.version) + " " + versionName;
                    SpannableString ss = new SpannableString(version);
                    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, getString(R.string.version).length(), 33);
                    ((TextView) itemView.findViewById(R.id.text)).setText(ss);
                    if (withBuild) {
                        container.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                }
                break;
                case R.string.build: {
                    String build = getString(R.string.build) + " " + UiUtils.getVersionCode(getApplicationContext());
                    SpannableString ss = new SpannableString(build);
                    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, getString(R.string.build).length(), 33);
                    ((TextView) itemView.findViewById(R.id.text)).setText(ss);
                    if (withBuild) {
                        container.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                }
                break;
                case R.string.account_name: {
                    String storeName = getString(R.string.account_name) + " " + Session.instance.storeName;
                    SpannableString ss = new SpannableString(storeName);
                    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, getString(R.string.account_name).length(), 33);
                    ((TextView) itemView.findViewById(R.id.text)).setText(ss);
                    container.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                break;
                case R.string.account_id: {
                    String accountId = getString(R.string.account_id) + " " + Session.instance.userId;
                    SpannableString ss = new SpannableString(accountId);
                    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, getString(R.string.account_id).length(), 33);
                    ((TextView) itemView.findViewById(R.id.text)).setText(ss);
                    container.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                break;
                default:
                    break;
            }
        }

        dialog.setView(content);
        (content.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The secondary button is reused as logout. Confirming opens the splash screen and
        // finishes this activity.
        TextView logoutButton = content.findViewById(R.id.buttoncancel);
        logoutButton.setVisibility(View.VISIBLE);
        logoutButton.setText(getString(R.string.logout));
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestFactory.confirmLogout(dialog, MainMenuActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(MainMenuActivity.this, SplashActivity.class));
                        finish();
                    }
                });
            }
        });

        dialog.show();

    }

    /**
     * Posts a SwitchServerRequest to "global/switch". onDataReceived clears the server config and
     * hands the response to Session, and onSuccess rebuilds the screen. toggle is the switch
     * position restored on error or failure, and null means nothing is restored.
     */
    public final void switchServer(String userid, int id, final Boolean toggle) {
        SwitchServerRequest request = new SwitchServerRequest(userid, id);

        String url = Session.instance.url + "global/switch";
        final ApiTask api = new ApiTask(url, true);
        api.setBody(request);

        api.typeRef = (TypeReference<Response<?>>) (TypeReference) new ServerInfoSwitchHolder();
        Session.instance.addDeviceInfo(api);

        api.listener = new BaseResponseHandler(MainMenuActivity.this) {

            @Override
            public void onError(ApiTask a, Exception ex) {
                super.onError(a, ex);
                applyToggle();
            }

            @Override
            public void onDataReceived(Object model) {
                ServerInfoSwitchResponse response = (ServerInfoSwitchResponse) model;
                ServerConfig.instance.clear();
                Session.instance.switchServer(response);
            }

            @Override
            public void onSuccess(Object model) {

                ServerInfoSwitchResponse response = (ServerInfoSwitchResponse) model;

                // Closes overlays and hides the switch, which the next home response rebuilds. A
                // menu Session holds for the new server id is used at once; otherwise menu becomes
                // null, and the reload below then shows progress and errors.
                removeAll();

                findViewById(R.id.serversll).setVisibility(View.GONE);
                HashMap<Integer, MenuResponse> menus = Session.instance.menus;
                if (menus != null && menus.containsKey(response.getId())) {
                    menu = Session.instance.menus.get(response.getId());
                    menuItems = ((CategoryResponseData) menu.getRoot().getData()).getItems();
                    buildChildrenIds();
                } else {
                    menu = null;
                    menuItems = null;
                }

                DiskCache.instance.put("mWholeMenu", menu, new ObjectSerializer());

                // The balance is blanked because it belongs to the old server. An empty string
                // shows as blank rather than the placeholder.
                Session.instance.setBalance("");
                updateBalanceText(MainMenuActivity.this, "");
                loadHomePage(menu == null, false);
                // The categories fragment reloads from the new menu. Any other fragment is popped
                // so the user returns to the categories.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if (fragment instanceof CategoriesFragment) {
                    ((CategoriesFragment) fragment).loadCategories();
                } else {
                    FragmentManager fm = getSupportFragmentManager();
                    fm.popBackStack();
                }
            }

            @Override
            public void handleException(Exception e) {
                if (options.finishOnError) {
                    finishActivity();
                }
                applyToggle();
            }

            @Override
            public void onRequestFailed(Response response) {
                if (options.finishOnFailure) {
                    finishActivity();
                }
                applyToggle();
            }

            // puts the switch back when the server change did not go through
            public final void applyToggle() {
                // Restores the switch to the state it had before the user flipped it.
                if (toggle != null) {
                    ((SwitchCompat) findViewById(R.id.toggle)).setChecked(toggle);
                }
            }
        };

        api.executeAsync();
    }


    /**
     * Builds the two-server toggle from the cached "switch_servers" entry. An incomplete entry
     * makes the row INVISIBLE, which keeps its space. Labels are keyed by server id: with isRight
     * true, current id 1, other id 2 and labels {1:"A", 2:"B"}, the right side shows "A", the left
     * "B", and the switch is checked.
     */
    public static void setupServerSwitch(final MainMenuActivity activity) {
        final TextView left = (TextView) activity.findViewById(R.id.left);
        final TextView riight = (TextView) activity.findViewById(R.id.right);

        final ServerInfoSwitchResponse servers = (ServerInfoSwitchResponse) StringUtils.getCached(DiskCache.instance, "switch_servers", new DefaultCacheTag());
        if (servers == null || servers.getOtherServers() == null || servers.getOtherServers().isEmpty() || servers.getLabels() == null) {
            activity.findViewById(R.id.serversll).setVisibility(View.INVISIBLE);
        } else {
            // The top-up view and the server switch are not shown together; the switch takes its
            // place.
            activity.findViewById(R.id.topup).setVisibility(View.GONE);
            activity.findViewById(R.id.serversll).setVisibility(View.VISIBLE);
            // Only the first other server is offered, so the toggle always moves between the
            // current server and that one.
            final ServerInfoResponse other = (ServerInfoResponse) servers.getOtherServers().get(0);

            if (servers.isRight()) {
                riight.setText((CharSequence) servers.getLabels().get(ServerConfig.instance.id));
                left.setText((CharSequence) servers.getLabels().get(other.getId()));
            } else {
                left.setText((CharSequence) servers.getLabels().get(ServerConfig.instance.id));
                riight.setText((CharSequence) servers.getLabels().get(other.getId()));
            }

            ((SwitchCompat) activity.findViewById(R.id.toggle)).setChecked(servers.isRight());
            ((SwitchCompat) activity.findViewById(R.id.toggle)).setOnCheckedChangeListener(new ServerSwitchListener(activity, servers, other));
        }
    }
}
