/*
 * Hosts AddCardFragment under a header showing the add-card title and passes it whether the card's
 * CCV should be saved. The toolbar logo closes the screen with result code 9123, and the back
 * arrow acts as a system back.
 */
package money.whish.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import money.whish.android.R;

import app.form.AddCardFragment;
import app.location.LocationActivity;

public class AddCardActivity extends LocationActivity {
    public boolean saveCcv = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field's default of true is overwritten here, so a missing saveccv extra means false.
        saveCcv = getIntent().getBooleanExtra("saveccv", false);
        RelativeLayout rlText = findViewById(R.id.textheader);
        TextView text = rlText.findViewById(R.id.text);
        text.setText(getString(R.string.add_new_cc));
        RelativeLayout toolbar = findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.whish).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(9123);
                finish();
            }
        });

        toolbar.findViewById(R.id.user).setVisibility(View.GONE);
        ((ImageView) toolbar.findViewById(R.id.back)).setColorFilter(getResources().getColor(R.color.white));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The fragment is added only on a first start. After recreation the fragment manager
        // restores it, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment frg = new AddCardFragment();
            Bundle args = new Bundle();
            args.putBoolean("saveccv", saveCcv);
            frg.setArguments(args);
            ft.replace(R.id.fl_container, frg, null);
            ft.commit();
        }
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        // Reuses the top-up layout, which supplies the header, the toolbar and the fl_container
        // used above.
        return R.layout.activity_top_up;
    }
}
