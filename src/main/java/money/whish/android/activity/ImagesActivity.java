/*
 * Full-screen, swipeable gallery that shows the "images" paths from the intent, one
 * FullImageFragment per page. For sessions that are not English the list is reversed and the start
 * position mirrored, so the requested image still opens first. The share button stays hidden until
 * a page reports its bitmap through onBitmapLoaded; sharing then writes that bitmap to the media
 * store and opens a chooser, asking for storage permission first if it is missing. While resumed,
 * a local "actin.exit" broadcast whose "link" equals notificationId closes the screen.
 */
package money.whish.android.activity;

import app.util.RequestFactory;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import money.whish.android.R;

import app.location.LocationActivity;
import app.form.FullImageFragment;
import app.session.Session;

public class ImagesActivity extends LocationActivity implements FullImageFragment.FullImageDelegate {

    /**
     * The toolbar's user icon, reused here as the share button.
     */
    public ImageView shareButton;
    /**
     * Read from the "id" extra and passed unchanged to every page.
     */
    public boolean idFlag = false;
    /**
     * Compared with the "link" of exit broadcasts to decide whether this screen should close.
     */
    public String notificationId;
    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_images;
    }
    public static final int defaultCode = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final List<String> images = getIntent().getStringArrayListExtra("images");
        ViewPager viewPager = findViewById(R.id.pager);
        idFlag = getIntent().getBooleanExtra("id", false);
        notificationId = getIntent().getStringExtra("notificationId");

        if (!Session.instance.isEnglish()) {
            // Reverses the list in place; the pager and the position mirroring below both rely on
            // this order.
            Collections.reverse(images);
        }

        RelativeLayout toolbar = findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.whish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        toolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        shareButton = toolbar.findViewById(R.id.user);
        shareButton.setColorFilter(getResources().getColor(R.color.white));
        shareButton.setImageResource(R.drawable.icon_share);
        // Hidden until onBitmapLoaded supplies something to share.
        shareButton.setVisibility(View.GONE);

        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Fragment getItem(int i) {
                String imagePath = images.get(i);
                boolean idParam = idFlag;
                // The share flag is read from the intent again each time a page is built, so every
                // page gets the same value.
                boolean shareFalg = getIntent().getBooleanExtra("share", false);
                Fragment fragment = new FullImageFragment();
                Bundle args = new Bundle();
                args.putString("image", imagePath);
                args.putBoolean("share", shareFalg);
                args.putBoolean("id", idParam);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getItemPosition(Object object) {
                // -2 is PagerAdapter.POSITION_NONE, which makes the pager rebuild every page
                // whenever the adapter reports a data change.
                return -2;
            }
        };

        viewPager.setAdapter(adapter);

        // The requested image index counts from the original order and defaults to the first
        // image.
        int goTo = getIntent().getIntExtra("pos", 0);

        if (Session.instance.isEnglish()) {
            viewPager.setCurrentItem(goTo);
        } else {
            // Mirrors the index for the reversed list, e.g. with 5 images and pos 1 the pager
            // opens page 3, which holds that same image.
            viewPager.setCurrentItem(images.size() - 1 - goTo);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered on pause and registered again on resume, so exit broadcasts are only acted
        // on while the screen is in front.
        if (exitReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver, new IntentFilter("actin.exit"));
    }

    @Override
    public void onBitmapLoaded(final Bitmap image) {
        // Each loaded bitmap sets a new listener, so sharing always uses the most recently
        // reported image.
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing to the media store needs storage permission; with it granted the image
                // is shared at once.
                if (ContextCompat.checkSelfPermission(ImagesActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    shareImage(image, ImagesActivity.this);
                } else {
                    // Session decides whether to ask again and counts each request; once it says
                    // no, only an explanatory message is shown.
                    if (Session.instance.shouldRequestCamera()) {
                        ActivityCompat.requestPermissions(
                                ImagesActivity.this,
                                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                1);
                        Session.instance.incrementCameraRequests();
                    } else {
                        RequestFactory.showMessage(ImagesActivity.this, R.string.camera_permission_message);
                    }
                }
            }
        });
    }
    void shareImage(Bitmap bp, Activity context) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage stores the bitmap in the shared media store and returns its content URI as a
        // string, or null on failure, in which case sharing stops.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bp, "Title", null);
        if (path == null) {
            return;
        }
        Uri uri = Uri.parse(path);
        // Builds a JPEG share intent for that URI and wraps it in a system chooser.
        ShareCompat.IntentBuilder shareIntent = new ShareCompat.IntentBuilder(context);
        shareIntent.addStream(uri);
        shareIntent.setType("image/jpeg");
        shareIntent.getIntent().setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.getIntent().setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.startActivity(shareIntent.createChooserIntent());
    }
    public BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts that carry a "link" are considered.
            if (intent.hasExtra("link")) {
                String _id = intent.getStringExtra("link");
                // A null notificationId never matches, because equals(null) is false, so such a
                // screen ignores every exit broadcast.
                if (_id.equals(notificationId)) {
                    finish();
                }
            }
        }
    };

}
