/*
 * Gates entry to the app behind a PIN. On a first start it shows PIN entry in fragment_container
 * when a passcode exists, or PIN creation otherwise. The PinFragment callbacks then route the
 * user: during a first login, a new or verified PIN leads to a confirm step, a mismatch repeats
 * that step and a rejection starts over. Otherwise the user goes to the account details screen as
 * a new user when the profile is incomplete, or to the main menu, and each route away finishes
 * this activity.
 */
package money.whish.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import money.whish.android.R;

import app.pin.PinFragment;
import app.session.Session;
import app.location.LocationActivity;
import app.home.MainMenuActivity;

public class FirstActivity extends LocationActivity implements PinFragment.OnPinListener {
    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_first;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout toolbar = findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.navbar).setVisibility(View.GONE);
        toolbar.findViewById(R.id.user).setVisibility(View.GONE);
        // Fragments are placed only on a first start, because the manager restores them after
        // recreation.
        if (savedInstanceState == null) {
            if (PinFragment.hasPasscode(this)) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment frg = PinFragment.newInstance();
                ft.replace(R.id.fragment_container, frg, null);
                ft.commit();
            } else {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment frg = PinFragment.newChangeInstance(!Session.instance.isProfileComplete());
                ft.replace(R.id.fragment_container, frg, null);
                ft.commit();
            }

        }

    }

    @Override
    public void onRemovePinCode(View v) {

    }

    @Override
    public void onNewPinChosen(boolean firstRun, String pincode) {
        // On a first login, the chosen PIN is handed to a confirm instance instead of leaving the
        // screen.
        if (Session.instance.firstLogin) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment frg = PinFragment.newConfirmInstance(pincode);
            ft.replace(R.id.fragment_container, frg, null);
            ft.commit();
        } else {
            if (!Session.instance.isProfileComplete()) {
                // An incomplete profile goes to AccountDetailsAcivityNew with newProfile set and
                // target newUser; that screen sends the target in its account-types request.
                finish();
                Intent intent = new Intent(this, AccountDetailsAcivityNew.class);
                intent.putExtra("newProfile", true);
                intent.putExtra("target", "newUser");
                startActivity(intent);
            } else
                openMainActivity();
        }
    }

    /**
     * Routes the same way as onNewPinChosen; the count is not used.
     */
    @Override
    public void onPinVerified(int count, String pin) {
        if (Session.instance.firstLogin) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment frg = PinFragment.newConfirmInstance(pin);
            ft.replace(R.id.fragment_container, frg, null);
            ft.commit();
        } else {
            if (!Session.instance.isProfileComplete()) {
                boolean firstRun = Session.instance.firstLogin;
                finish();
                Intent intent = new Intent(this, AccountDetailsAcivityNew.class);
                intent.putExtra("target", "newUser");
                intent.putExtra("newProfile", true);
                startActivity(intent);
            } else {
                boolean firstRun = Session.instance.firstLogin;
                openMainActivity();
            }
        }
    }

    /**
     * A mismatch puts up a fresh confirm step for the same PIN rather than restarting creation.
     */
    @Override
    public void onPinMismatch(String pin) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment frg = PinFragment.newConfirmInstance(pin);
        ft.replace(R.id.fragment_container, frg, null);
        ft.commit();
    }

    /**
     * Starts over with the same choice as onCreate: entry when a passcode is stored, creation
     * otherwise.
     */
    @Override
    public void onPinRejected(int count) {
        if (PinFragment.hasPasscode(this)) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment frg = PinFragment.newInstance();
            ft.replace(R.id.fragment_container, frg, null);
            ft.commit();
        } else {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment frg = PinFragment.newChangeInstance(!Session.instance.isProfileComplete());
            ft.replace(R.id.fragment_container, frg, null);
            ft.commit();
        }
    }

    /**
     * The first-login check is not made here; only profile completeness decides the next screen.
     */
    @Override
    public void onPinStored() {
        if (Session.instance.isProfileComplete()) {
            openMainActivity();
        } else {
            finish();
            Intent intent = new Intent(this, AccountDetailsAcivityNew.class);
            intent.putExtra("target", "newUser");
            intent.putExtra("newProfile", true);
            startActivity(intent);
        }
    }

    public void openMainActivity() {
        // Finishing first keeps the PIN screen out of the back stack once the main menu opens.
        finish();
        Intent intent = new Intent(this, MainMenuActivity.class);
        // The launch extras are forwarded so that the main menu receives whatever data opened the
        // app past the PIN screen.
        if (getIntent().getExtras() != null)
            intent.putExtras(getIntent().getExtras());
        startActivity(intent);
    }
}
