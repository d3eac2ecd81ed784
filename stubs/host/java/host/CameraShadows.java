// Stand-in for the device camera behind CameraView (com.otaliastudios.cameraview): under Robolectric there is no
// camera and no OpenGL, so the view is made without its camera engine, is not bound to a lifecycle, and keeps the
// frame processors that the app adds (a camera would hand them its frames).
package host;

import android.content.Context;
import android.util.AttributeSet;

import androidx.lifecycle.LifecycleOwner;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.frame.FrameProcessor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowViewGroup;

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
    }
}
