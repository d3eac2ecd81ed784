/*
 * Shows the user's profile screen and lets them replace the profile picture. On first creation it
 * fetches the profile from the server. After a recreation it reuses the profile saved in the
 * instance state. Either way it then loads the cached "states" list and hands off to
 * ProfileLoadRunnable. Tapping the picture opens a menu to view, capture or pick an image through
 * MediaPicker. The picked file is scaled, compressed and uploaded, and the returned image URL goes
 * into Session and its shared preferences. The profile field is shared by the fetch, the popup
 * menu, the upload and saving state.
 */
package money.whish.android.activity;

import activity.SplashActivity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.fasterxml.jackson.core.type.TypeReference;

import app.form.GeneralProfileFragment;
import app.home.ProfileLoadRunnable;
import app.http.ApiTask;
import app.location.LocationActivity;
import app.media.picker.ActivityHost;
import app.media.picker.MediaPicker;
import app.net.callback.BaseResponseHandler;
import app.net.callback.MyProfileResponseType;
import app.net.callback.ProfileResponseHolder;
import app.util.RequestFactory;
import app.session.Session;
import app.util.StringUtils;

import java.io.File;
import java.util.ArrayList;

import money.whish.android.R;
import money.whish.android.request.ImageUploadRequest;
import money.whish.android.response.ResponseMyProfile;
import money.whish.android.response.ResponseStates;
import money.whish.android.widget.CircularImageView;

public class ProfileActivity extends LocationActivity implements GeneralProfileFragment.ProfileHost, MediaPicker.ResultListener {

    public TextView headerTitleView;
    /**
     * Starts null and is not assigned anywhere in this class; getStateList returns whatever it
     * holds.
     */
    public ResponseStates states = null;
    /**
     * Set from the saved state in onCreate, from the fetch and upload callbacks, and saved under
     * "mProfile"; the popup menu reads it to decide whether a full image exists.
     */
    public ResponseMyProfile profile;
    public TextView nameView;
    public CircularImageView profileImageView;
    public TextView accountTypeView;
    /**
     * Created in onCreate; onActivityResult and onRequestPermissionsResult dereference it, so they
     * depend on onCreate having run first.
     */
    public MediaPicker mediaPickerHelper;

    @Override
    public ResponseStates getStateList() {
        return states;
    }

