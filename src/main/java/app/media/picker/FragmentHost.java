/*
 * Adapts a Fragment to PickerHost: started activities report back to the fragment, while the
 * Context is its hosting activity.
 */
package app.media.picker;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class FragmentHost implements PickerHost {

    public final Fragment fragment;

    public FragmentHost(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Context getContext() {
        // Returns null while the fragment is not attached to an activity.
        return fragment.getActivity();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }
}
