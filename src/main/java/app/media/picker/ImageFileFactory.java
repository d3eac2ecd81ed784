/*
 * MediaFileFactory preset to the jpg extension and an images subdirectory.
 */
package app.media.picker;

public class ImageFileFactory extends MediaFileFactory {

    public ImageFileFactory() {
        super("jpg", "images");
    }
}
