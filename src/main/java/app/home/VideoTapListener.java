/*
 * Starts video playback when the view is tapped, unless the video is already playing. A tap never
 * pauses.
 */
package app.home;

import android.view.View;

import money.whish.android.activity.VideoPreviewActivity;

public final class VideoTapListener implements View.OnClickListener {
    public final VideoPreviewActivity activity;

    public VideoTapListener(VideoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (!activity.getVideoView().isPlaying()) {
            activity.getVideoView().start();
        }
    }
}
