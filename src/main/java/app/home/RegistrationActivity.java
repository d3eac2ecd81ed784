/*
 * Hosts the registration flow. On create it hides the toolbar's user view, and on a fresh start it
 * shows the phone entry fragment. Whenever the screen pauses with a registration response present,
 * it stamps the response with a close time and saves it to the disk cache.
 */
package app.home;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import money.whish.android.R;
import money.whish.android.response.ResponseRegistration;

import app.location.LocationActivity;
import app.cache.DiskCache;
import app.io.serial.ObjectSerializer;
import app.pin.PhoneEntryFragment;

public class RegistrationActivity extends LocationActivity {
    public String pendingTag = null;

    public ResponseRegistration registration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate must run first, since the toolbar is looked up in the layout that it
        // sets up.
        super.onCreate(savedInstanceState);

        RelativeLayout rl = (RelativeLayout) this.findViewById(R.id.toolbar);
        View view=(View)rl.findViewById(R.id.user);
        view.setVisibility(View.GONE);

        // On restore, the fragment manager brings back the existing fragment, so adding another
        // would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment;
        fragment = new PhoneEntryFragment();
        fragment.setArguments(new Bundle());
        // The fragment is tagged "FRAGMENT_LOGIN" so it can be found by tag later.
        ft.replace(R.id.fragment_container, fragment, "FRAGMENT_LOGIN");
        ft.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.registration != null) {
            // The close time is wall-clock milliseconds since the epoch, taken at each pause.
            this.registration.setCloseTime(System.currentTimeMillis());
            // Written under "registration_response", the key that the registration callback
            // removes after a successful registration.
            DiskCache.instance.put("registration_response", this.registration, new ObjectSerializer<ResponseRegistration>());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds nothing to the base behavior, and the registration response is not put in the
        // bundle.
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_login;
    }

}
