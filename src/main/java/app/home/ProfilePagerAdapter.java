/*
 * Provides one GeneralProfileFragment page for each profile in the list. Each page gets its
 * profile as a serialized argument, with update set to true. A null list gives zero pages. The
 * activity argument is not stored, and the behavior flag goes straight to the base adapter.
 */
package app.home;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import money.whish.android.activity.AccountDetailsAcivityNew;
import money.whish.android.response.ResponseProfile;

import app.form.GeneralProfileFragment;

/**
 * Account types tab adapter
 */
public class ProfilePagerAdapter extends FragmentStatePagerAdapter {
    public final List profiles;

    public ProfilePagerAdapter(AccountDetailsAcivityNew act, FragmentManager fm, int behavior, List profiles) {
        super(fm, behavior);
        this.profiles = profiles;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows no pages instead of throwing.
        return profiles == null ? 0 : profiles.size();
    }

    @Override
    public Fragment getItem(int i) {
        // Positions map one to one onto list indexes, and the list is cast to ResponseProfile
        // without a check.
        ResponseProfile profile = (ResponseProfile) profiles.get(i);
        Bundle bundle = new Bundle();
        bundle.putSerializable("profile", profile);
        bundle.putBoolean("update", true);
        Fragment fragment = new GeneralProfileFragment<>();
        fragment.setArguments(bundle);
        return fragment;
    }

}
