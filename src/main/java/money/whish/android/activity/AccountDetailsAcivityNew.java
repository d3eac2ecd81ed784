/*
 * Shows the account-profile screen, where the user picks an account type and edits that type's
 * profile in a ViewPager. onCreate wires the toolbar and then restores or fetches the list of
 * types from the auth/accounttypes endpoint; both paths end in populateTypes. populateTypes waits
 * for the cached states list, then builds one of three selectors (none, a radio group or a
 * dropdown popup) plus one page per type. The page listener keeps the selector, the dropdown label
 * and the popup styling in step with the visible page, and fragments read the states through
 * getStateList.
 */
package money.whish.android.activity;

import app.util.RequestFactory;
import app.util.StringUtils;
import activity.SplashActivity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.core.type.TypeReference;

import com.garsator.android.network.bean.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.cache.DefaultCacheTag;
import app.cache.DiskCache;
import app.http.ApiTask;
import app.ui.payment.UiUtils;
import app.form.GeneralProfileFragment;
import app.home.AccountTabCheckListener;
import app.home.PopupDismissListener;
import app.home.ProfilePagerAdapter;
import app.home.ProfileTypeSelectListener;
import app.net.callback.BaseResponseHandler;
import app.net.callback.ProfilesResponseHolder;
import app.session.Session;
import app.location.LocationActivity;

import money.whish.android.R;
import money.whish.android.request.RequestGetProfile;
import money.whish.android.response.ResponseProfile;
import money.whish.android.response.ResponseProfiles;
import money.whish.android.response.ResponseStates;

public class AccountDetailsAcivityNew extends LocationActivity implements GeneralProfileFragment.ProfileHost {
    public ViewPager pager;
    public TextView headerText, accountLabel, typesDropdown;
    /**
     * The type list from the server; it is restored from the saved state under mProfiles, so a
     * recreated screen skips the request.
     */
    public ResponseProfiles profiles;
    /**
     * Null until it is restored from the saved state or read from the disk cache inside
     * populateTypes.
     */
    public ResponseStates states = null;
    public RadioGroup typeGroup;
    public String target;
    public boolean showBack = false;
    public boolean newProfile = false;
    /**
     * A reversed copy of profiles.getAvailable(); the pages follow this order when the session
     * language is not English.
     */
    public List<ResponseProfile> availableTypes;
    /**
     * Built only when there are more than three types and null otherwise, which makes a dropdown
     * click do nothing.
     */
    public PopupWindow typesPopup;
    public LinearLayout typesPopupContent;

    /**
     * After logout or deactivation the app restarts at the splash, as on the profile screen.
     */
    @Override
    public void onFinished() {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        ActivityCompat.finishAffinity(this);
    }

    /**
     * Restyles each popup row: the row whose tag (its page index, set in populateTypes) equals the
     * pager's current item becomes bold black, and every other tagged row becomes normal dark
     * grey. Rows without a tag are skipped, and nothing happens when no popup was built.
     */
    public static void updateTypeTabs(AccountDetailsAcivityNew up) {
        if (up.typesPopupContent != null)
            for (int i = 0; i < up.typesPopupContent.getChildCount(); i++) {
                View view = up.typesPopupContent.getChildAt(i);
                TextView text = view.findViewById(R.id.type);
                if (text.getTag() == null)
                    continue;
                if (((Integer) text.getTag()) != up.pager.getCurrentItem()) {
                    text.setTypeface(null, Typeface.NORMAL);
                    text.setTextColor(up.getResources().getColor(R.color.grey_dark));
                } else {
                    text.setTypeface(null, Typeface.BOLD);
                    text.setTextColor(up.getResources().getColor(R.color.black));
                }
            }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.hideKeyboard(this);
        // Profiles saved by onSaveInstanceState come back here, so the request further down is
        // skipped after a recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey("mProfiles")) {
            profiles = (ResponseProfiles) savedInstanceState.getSerializable("mProfiles");
        }

