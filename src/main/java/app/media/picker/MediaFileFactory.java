/*
 * Builds output file paths named from the current time, in a configurable subdirectory of the
 * app's private files directory. Only the subdirectory is created on disk; the returned File
 * itself is not.
 */
package app.media.picker;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaFileFactory implements MediaPicker.FileFactory {

    public String extension;
    public String directory;

    public MediaFileFactory(String extension, String directory) {
        this.extension = extension;
        this.directory = directory;
    }

    public File createFile(String extension, Context context) throws MediaPicker.FileFactory.FileCreateException {
        try {
            // Names have one-second resolution, so two calls within the same second yield the same
            // path, Upload_yyyyMMdd_HHmmss.jpg.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "Upload_" + timeStamp;
            File storageDir = new File(context.getFilesDir(), this.directory);
            if (!storageDir.exists()) {
                storageDir.mkdir();
            }
            // A non-null argument overrides the configured extension; when both are null the name
            // has no dot.
            String ext = extension != null ? extension : this.extension;
            return new File(storageDir, ext != null ? imageFileName + "." + ext : imageFileName);
        } catch (Exception ex) {
            // Any failure, such as a null context, is wrapped so callers handle one checked type.
            throw new MediaPicker.FileFactory.FileCreateException(ex);
        }
    }
}
