// Stand-in for the device camera behind CameraView (com.otaliastudios.cameraview): under Robolectric there is no
// camera and no OpenGL, so the view is made without its camera engine, is not bound to a lifecycle, and keeps the
// frame processors that the app adds (a camera would hand them its frames). Its mode, facing and sounds are kept
// here; a video "recorded" is a few bytes written to the file the app names, handed to the app's listeners.
package host;

import android.content.Context;
import android.util.AttributeSet;

import androidx.lifecycle.LifecycleOwner;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.size.SizeSelector;
import com.otaliastudios.cameraview.frame.FrameProcessor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CameraShadows {
    private CameraShadows() {
    }

    @Implements(CameraView.class)
    public static class View extends ShadowViewGroup {
        public final List<FrameProcessor> processors = new ArrayList<>();

        @Implementation
        protected void initialize(Context context, AttributeSet attrs) {
        }

        @RealObject
        private CameraView real;

        @Implementation
        protected void doInstantiatePreview() {
        }

        @Implementation
        protected void onMeasure(int widthSpec, int heightSpec) {
            ReflectionHelpers.callInstanceMethod(android.view.View.class, real, "setMeasuredDimension",
                    ReflectionHelpers.ClassParameter.from(int.class, android.view.View.MeasureSpec.getSize(widthSpec)),
                    ReflectionHelpers.ClassParameter.from(int.class, android.view.View.MeasureSpec.getSize(heightSpec)));
        }

        @Implementation
        protected void onDetachedFromWindow() {
        }

        @Implementation
        protected void setLifecycleOwner(LifecycleOwner owner) {
        }

        @Implementation
        protected void addFrameProcessor(FrameProcessor processor) {
            processors.add(processor);
        }

        private Mode mode = Mode.PICTURE;
        private Facing facing = Facing.BACK;

        @Implementation
        protected void setVideoSize(SizeSelector selector) {
        }

        @Implementation
        protected void setMode(Mode mode) {
            this.mode = mode;
        }

        @Implementation
        protected Mode getMode() {
            return mode;
        }

        @Implementation
        protected void setFacing(Facing facing) {
            this.facing = facing;
        }

        @Implementation
        protected Facing getFacing() {
            return facing;
        }

        @Implementation
        protected void setPlaySounds(boolean playSounds) {
        }

        /**
         * Always false here, even while takeVideo runs; in the library it reports whether a video
         * is being recorded.
         */
        @Implementation
        protected boolean isTakingVideo() {
            return false;
        }

        @Implementation
        protected boolean isTakingPicture() {
            return false;
        }

        @Implementation
        protected void takeVideo(File file, int durationMillis) throws IOException {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
            }
            VideoResult.Stub stub = ReflectionHelpers.callConstructor(VideoResult.Stub.class);
            stub.file = file;
            stub.facing = facing;
            stub.maxDuration = durationMillis;
            VideoResult result = ReflectionHelpers.callConstructor(VideoResult.class,
                    ReflectionHelpers.ClassParameter.from(VideoResult.Stub.class, stub));
            List<CameraListener> listeners = ReflectionHelpers.getField(real, "mListeners");
            // Listeners get onVideoRecordingStart and onVideoTaken back to back, without the
            // onVideoRecordingEnd the library sends between them. durationMillis is only stored in
            // the result, never waited out.
            for (CameraListener listener : listeners) {
                listener.onVideoRecordingStart();
                listener.onVideoTaken(result);
            }
        }
    }
}
