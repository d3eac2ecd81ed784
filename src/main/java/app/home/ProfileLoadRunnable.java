/*
 * Fills the profile screen from the profile response held by the activity. It sets the header
 * title, account name and type label, and shows the edit button and the image view. It loads the
 * profile picture with Glide, or the placeholder drawable when there is no picture, and then moves
 * accessibility focus to the image. Next it copies the button and delete fields onto the nested
 * profile and loads the cached states into the activity. Finally it puts a GeneralProfileFragment
 * in the container with that profile and update set to false.
 */
package app.home;

import app.util.RequestFactory;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.model.GlideUrl;

import money.whish.android.R;
import money.whish.android.activity.ProfileActivity;
import money.whish.android.response.ResponseProfile;
import money.whish.android.response.ResponseStates;

import app.cache.DefaultCacheTag;
import app.cache.DiskCache;
import app.form.GeneralProfileFragment;
import app.util.StringUtils;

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

        // A null or empty image path both fall through to the placeholder branch.
        if (!(activity.profile.getProfileImage() == null || activity.profile.getProfileImage().isEmpty())) {
            RequestManager requestManager = Glide.with(activity.profileImageView.getContext());
            // The image URL is made into a full URL and wrapped as a GlideUrl by the request
            // factory, using the activity.
            GlideUrl imageUrl = RequestFactory.glideUrl(RequestFactory.fullImageUrl(activity.profile.getProfileImage()), activity);
            RequestBuilder<android.graphics.drawable.Drawable> request = requestManager.asDrawable().load(imageUrl);
            // placeholder image while the profile picture loads
            request = request.error(Glide.with(activity.profileImageView.getContext()).load(R.drawable.ic_place_holder));
            // Glide loads the image asynchronously, and into() returns before the image arrives.
            request.into(activity.profileImageView);

            // Posting delays the focus change until the view's queued work has run, rather than
            // doing it during this method.
            activity.profileImageView.post(new Runnable() {
                public void run() {
                    // announce the profile pic
                    activity.profileImageView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                    activity.profileImageView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                }
            });

        } else {
            Glide.with(activity.profileImageView.getContext())
                    .load(R.drawable.ic_place_holder)
                    .into(activity.profileImageView);
        }


        // The button, delete button and delete message live on the outer response. They are copied
        // onto the nested profile so the fragment receives them all in the one serialized object.
        final ResponseProfile profile = activity.profile.getProfile();
        profile.setButton(activity.profile.getButton());
        profile.setDeleteButton(activity.profile.getDeleteButton());
        profile.setDeleteMessage(activity.profile.getDeleteMessage());

        // States are read from the disk cache under the key "states" and cast without a type
        // check.
        activity.states = (ResponseStates) StringUtils.readFromCache(DiskCache.instance, "states", new DefaultCacheTag());

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Bundle bundle = new Bundle();
        bundle.putSerializable("profile", profile);
        // false here, unlike the pager adapter, which passes true for each page.
        bundle.putBoolean("update", false);
        Fragment fragment = new GeneralProfileFragment<>();
        fragment.setArguments(bundle);
        ft.replace(R.id.container, fragment, null);
        // Unlike commit(), this does not throw when the activity's state has already been saved.
        // The replacement may then be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }
}
