/*
 * Switches the account pager to the page matching the checked tab, with smooth scrolling, reading
 * the pager from the activity each time a tab changes.
 */
package app.home;

import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import money.whish.android.activity.AccountDetailsAcivityNew;

/**
 * Handler for tab check changes
 */
public class AccountTabCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final AccountDetailsAcivityNew activity;

    public AccountTabCheckListener(AccountDetailsAcivityNew act) {
        activity = act;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ViewPager pager = activity.pager;
        // The checked radio button's id is used directly as the page index, so each tab's id must
        // equal its page position.
        pager.setCurrentItem(checkedId, true);
    }
}
