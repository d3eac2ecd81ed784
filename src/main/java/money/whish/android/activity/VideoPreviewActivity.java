/*
 * Previews a recorded camera video passed in through the static pendingVideo field. It plays the
 * video in a VideoView with a MediaController and sets tap and prepared listeners. A share menu
 * action sends the file through a FileProvider URI. pendingVideo is cleared when the activity is
 * destroyed, except during a configuration change, so the video survives a rotation.
 */
package money.whish.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.home.VideoPreparedListener;
import app.home.VideoTapListener;
import com.otaliastudios.cameraview.VideoResult;

import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import money.whish.android.R;

public final class VideoPreviewActivity extends AppCompatActivity {

    /**
     * Finds the VideoView once on first use and caches it; it must first be read after
     * setContentView, or findViewById would return null.
     */
    public final Lazy videoViewLazy;

    /**
     * The caller sets this before starting the activity; it is a static field, so only one pending
     * video exists at a time.
     */
    public static VideoResult pendingVideo;

    public VideoPreviewActivity() {
        super();
        videoViewLazy = LazyKt.lazy(new Function0<VideoView>() {
            @Override
            public VideoView invoke() {
                return (VideoView) findViewById(R.id.video);
            }
        });
    }

    public final VideoView getVideoView() {
        Object value = videoViewLazy.getValue();
        return (VideoView) value;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        VideoResult video = pendingVideo;
        // Without a pending video there is nothing to play, so the activity closes immediately.
        if (video == null) {
            finish();
            return;
        }
        getVideoView().setOnClickListener(new VideoTapListener(this));
        MediaController controller = new MediaController(this);
        controller.setAnchorView(getVideoView());
        controller.setMediaPlayer(getVideoView());
        getVideoView().setMediaController(controller);
        getVideoView().setVideoURI(Uri.fromFile(video.getFile()));
        getVideoView().setOnPreparedListener(new VideoPreparedListener(this, video));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A rotation keeps the video for the recreated activity; a real exit clears it.
        if (!isChangingConfigurations()) {
            pendingVideo = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share is the only item handled here; every other item goes to the default handling.
        if (item.getItemId() != R.id.share) {
            return super.onOptionsItemSelected(item);
        }
        String sharing = "Sharing...";
        Toast.makeText(this, sharing, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/*");
        String packageName = getPackageName();
        // The authority is the package name plus ".provider", which must match a FileProvider
        // authority declared for the app.
        String authority = packageName + ".provider";
        VideoResult video = pendingVideo;
        // Throws if the video has already been cleared.
        Objects.requireNonNull(video);
        Uri fileUri = FileProvider.getUriForFile(this, authority, video.getFile());
        intent.putExtra("android.intent.extra.STREAM", fileUri);
        intent.addFlags(1);
        startActivity(intent);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu, so the options menu is shown but nothing here
        // adds items to it.
        return true;
    }
}