        target = getIntent().getStringExtra("target");
        accountLabel = findViewById(R.id.account_label);
        RelativeLayout toolbar = findViewById(R.id.toolbar);
        ImageView back = toolbar.findViewById(R.id.navbar);
        typesDropdown = findViewById(R.id.types_dropdown);
        headerText = ((RelativeLayout) findViewById(R.id.header)).findViewById(R.id.text);
        showBack = getIntent().getBooleanExtra("showBack", false);
        newProfile = getIntent().getBooleanExtra("newProfile", false);
        if (!showBack)
            back.setVisibility(View.GONE);
        else {
            back.setVisibility(View.VISIBLE);
            if (Session.instance.isEnglish())
                back.setImageResource(R.drawable.ic_back);
            else
                back.setImageResource(R.drawable.ic_arrow_right);

            back.setColorFilter(getResources().getColor(R.color.white));
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            toolbar.findViewById(R.id.whish).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The logo tap finishes with result code 9123, unlike the plain finish of the
                    // back arrow, so the two exits return different results.
                    setResult(9123);
                    finish();
                }
            });
        }

        typesDropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the popup. typesPopup stays null unless populateTypes chose the dropdown
                // layout for four or more types.
                if (typesPopup != null)
                    if (typesPopup.isShowing())
                        typesPopup.dismiss();
                    else
                        typesPopup.showAsDropDown(typesDropdown);
            }
        });

        findViewById(R.id.toolbar).findViewById(R.id.user).setVisibility(View.GONE);

        pager = findViewById(R.id.pager);
        typeGroup = findViewById(R.id.usertype);
        // A states list found in the bundle under this key is used until populateTypes reads it
        // again from the cache.
        if (savedInstanceState != null && savedInstanceState.containsKey("states")) {
            states = (ResponseStates) savedInstanceState.getSerializable("states");
        }

        // Without restored profiles the types are fetched. The request carries the target extra
        // and the device info, and the reply is parsed through ProfilesResponseHolder.
        if (profiles == null) {
            String url = Session.instance.url + "auth/accounttypes";
            ApiTask task = new ApiTask(url, true);
            RequestGetProfile req = new RequestGetProfile();
            req.setTarget(target);
            task.setBody(req);
            // The double cast lets the holder be assigned to the task's TypeReference<Response<?>>
            // field.
            task.typeRef = (TypeReference<Response<?>>) (TypeReference) new ProfilesResponseHolder();
            Session.instance.addDeviceInfo(task);
            task.listener = new BaseResponseHandler(this) {
                @Override
                public void onSuccess(Object content) {
                    // Stores the reply before populateTypes runs, because populateTypes reads this
                    // field and finishes the screen if the list is empty.
                    profiles = (ResponseProfiles) content;
                    populateTypes();
                }
            };
            task.executeAsync();
        } else
            populateTypes();

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Radio buttons get ids equal to their index, so checking i selects the button for
                // page i.
                typeGroup.check(i);
                // The label list must match the page order: English pages come from getAvailable()
                // and other languages from the reversed availableTypes. For example, types [A, B,
                // C] give page 0 = C when the language is not English.
                typesDropdown.setText(Session.instance.isEnglish() ? profiles.getAvailable().get(i).getTypeLabel() : availableTypes.get(i).getTypeLabel());
                updateTypeTabs(AccountDetailsAcivityNew.this);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Finishes the screen when there is nothing to show: a null reply, a null list or an empty
     * list.
     */
    public final void populateTypes() {
        if (profiles == null || profiles.getAvailable() == null || profiles.getAvailable().isEmpty()) {
            finish();
            return;
        }
        availableTypes = new ArrayList<>(profiles.getAvailable());
        // The reversal happens once, here; [A, B, C] becomes [C, B, A].
        Collections.reverse(availableTypes);
        // The UI is built in this callback so that the states list is in the cache before any page
        // is created.
        loadCached("states", 4320000L, RequestFactory.getStatesType(), true, new Runnable() {
            @Override
            public void run() {
                headerText.setText(profiles.getPageTitle());
                // Posting defers the accessibility focus until the new title has been laid out, so
                // screen readers announce the updated text.
                headerText.post(new Runnable() {
                    @Override
                    public void run() {
                        headerText.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                        headerText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                    }
                });
                if (profiles.getTypeTitle() == null || profiles.getTypeTitle().isEmpty())
                    accountLabel.setVisibility(View.GONE);
                else {
                    accountLabel.setVisibility(View.VISIBLE);
                    accountLabel.setText(profiles.getTypeTitle());
                }
                // Reads the states list that loadCached stored under the same key.
                states = (ResponseStates) StringUtils.getCached(DiskCache.instance, "states", new DefaultCacheTag());

                List<ResponseProfile> p = Session.instance.isEnglish() ? profiles.getAvailable() : availableTypes;
                // Index of the type whose typeId equals the server's selected type id; it stays 0
                // when none matches.
                int selection = 0;
                // A single type without a label needs no selector, so both the radio group and the
                // dropdown are hidden.
                if (p.size() == 1 && (p.get(0).getTypeLabel() == null || p.get(0).getTypeLabel().isEmpty())) {
                    typeGroup.setVisibility(View.GONE);
                    typesDropdown.setVisibility(View.GONE);
                    // Every branch copies the reply's button onto each profile, so all pages share
                    // the same button.
                    p.get(0).setButton(profiles.getButton());
                } else if (p.size() <= 3) {
                    typeGroup.setVisibility(View.VISIBLE);
                    typesDropdown.setVisibility(View.GONE);
                    for (int i = 0; i < p.size(); i++) {
                        p.get(i).setButton(profiles.getButton());
                        RadioButton rb = (RadioButton) LayoutInflater.from(AccountDetailsAcivityNew.this).inflate(R.layout.view_radio_button, null);
                        rb.setText(p.get(i).getTypeLabel());
                        rb.setId(i);
                        if (profiles.getSelectedTypeId().equals(p.get(i).getTypeId())) {
                            selection = i;
                            rb.setChecked(true);
                        }
                        typeGroup.addView(rb);
                    }
                    typeGroup.setOnCheckedChangeListener(new AccountTabCheckListener(AccountDetailsAcivityNew.this));
                } else {
                    typesDropdown.setVisibility(View.VISIBLE);
                    typeGroup.setVisibility(View.GONE);
                    LayoutInflater inflater = LayoutInflater.from(AccountDetailsAcivityNew.this);
                    typesPopupContent = (LinearLayout) inflater.inflate(R.layout.view_popup_types_parent, null);
                    for (int i = 0; i < p.size(); i++) {
                        View v = inflater.inflate(R.layout.view_popup_types, null);
                        TextView text = v.findViewById(R.id.type);
                        text.setTag(i);
                        text.setText(p.get(i).getTypeLabel());
                        p.get(i).setButton(profiles.getButton());
                        if (profiles.getSelectedTypeId().equals(p.get(i).getTypeId())) {
                            selection = i;
                            typesDropdown.setText(p.get(i).getTypeLabel());
                            text.setTypeface(null, Typeface.BOLD);
                            text.setTextColor(getResources().getColor(R.color.black));
                        }
                        text.setOnClickListener(new ProfileTypeSelectListener(AccountDetailsAcivityNew.this, p, i));
                        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        typesPopupContent.addView(v, llp);
                    }
                    typesPopup = new PopupWindow(typesPopupContent, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Touches outside the popup close it, and the dismiss listener receives this
                    // activity.
                    typesPopup.setOutsideTouchable(true);
                    typesPopup.setOnDismissListener(new PopupDismissListener(AccountDetailsAcivityNew.this));
                }
                ProfilePagerAdapter adapter = new ProfilePagerAdapter(AccountDetailsAcivityNew.this, getSupportFragmentManager(), 1, p);
                pager.setAdapter(adapter);
                // With fewer than four pages, all of them are kept alive; for example, 3 types
                // give a limit of 3. With four or more, the pager keeps its default limit.
                if (p.size() < 4)
                    pager.setOffscreenPageLimit(p.size());

                // Runs last so the pager opens on the matching type.
                pager.setCurrentItem(selection, true);
            }
        });
    }

    @Override
    public ResponseStates getStateList() {
        // Null until the states are restored from the bundle or read from the cache in
        // populateTypes.
        return states;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_account_details_new;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only profiles are saved. On recreation, populateTypes calls loadCached again and so
        // reloads the states.
        if (profiles != null)
            outState.putSerializable("mProfiles", profiles);
    }
}
