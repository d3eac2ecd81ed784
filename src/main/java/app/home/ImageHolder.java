/*
 * Keeps a reference to a single image view.
 */
package app.home;

import android.widget.ImageView;

public final class ImageHolder {

    public final ImageView imageView;

    public ImageHolder(ImageView imageView) {
        this.imageView = imageView;
    }
}
