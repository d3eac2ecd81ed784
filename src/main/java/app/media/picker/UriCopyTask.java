/*
 * Copies the content behind a Uri into a new local file on a background thread and returns that
 * file's absolute path, or null. The factory names the destination, using the extension that the
 * ContentResolver's MIME type maps to when one exists. On failure the exception is kept in a
 * public field that onPostExecute overrides can read, and any partial file is deleted.
 */
package app.media.picker;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UriCopyTask extends AsyncTask<Uri, Integer, String> {

    public Exception exception;
    public Context context;
    public MediaPicker.FileFactory factory;

    public UriCopyTask(Context context, MediaPicker.FileFactory factory) {
        this.context = context;
        this.factory = factory;
    }

    @Override
    public String doInBackground(Uri... uris) {
        // Only the first Uri is copied; null or empty input returns null and leaves exception
        // unset.
        if (uris != null && uris.length != 0) {
            Uri selectedFile = uris[0];
            File file = null;
            try {
                ContentResolver cR = this.context.getContentResolver();
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                if (cR.getType(selectedFile) != null && mime.getExtensionFromMimeType(cR.getType(selectedFile)) != null) {
                    // The factory must be a MediaFileFactory, since createFile is declared there;
                    // any other type throws ClassCastException, which is caught below.
                    file = ((MediaFileFactory) factory).createFile(mime.getExtensionFromMimeType(cR.getType(selectedFile)), this.context);
                } else {
                    file = ((MediaFileFactory) factory).createFile(null, this.context);
                }
                try (InputStream is = this.context.getContentResolver().openInputStream(selectedFile);
                     OutputStream os = new FileOutputStream(file)) {
                    // Copies in 1024-byte chunks until read returns -1; both streams close when
                    // the block exits, even on error.
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = is.read(buffer)) != -1) {
                        os.write(buffer, 0, length);
                    }
                }
                return file.getAbsolutePath();
            } catch (Exception ex) {
                ex.printStackTrace();
                exception = ex;

                // file is still null when creation itself failed, so then nothing is deleted.
                if (file != null) {
                    try {
                        file.delete();
                    } catch (Exception ex2) {}
                }
            }
        }
        return null;
    }
}
