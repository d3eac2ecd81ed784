/*
 * Receives one pin icon from Glide, shrinks it if it is wider than a third of the screen, and
 * stores it as a marker icon in the owning MapFragment's iconCache. Loaded or failed, each target
 * adds one to the owner's loadedIconCount, and the one that brings it up to the number of distinct
 * pin strings starts the drawing, through findClosestPins for fit-closest maps or zoomToPins
 * otherwise.
 */
package app.map;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public class PinIconTarget extends CustomTarget<Bitmap> {
    public final MapFragment owner;
    public final String pinId;
    /**
     * Screen size in pixels; a third of each is the largest icon size.
     */
    public final int widthLimit;
    public final int heightLimit;
    /**
     * The distinct pin strings of the current load; only its size is read, as the count to wait
     * for.
     */
    public final ArrayList pinList;
    public final int index;

    public PinIconTarget(MapFragment owner, String pinId, int widthLimit, int heightLimit, ArrayList pinList, int index) {
        this.owner = owner;
        this.pinId = pinId;
        this.widthLimit = widthLimit;
        this.heightLimit = heightLimit;
        this.pinList = pinList;
        this.index = index;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        Bitmap bitmap = resource;
        String message = "onResourceReady resource = " + bitmap;
        int maxWidth = widthLimit / 3;
        int maxHeight = heightLimit / 3;
        // scale wide icons down to a third of the screen, keeping the aspect ratio
        if (maxHeight > 0 && maxWidth > 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // On a 1080 by 1920 screen the box is 360 by 640. A 720 by 360 icon has ratio 2, above
            // the box ratio 0.5625, so its height becomes 360 / 2 = 180; a 400 by 1600 icon has
            // ratio 0.25, so its width becomes 640 * 0.25 = 160. Icons no wider than the box keep
            // their size.
            if (width > maxWidth) {
                float ratio = (float) width / height;
                float boundWidth = maxWidth;
                float boundHeight = maxHeight;
                if (boundWidth / boundHeight > ratio) {
                    maxWidth = (int) (boundHeight * ratio);
                } else {
                    maxHeight = (int) (boundWidth / ratio);
                }
                bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
            }
        }
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);
        owner.iconCache.put(pinId, icon);
        onIconDone();
    }

    /**
     * A pin whose icon fails to load still counts, so its marker is added with the default icon
     * instead of holding back every marker.
     */
    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        onIconDone();
    }

    /**
     * Glide delivers these callbacks on the main thread, so the counter changes only there, and
     * the equality test matches for the single target that completes the set.
     */
    public final void onIconDone() {
        owner.loadedIconCount++;
        if (owner.loadedIconCount == pinList.size()) {
            if (owner.response.isFitClosest()) {
                owner.findClosestPins();
            } else {
                owner.zoomToPins();
            }
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
