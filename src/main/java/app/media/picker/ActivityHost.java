package app.media.picker;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * Adapts a FragmentActivity to PickerHost. The wrapped object itself is returned as the Context.
 */
public class ActivityHost implements PickerHost {

    public final FragmentActivity activity;

    public ActivityHost(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
