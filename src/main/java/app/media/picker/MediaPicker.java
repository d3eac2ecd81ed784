package app.media.picker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Picks or captures media through another app and reports the outcome through ResultListener.
 * Request codes: 112 pick image, 113 capture image, 114 pick video, 115 capture video. Permission
 * codes: 321 storage, 322 camera.
 */
public class MediaPicker {
    /**
     * Key under which this picker is registered in sessions and saved in the bundle.
     */
    public int identifier;

    /**
     * Static, so entries outlive the host. Putting an identifier that is already present replaces
     * the earlier picker.
     */
    public static SparseArray<MediaPicker> sessions = new SparseArray<>();

    /**
     * A boolean flag indicating we are waiting for result from an intent.
     */
    public boolean awaitingResult;

    /**
     * Path to the media file,
     * restored from the saved bundle when the host is recreated.
     */
    public String mediaPath;

    /**
     * If the current mode is capture or pick.
     */
    public boolean captureMode;

    /**
     * The host used to get a context and to start activities for a result.
     */
    public PickerHost hostContext;

    /**
     * The activity subscribed to the mediapicker engine.
     */
    public Activity activity;

    /**
     * Whether or not an explicit permission prompt was denied.
     * Useful for telling the user to manually enable the permission by using the settings app.
     */
    public boolean permissionBlocked = false;

    /**
     * Whether or not the camera permission was denied.
     * Useful for telling the user to manually enable the permission by using the settings app.
     */
    public boolean cameraPermissionDenied = false;

    /**
     * The media output mode
     */
    public int mode;
    // mode definitions
    public static int MODE_IMAGE = 1;
    public static int MODE_VIDEO = 2;

    /**
     * The result callback.
     */
    public ResultListener resultListener;

    /**
     * A callback for copying in the background thread.
     */
    public LoadingListener loadingListener;

    /**
     * Creates the output files; the built-in locations are used when null.
     */
    public FileFactory fileFactory = null;

