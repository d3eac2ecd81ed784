/*
 * Shows the report link received in the link extra and offers two actions: open it in an app that
 * handles a view intent, or share it as plain text through a chooser. The toolbar logo and the
 * back arrow both close the screen, and only the logo sets result code 9123.
 */
package money.whish.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ShareCompat;

import money.whish.android.R;

import app.location.LocationActivity;

public class CarfaxResultActivity extends LocationActivity {


    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.carfax_result_activity;
    }

    /**
     * Back only finishes, without calling super.onBackPressed().
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout rlText = findViewById(R.id.textheader);
        TextView text = rlText.findViewById(R.id.text);
        text.setText(getString(R.string.carfax));
        RelativeLayout toolbar = findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.user).setVisibility(View.GONE);

        toolbar.findViewById(R.id.whish).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The logo button hides the keyboard first and then reports 9123 before finishing.
                hideKeyboard(CarfaxResultActivity.this);
                setResult(9123);
                finish();
            }
        });

        ((ImageView) toolbar.findViewById(R.id.back)).setColorFilter(getResources().getColor(R.color.white));
        toolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Intent i = getIntent();
        // The link is read once and captured by both click listeners below.
        String link = i.getStringExtra("link");
        Button share = findViewById(R.id.share);
        Button open = findViewById(R.id.open_report);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A failure to start the viewer, such as no app that handles the URL, is caught
                // and reported with a toast instead of ending the activity.
                try {
                    Intent browserIntent = new Intent("android.intent.action.VIEW");
                    browserIntent.setData(Uri.parse(link));
                    startActivity(browserIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(CarfaxResultActivity.this, R.string.unable_to_open_url, Toast.LENGTH_SHORT).show();
                }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the raw link text, and the chooser asks the user to pick the target app
                // each time.
                String text = link;
                ShareCompat.IntentBuilder sb = new ShareCompat.IntentBuilder(CarfaxResultActivity.this);
                sb.setType("text/plain");
                sb.setChooserTitle("Share URL");
                sb.setText(text);
                CarfaxResultActivity.this.startActivity(sb.createChooserIntent());
            }
        });

    }
}
