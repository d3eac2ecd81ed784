/*
 * Gives a picker a Context and lets it start activities for results.
 */
package app.media.picker;

import android.content.Context;
import android.content.Intent;

public interface PickerHost {
    Context getContext();
    void startActivityForResult(Intent intent, int requestCode);
}