    @Override
    public void onFinished() {
        // CLEAR_TOP plus NEW_TASK starts the splash screen as the new entry point, and
        // finishAffinity then closes this activity and the ones beneath it in the task.
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        try {
            // Any exception here is only logged, so the splash start above still stands.
            ActivityCompat.finishAffinity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 21 and 22 are checked before the picker sees the result: if camera or storage
        // permission is now granted, the matching "asked" flag is cleared and the capture or pick
        // is retried at once.
        if (requestCode == 21) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Session.instance.setCameraAsked(false);
                mediaPickerHelper.captureMedia(R.id.profile);
            }
        } else if (requestCode == 22) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Session.instance.setStorageAsked(false);
                mediaPickerHelper.pickMedia(R.id.profile);
            }
        }
        // The result is still offered to the picker even after a retry above; when it reports the
        // result as consumed, the base class is not called.
        if (mediaPickerHelper.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A profile restored from saved state skips the network fetch further down.
        if (savedInstanceState != null && savedInstanceState.containsKey("mProfile")) {
            profile = (ResponseMyProfile) savedInstanceState.getSerializable("mProfile");
        }
        // The saved state passed in here pairs with saveState in onSaveInstanceState, and the
        // loading callbacks show and hide the loader while the picker works.
        mediaPickerHelper = new MediaPicker(savedInstanceState, new ActivityHost(this), this, null, new MediaPicker.LoadingListener() {
            @Override
            public void onLoadingStarted() {
                showLoader();
            }

            @Override
            public void onLoadingDone() {
                hideLoader();
            }
        }, null);
        mediaPickerHelper.activity = this;
        RelativeLayout toolbarHeader = (RelativeLayout) findViewById(R.id.textheader);
        headerTitleView = toolbarHeader.findViewById(R.id.text);
        nameView = (TextView) findViewById(R.id.name);
        profileImageView = (CircularImageView) findViewById(R.id.profile);
        accountTypeView = (TextView) findViewById(R.id.account_type);

        RelativeLayout topToolbar = findViewById(R.id.toolbar);
        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PopupMenu popup = new PopupMenu(ProfileActivity.this, profileImageView);
                popup.getMenuInflater().inflate(R.menu.popup_profile_pic, popup.getMenu());
                // The view-full-image item is removed when there is no image URL, so its handler
                // below never reads a null profile or empty image.
                if (profile == null || profile.getProfileImage() == null || profile.getProfileImage().isEmpty()) {
                    popup.getMenu().removeItem(R.id.action_view_full_image);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (menuItem.getItemId() == R.id.action_view_full_image) {
                            Intent intent = new Intent(ProfileActivity.this, ImagesActivity.class);
                            // ImagesActivity gets a one-element list and starts at position 0.
                            ArrayList<String> imgs = new ArrayList<>();
                            imgs.add(profile.getProfileImage());
                            intent.putExtra("images", imgs);
                            intent.putExtra("id", true);
                            intent.putExtra("pos", 0);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        } else if (menuItem.getItemId() == R.id.action_take) {
                            mediaPickerHelper.captureMedia(R.id.profile);
                        } else if (menuItem.getItemId() == R.id.action_upload) {
                            mediaPickerHelper.pickMedia(R.id.profile);
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });
        topToolbar.findViewById(R.id.whish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar logo closes this screen with result code 9123, the same code the
                // other activities here set from the same button.
                setResult(9123);
                finish();
            }
        });
        topToolbar.findViewById(R.id.user).setVisibility(View.GONE);
        ((ImageView) topToolbar.findViewById(R.id.back)).setColorFilter(getResources().getColor(R.color.white));
        ((ImageView) topToolbar.findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Both branches end in the same loadCached call; on the fetch path it runs only from
        // onSuccess, so ProfileLoadRunnable always starts with profile set, and a failed fetch
        // never loads the states.
        if (profile == null) {
            // The URL is Session.instance.url with "account/myprofile" appended, posted with an
            // empty body.
            ApiTask api = new ApiTask(StringUtils.concat(new StringBuilder(), Session.instance.url, "account/myprofile"), false);
            api.setBody("");
            api.typeRef = (TypeReference) new MyProfileResponseType();
            Session.instance.addDeviceInfo(api);
            api.listener = new BaseResponseHandler<ResponseMyProfile>(this) {
                @Override
                public void onSuccess(ResponseMyProfile response) {
                    profile = response;
                    loadCached(
                            "states",
                            4320000L,
                            RequestFactory.getStatesType(),
                            true,
                            new ProfileLoadRunnable(ProfileActivity.this));
                }

            };
            api.executeAsync();
        } else {
            loadCached(
                    "states",
                    4320000L,
                    RequestFactory.getStatesType(),
                    true,
                    new ProfileLoadRunnable(ProfileActivity.this));
        }

    }

    @Override
    public void onMediaEnginePermissions(String[] permissions, int requestCode) {
        // The settings message has a "*" placeholder that is replaced with the permission's name;
        // any request code other than 322 or 321 leaves the "*" in the text.
        String title = getString(R.string.enable_permission);
        String text = getString(R.string.settings_permission);
        if (requestCode == 322) {
            text = text.replace("*", getString(R.string.camera));
        } else if (requestCode == 321) {
            // On Android 11 (API level R) and later the wording says media and files instead of
            // storage.
            text = text.replace("*", Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? getString(R.string.media_and_files) : getString(R.string.storage));
        }
        RequestFactory.askPermissions(
                this,
                null,
                permissions,
                requestCode,
                title,
                text);
    }

    @Override
    public void onMediaResult(MediaPicker.MediaResult result) {
        // A canceled pick is ignored silently; a failed one shows the exception message as a
        // toast. Neither uploads anything.
        if (result.canceled || result.failed) {
            if (result.canceled) {
                // no-op
            } else if (result.failed) {
                Toast.makeText(this, result.exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        final String path = result.path;
        File file = new File(path);
        // A result path whose file no longer exists is dropped without any message.
        if (!file.exists()) {
            return;
        }
        ImageUploadRequest request = new ImageUploadRequest();
        // The bitmap is loaded with 512 by 512 as its scaling bounds and then compressed at
        // quality 100 before upload.
        byte[] bytes = RequestFactory.compressImage(RequestFactory.loadScaledBitmap(path, 512L, 512L), 100);
        request.setId("profile");
        request.setData(bytes);
        ApiTask api = new ApiTask(StringUtils.concat(new StringBuilder(), Session.instance.url, "account/profilepic"), true);
        api.setBody(request);
        api.typeRef = (TypeReference) new ProfileResponseHolder();
        Session.instance.addDeviceInfo(api);
        api.listener = new BaseResponseHandler<ResponseMyProfile>(this) {
            @Override
            public void onSuccess(ResponseMyProfile response) {
                Session session = Session.instance;
                // The chained assignment updates Session.profileImage, and commit writes the same
                // URL to shared preferences synchronously under "profileImage".
                String profileImageUrl = session.profileImage = response.getProfileImage();
                session.getSessionSharedPrefs().edit().putString("profileImage", profileImageUrl).commit();
                profile = response;
                File imageFile = new File(path);
                // The local file is shown instead of the returned URL, so the view updates without
                // downloading the image again.
                Glide.with(profileImageView.getContext()).load(imageFile).into(profileImageView);
            }

        };
        api.executeAsync();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The picker handles the result first and sets its flags. Those flags are copied into
        // Session even when the result is not consumed: permissionBlocked goes to the camera flag
        // if cameraPermissionDenied is set, and to the storage flag otherwise.
        boolean consumed = mediaPickerHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mediaPickerHelper.cameraPermissionDenied) {
            Session.instance.setCameraAsked(mediaPickerHelper.permissionBlocked);
        } else {
            Session.instance.setStorageAsked(mediaPickerHelper.permissionBlocked);
        }
        if (consumed) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mediaPickerHelper != null) {
            mediaPickerHelper.saveState(outState);
        }
        if (profile != null) {
            // Uses the same "mProfile" key that onCreate reads back.
            outState.putSerializable("mProfile", profile);
        }
    }

    @Override
    public int getLayoutId(Bundle bundle) {
        return R.layout.activity_profile;
    }
}
