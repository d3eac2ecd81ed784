/*
 * Hosts a TicketingFragment for a single event. The EventResponse arrives in the "event" intent
 * extra and is passed on to the fragment as its "event" argument. The header shows the event's
 * label, and the toolbar buttons close or go back.
 */
package money.whish.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.form.TicketingFragment;
import app.location.LocationActivity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import money.whish.android.R;
import money.whish.android.response.EventResponse;

public class TicketingActivityNew extends LocationActivity {
    public TextView headerTitleView;

    public EventResponse event;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is required: the header lookup below calls event.getLabel() with no null
        // check.
        event = (EventResponse) getIntent().getSerializableExtra("event");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        Fragment fragment = new TicketingFragment();
        Bundle arg = new Bundle();
        arg.putSerializable("event", event);
        fragment.setArguments(arg);
        // The fragment is replaced into fragment_container on every onCreate, including after a
        // recreation.
        tx.replace(R.id.fragment_container, fragment, null);
        tx.commit();
        RelativeLayout baseView = findViewById(R.id.textheader);
        headerTitleView = baseView.findViewById(R.id.text);
        headerTitleView.setText(event.getLabel());
        RelativeLayout topToolbar = findViewById(R.id.toolbar);
        topToolbar.findViewById(R.id.whish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before leaving with result code 9123, so it does not stay
                // open over the previous screen.
                LocationActivity.hideKeyboard(TicketingActivityNew.this);
                setResult(9123);
                finish();
            }
        });
        topToolbar.findViewById(R.id.user).setVisibility(View.GONE);
        ((ImageView)topToolbar.findViewById(R.id.back)).setColorFilter(getResources().getColor(R.color.white));
        topToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back goes through onBackPressed, so back-stack handling matches the system back
                // key.
                onBackPressed();
            }
        });
    }

    @Override
    public int getLayoutId(Bundle bundle) {
        return R.layout.activity_ticketing_new;
    }

}
