package app.media.picker;

import android.content.Context;
import android.content.Intent;

import h.n.c.o_2;

/**
 * Adapts o_2 to PickerHost. The wrapped object itself is returned as the Context.
 */
public class ActivityHost implements PickerHost {

    public final o_2 activity;

    public ActivityHost(o_2 activity) {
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
