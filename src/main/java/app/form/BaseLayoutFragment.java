package app.form;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.location.LocationActivity;

/**
 * Base of the app's fragments: the subclass names its layout, and the host LocationActivity is kept
 * as {@link #callbacks} while attached.
 */
public abstract class BaseLayoutFragment extends Fragment {

    public LocationActivity callbacks;

    public abstract int getLayoutResource(Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LocationActivity) {
            this.callbacks = (LocationActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.callbacks = null;
    }

    public LocationActivity getHostActivity() {
        return (LocationActivity) getActivity();
    }
}