    /**
     * Permissions used for enabling writing to external storage.
     */
    public static final String[] storagePermissions = new String [] {
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Permissions used for enabling full camera access.
     */
    public static final String[] cameraPermissions = new String [] {
        Manifest.permission.CAMERA
    };

    /**
     * Bundle keys
     */
    public static final String CURRENT_PHOTO_PATH_KEY = MediaPicker.class.getName() + "mCurrentPhotoPath";
    /**
     * The class-name prefix keeps these keys from clashing with the host's own entries in the same
     * bundle.
     */
    public static final String IDENTIFIER_KEY = MediaPicker.class.getName() + "mIdentifier";
    public static final String PENDING_KEY = MediaPicker.class.getName() + "mPending";
    public static final String TAKE_KEY = MediaPicker.class.getName() + "mTake";

    /**
     * An interface for file factory.
     */
    public interface FileFactory {
        /**
         * The cause is kept in mException and not passed to Exception, so getCause() does not
         * return it.
         */
        public static class FileCreateException extends Exception {
            /**
             * Fixed so that serialized instances stay compatible across builds.
             */
            private static final long serialVersionUID = 153850828158406491L;

            public Exception mException;

            public FileCreateException() {
                super();
            }

            public FileCreateException(Exception ex) {
                mException = ex;
            }
        };
    }

    /**
     * The outcome of a media request.
     *
     */
    public static class MediaResult {
        /**
         * canceled with failed means the user canceled or denied a permission, with no exception.
         * failed alone means an error, with exception set. On success only path is set.
         */
        public boolean failed;
        public boolean canceled;
        public String path;
        public Exception exception;
    }

    /**
     * An interface for reporting a user back.
     *
     */
    public interface ResultListener {
        /**
         * Called when the user completed the action.
         *
         * @param result
         *        the contains a bunch of information about the result,
         *        if the path is null a {@link Exception} will be passed,
         *        user cancel will be true if the user canceled or had failed other than that.
         */
        public void onMediaResult(MediaResult result);

        /**
         * Called when the engine needs the host to request the given permissions.
         *
         */
        public void onMediaEnginePermissions(String[] permissions, int code);
    }

    /**
     * An interface for reporting the background copy progress.
     *
     */
    public interface LoadingListener {
        /**
         * Called before the selected file is copied.
         *
         */
        public void onLoadingStarted();

        /**
         * Called after the selected file was copied.
         *
         */
        public void onLoadingDone();
    }

    /**
     * Pass the host's saved instance state so that a pending result can still be matched after the
     * host is recreated.
     */
    public MediaPicker(Bundle sIS, PickerHost interfaceToken, ResultListener resultListener,
                       FileFactory fileFactory, LoadingListener loadingListener, Options options)
    {
        hostContext = interfaceToken;
        this.resultListener = resultListener;
        this.fileFactory = fileFactory;

        if (sIS != null) {
            // load persisted data
            identifier = sIS.getInt(IDENTIFIER_KEY, 0);
            sessions.put(identifier, this);
            // Stays null when the bundle holds no path.
            mediaPath = sIS.containsKey(CURRENT_PHOTO_PATH_KEY) ? sIS.getString(CURRENT_PHOTO_PATH_KEY) : null;
            awaitingResult = sIS.getBoolean(PENDING_KEY, false);
            // Defaults to capture mode when the bundle has no TAKE_KEY entry.
            captureMode = sIS.getBoolean(TAKE_KEY, true);
        } else {
            // reset all values
            identifier = 0;
            mediaPath = null;
            awaitingResult = false;
            captureMode = true;
        }
        this.loadingListener = loadingListener;
    }

    /**
     * A launch failure is reported as failed, not canceled.
     */
    private void pickImage() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // Set before launching, because onActivityResult ignores every result while this is
            // false.
            awaitingResult = true;
            hostContext.startActivityForResult(intent, 112);
        } catch (Exception ex) {
            MediaResult mediaResult = new MediaResult();
            mediaResult.failed = true;
            mediaResult.canceled = false;
            mediaResult.path = null;
            mediaResult.exception = ex;
            resultListener.onMediaResult(mediaResult);
        }
    }

    /**
     * Creates the target file, exposes it through FileProvider and asks a camera app to write the
     * photo there.
     */
    private void captureImage() {

        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File photoFile = null;
            if (fileFactory != null) {
                Context context = hostContext.getContext();
                // A custom factory must be a MediaFileFactory; otherwise the ClassCastException is
                // reported as a failed result.
                photoFile = ((MediaFileFactory) fileFactory).createFile(null, context);
            } else {
                Context context = hostContext.getContext();
                try {
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    String imageFileName = "Upload_" + timeStamp;
                    File storageDir = new File(context.getFilesDir(), "images");
                    if (!storageDir.exists()) {
                        storageDir.mkdir();
                    }
                    photoFile = new File(storageDir, imageFileName);
                } catch (Exception ex) {
                    throw new FileFactory.FileCreateException(ex);
                }
            }

            // Stored before launching because the result for 113 is built from this field, not
            // from the returned intent. saveState keeps it across recreation.
            mediaPath = photoFile.getAbsolutePath();
            // The authority must match a FileProvider declared in the manifest whose paths cover
            // the files directory. Otherwise getUriForFile throws IllegalArgumentException, which
            // is reported as a failed result.
            Uri photoURI = FileProvider.getUriForFile(hostContext.getContext(),
                    hostContext.getContext().getPackageName() + ".provider",
                    photoFile);

            // grant access to the output uri to every app that can handle the capture intent
            if (activity != null) {
                // Gives each matching camera app read and write access to a content Uri it does
                // not own, so it can write the photo.
                List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(
                        takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);

                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    activity.grantUriPermission(packageName, photoURI,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }

            // Makes the camera app write the full image to photoURI.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            awaitingResult = true;
            hostContext.startActivityForResult(takePictureIntent, 113);
        } catch (FileFactory.FileCreateException ex) {
            MediaResult mediaResult = new MediaResult();
            mediaResult.failed = true;
            mediaResult.canceled = false;
            mediaResult.path = null;
            mediaResult.exception = ex;
            resultListener.onMediaResult(mediaResult);
        } catch (Exception ex) {
            MediaResult mediaResult = new MediaResult();
            mediaResult.failed = true;
            mediaResult.canceled = false;
            mediaResult.path = null;
            mediaResult.exception = ex;
            resultListener.onMediaResult(mediaResult);
        }
    }

    /**
     * Checks if all the given permissions are granted
     *
     * @param permissions to check
     * @return true only and only if all permissions are granted.
     */
    private boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            // A single missing permission makes the whole check fail; an empty array counts as
            // granted.
            if (androidx.core.content.ContextCompat.checkSelfPermission(hostContext.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Call this in the {@link Activity#onActivityResult(int, int, Intent)}
     *
     * @return true if the result is related to this engine
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        // Returns false untouched unless a request started here is pending, so the host can pass
        // every result through.
        if (!awaitingResult) return false;
        if (requestCode < 112 || requestCode > 115) return false;
        awaitingResult = false;

        // The cancel is reported here. The switch below still returns true for a known code,
        // because each case acts only on RESULT_OK.
        if (resultCode == Activity.RESULT_CANCELED) {
            // the user had canceled
            // notify the listener
            MediaResult mediaResult = new MediaResult();
            mediaResult.failed = true;
            mediaResult.canceled = true;
            mediaResult.path = null;
            resultListener.onMediaResult(mediaResult);
        }

        switch (requestCode) {
            // The image chosen through ACTION_GET_CONTENT is a content Uri. It is copied into a
            // local file before it is reported.
            case 112: {
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();

                    // Copy the selected file in the background
                    new UriCopyTask(hostContext.getContext(),
                            fileFactory == null ? new ImageFileFactory() : fileFactory) {

                        // Runs on the main thread before the background copy starts.
                        @Override
                        public void onPreExecute() {
                            if (loadingListener != null) {
                                loadingListener.onLoadingStarted();
                            }
                        }

                        @Override
                        public void onPostExecute(String result) {
                            // Runs on the main thread after the copy, with the path or null.
                            super.onPostExecute(result);
                            if (loadingListener != null) {
                                loadingListener.onLoadingDone();
                            }
                            if (result != null) {
                                mediaPath = result;
                            }
                            if (result != null) {
                                MediaResult mediaResult = new MediaResult();
                                mediaResult.failed = false;
                                mediaResult.canceled = false;
                                mediaResult.path = mediaPath;
                                mediaResult.exception = null;
                                resultListener.onMediaResult(mediaResult);
                            } else {
                                MediaResult mediaResult = new MediaResult();
                                mediaResult.failed = true;
                                mediaResult.canceled = false;
                                mediaResult.path = null;
                                // exception is the task's field, set when the copy threw. It stays
                                // null when nothing was copied and nothing was thrown.
                                mediaResult.exception = exception == null ?
                                                        new Exception("Unable to extract selected image.") :
                                                        exception;
                                resultListener.onMediaResult(mediaResult);
                            }
                        }
                    }.execute(uri);
                }
                return true;
            }
            // The camera wrote to the file created in captureImage, whose path was saved before
            // launch.
            case 113: {
                if (resultCode == Activity.RESULT_OK) {
                    MediaResult mediaResult = new MediaResult();
                    mediaResult.failed = false;
                    mediaResult.canceled = false;
                    mediaResult.path = mediaPath;
                    mediaResult.exception = null;
                    resultListener.onMediaResult(mediaResult);
                }
                return true;
            }
            // Same copy flow as 112, but the default factory puts files under "videos".
            case 114: {
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();

                    // Copy the selected file in the background
                    new UriCopyTask(hostContext.getContext(),
                                    fileFactory == null ? new VideoFileFactory() : fileFactory) {

                        @Override
                        public void onPreExecute() {
                            if (loadingListener != null) {
                                loadingListener.onLoadingStarted();
                            }
                        }

                        @Override
                        public void onPostExecute(String result) {
                            super.onPostExecute(result);
                            if (loadingListener != null) {
                                loadingListener.onLoadingDone();
                            }
                            if (result != null) {
                                mediaPath = result;
                            }
                            if (result != null) {
                                MediaResult mediaResult = new MediaResult();
                                mediaResult.failed = false;
                                mediaResult.canceled = false;
                                mediaResult.path = mediaPath;
                                mediaResult.exception = null;
                                resultListener.onMediaResult(mediaResult);
                            } else {
                                MediaResult mediaResult = new MediaResult();
                                mediaResult.failed = true;
                                mediaResult.canceled = false;
                                mediaResult.path = null;
                                mediaResult.exception = exception == null ?
                                                        new Exception("Unable to extract selected image.") :
                                                        exception;
                                resultListener.onMediaResult(mediaResult);
                            }
                        }
                    }.execute(uri);
                }
                return true;
            }
            // The result path comes from mediaPath, set before the capture was launched.
            case 115: {
                if (resultCode == Activity.RESULT_OK) {
                    MediaResult mediaResult = new MediaResult();
                    mediaResult.failed = false;
                    mediaResult.canceled = false;
                    mediaResult.path = mediaPath;
                    mediaResult.exception = null;
                    resultListener.onMediaResult(mediaResult);
                }
                return true;
            }
        }
        // Unknown request codes return false so the host can handle them itself.
        return false;
    }

    /**
     * Calls this in the {@link Fragment#onRequestPermissionsResult(int, String[], int[])}
     * or {@link Activity#onRequestPermissionsResult(int, String[], int[])}.
     *
     * @param code
     *        request code returned to the engine
     * @param permissions
     *        the permissions that been acted upon
     * @param grantResults
     *        permission responses according to the given permissions, the order matters
     *
     * @return true if the code belongs to the engine and the permissions were granted
     */
    public boolean onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        // 321 comes from pickMedia and 322 from captureMedia, passed to onMediaEnginePermissions.
        if (code == 321 || code == 322) {
            // test whether we will be able to show a permission prompt
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (activity != null && !androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                    // cameraPermissionDenied tells which request was refused: true for 322.
                    Boolean isCamera = (code == 322);
                    permissionBlocked = true;
                    cameraPermissionDenied = isCamera;
                } else {
                    Boolean isCamera = (code == 322);
                    permissionBlocked = false;
                    cameraPermissionDenied = isCamera;
                }
            }

            boolean granted = grantResults.length > 0;
            for (int r : grantResults) {
                if (r == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                } else {
                    granted = false;
                }
            }
            if (granted) {
                // Resumes the action that asked for the permission. pickMedia and captureMedia set
                // captureMode before requesting.
                if (captureMode) {
                    captureImage();
                } else {
                    pickImage();
                }
            } else {
                // the user did not grant the permissions needed for this feature
                // notify the listener
                MediaResult mediaResult = new MediaResult();
                mediaResult.failed = true;
                // A denial is reported as canceled, the same as a user cancel.
                mediaResult.canceled = true;
                mediaResult.path = null;
                resultListener.onMediaResult(mediaResult);
            }
            return granted;
        }
        return false;
    }

    /**
     * Call from the host's onSaveInstanceState, and pass the same bundle to the constructor on
     * recreation.
     */
    public void saveState(Bundle bundle) {
        // Save the photo's path
        bundle.putString(CURRENT_PHOTO_PATH_KEY, mediaPath);
        bundle.putInt(IDENTIFIER_KEY, identifier);
        bundle.putBoolean(PENDING_KEY, awaitingResult);
        bundle.putBoolean(TAKE_KEY, captureMode);
    }

    /**
     * Registers this picker under identifier in sessions, replacing any earlier one, then starts
     * an image pick.
     */
    public void pickMedia(int identifier) {
        this.identifier = identifier;
        mode = MODE_IMAGE;
        captureMode = false;

        sessions.put(this.identifier, this);

        if (mode == MODE_IMAGE) {
            if (!hasPermissions(storagePermissions)) {
                // The host must request these permissions and forward the outcome to
                // onRequestPermissionsResult with code 321.
                resultListener.onMediaEnginePermissions(storagePermissions, 321);
            } else {
                pickImage();
            }
        } else if (mode == MODE_VIDEO) {
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                awaitingResult = true;
                hostContext.startActivityForResult(intent, 114);
            } catch (Exception ex) {
                MediaResult mediaResult = new MediaResult();
                mediaResult.failed = true;
                mediaResult.canceled = false;
                mediaResult.path = null;
                mediaResult.exception = ex;
                resultListener.onMediaResult(mediaResult);
            }
        }
    }

    /**
     * Registers this picker under identifier, then starts an image capture.
     */
    public void captureMedia(int identifier) {
        this.identifier = identifier;
        mode = MODE_IMAGE;
        captureMode = true;

        sessions.put(this.identifier, this);

        if (mode == MODE_IMAGE) {
            if (!hasPermissions(cameraPermissions)) {
                // The host must request the camera permission and forward the outcome with code
                // 322.
                resultListener.onMediaEnginePermissions(cameraPermissions, 322);
            } else {
                captureImage();
            }
        } else if (mode == MODE_VIDEO) {
            try {
                Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                takeVideoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

                File photoFile = null;
                if (fileFactory != null) {
                    Context context = hostContext.getContext();
                    photoFile = ((MediaFileFactory) fileFactory).createFile(null, context);
                } else {
                    Context context = hostContext.getContext();
                    try {
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                        String imageFileName = "Upload_" + timeStamp;
                        File storageDir = new File(context.getFilesDir(), "videos");
                        if (!storageDir.exists()) {
                            storageDir.mkdir();
                        }
                        photoFile = new File(storageDir, imageFileName);
                    } catch (Exception ex) {
                        throw new FileFactory.FileCreateException(ex);
                    }
                }

                mediaPath = photoFile.getAbsolutePath();
                Uri photoURI = FileProvider.getUriForFile(hostContext.getContext(),
                        hostContext.getContext().getPackageName() + ".provider",
                        photoFile);

                takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                awaitingResult = true;
                hostContext.startActivityForResult(takeVideoIntent, 115);
            } catch (Exception ex) {
                MediaResult mediaResult = new MediaResult();
                mediaResult.failed = true;
                mediaResult.canceled = false;
                mediaResult.path = null;
                mediaResult.exception = ex;
                resultListener.onMediaResult(mediaResult);
            }
        }
    }

    public static class Options {}
}
