/*
 * Once the video is prepared, resizes the preview's height to keep the video's aspect ratio at the
 * view's current width, then starts playback if it is not already running.
 */
package app.home;

import android.media.MediaPlayer;
import android.view.ViewGroup;

import money.whish.android.activity.VideoPreviewActivity;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoPreviewActivity activity;
    public final com.otaliastudios.cameraview.VideoResult result;

    public VideoPreparedListener(VideoPreviewActivity activity, com.otaliastudios.cameraview.VideoResult result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        // scale the view's height to the video's aspect ratio
        ViewGroup.LayoutParams layoutParams = activity.getVideoView().getLayoutParams();
        // The width is a float, so the division below keeps its fraction instead of truncating to
        // zero.
        float videoWidth = mediaPlayer.getVideoWidth();
        // Height is video height divided by video width, times the view width. For example, 1080 /
        // 1920 × 1080 = 607.5, which the cast truncates to 607.
        layoutParams.height = (int) (mediaPlayer.getVideoHeight() / videoWidth * activity.getVideoView().getWidth());
        activity.getVideoView().setLayoutParams(layoutParams);
        // The check avoids restarting playback that has already begun.
        if (!activity.getVideoView().isPlaying()) {
            activity.getVideoView().start();
        }
    }
}
