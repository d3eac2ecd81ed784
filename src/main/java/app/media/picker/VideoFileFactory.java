/*
 * MediaFileFactory preset to the mp4 extension and a videos subdirectory.
 */
package app.media.picker;

public class VideoFileFactory extends MediaFileFactory {

    public VideoFileFactory() {
        super("mp4", "videos");
    }
}
