/*
 * Handles a tap on an account type in the types popup. It closes the popup, shows the chosen
 * type's label in the dropdown, and moves the pager to the page at the same position. Then it
 * refreshes the type tabs.
 */
package app.home;

import android.view.View;

import java.util.List;

import money.whish.android.activity.AccountDetailsAcivityNew;
import money.whish.android.response.ResponseProfile;

/**
 * Handler for account type selection
 */
public class ProfileTypeSelectListener implements View.OnClickListener {
    public final AccountDetailsAcivityNew activity;
    public final List profiles;
    public final int position;

    public ProfileTypeSelectListener(AccountDetailsAcivityNew act, List profiles, int position) {
        activity = act;
        this.profiles = profiles;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.typesPopup.dismiss();
        // The position indexes the same list that backs the pager pages, so the label and the page
        // match.
        activity.typesDropdown.setText(((ResponseProfile) profiles.get(position)).getTypeLabel());
        activity.pager.setCurrentItem(position, true);
        // Tabs are refreshed after the pager has moved, so they reflect the new page.
        AccountDetailsAcivityNew.updateTypeTabs(activity);
    }
}
