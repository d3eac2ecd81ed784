package app.home;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.fragment.app.Fragment;

import h.n.c.b0;

import money.whish.android.R;
import money.whish.android.activity.ProfileActivity;
import money.whish.android.response.ResponseProfile;
import money.whish.android.response.ResponseStates;

import app.cache.DefaultCacheTag;
import app.cache.DiskCache;
import app.form.GeneralProfileFragment;
import app.services.category.StringUtils;

public class ProfileLoadRunnable implements Runnable {
    public final ProfileActivity activity;

    public ProfileLoadRunnable(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public void run() {
        activity.headerTitleView.setText(activity.profile.getPageTitle());
        activity.nameView.setText(activity.profile.getAccountName());
        activity.findViewById(R.id.edit).setVisibility(View.VISIBLE);
        activity.profileImageView.setVisibility(View.VISIBLE);
        activity.accountTypeView.setText(activity.profile.getProfile().getTypeLabel());

        // The remote image loads only for a non-empty URL; null or empty falls back to the
        // placeholder drawable.
        if (!(activity.profile.getProfileImage() == null || activity.profile.getProfileImage().isEmpty())) {
            l.b.a.i_2 requestManager = l.b.a.c.e(activity.profileImageView.getContext());
            l.b.a.m.n.g_2 imageUrl = l.f.a.a.b.b.c.L(l.f.a.a.b.b.c.K(activity.profile.getProfileImage()), activity);
            l.b.a.h_2 request = requestManager.j();
            request.M = imageUrl;
            money.whish.android.R = true;
            // placeholder image while the profile picture loads
            request.P = l.b.a.c.e(activity.profileImageView.getContext()).m(R.drawable.ic_place_holder);
            request.z(activity.profileImageView);

            // Posted so focus moves after the current UI pass, once the image view is shown.
            activity.profileImageView.post(new Runnable() {
                public void run() {
                    // announce the profile pic
                    activity.profileImageView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                    activity.profileImageView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                }
            });

        } else {
            l.b.a.c.e(activity.profileImageView.getContext())
                    .m(R.drawable.ic_place_holder)
                    .z(activity.profileImageView);
        }


        final ResponseProfile profile = activity.profile.getProfile();
        // The buttons and delete message live on the outer response; they are copied onto the
        // profile the fragment receives.
        profile.setButton(activity.profile.getButton());
        profile.setDeleteButton(activity.profile.getDeleteButton());
        profile.setDeleteMessage(activity.profile.getDeleteMessage());

        // States are read from the disk cache under "states" on every load.
        activity.states = (ResponseStates) StringUtils.readFromCache(DiskCache.instance, "states", new DefaultCacheTag());

        b0 fm = activity.P();
        h.n.c.a ft = new h.n.c.a(fm);

        Bundle bundle = new Bundle();
        bundle.putSerializable("profile", profile);
        // update is false here, unlike the account details pager, which passes true.
        bundle.putBoolean("update", false);
        Fragment fragment = new GeneralProfileFragment<>();
        fragment.setArguments(bundle);
        ft.j(R.id.container, fragment, null);
        ft.f();
    }
}
