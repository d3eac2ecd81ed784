/*
 * Decides which screen follows the splash, launches it and closes the splash activity. It first
 * picks a destination from the session's login, profile and PIN state. The launch intent's extras
 * can then change that choice: string extras go through PushIntentFactory, whose result either
 * replaces the destination with a link view or adds its extras and action to it, and title and
 * message extras become alert and text. The whole run holds the splash activity's shared lock
 * object.
 */
package app.launch;

import activity.LoginActivity;
import app.home.MainMenuActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;

import app.session.Session;

import money.whish.android.activity.AccountDetailsAcivityNew;
import money.whish.android.activity.FirstActivity;

import push.PushIntentFactory;

public class NextScreenTask implements Runnable {
    public final SplashActivity2 activity;
    public NextScreenTask(SplashActivity2 activity){
        this.activity = activity;
    }
    @Override
    public void run() {
        synchronized (activity.lock) {

            // Checks run in this order: login, then profile completion (which counts as complete
            // when never stored), then the PIN flag. A logged-out user therefore always lands on
            // the login screen.
            Intent nextScreen = null;
            if (!Session.getInstance().isLoggedIn()) {
                nextScreen = new Intent(activity,
                        LoginActivity.class);
            } else {

                if (!Session.getInstance().isProfileComplete()) {
                    nextScreen = new Intent(activity, AccountDetailsAcivityNew.class);
                    nextScreen.putExtra("newProfile", true);
                    nextScreen.putExtra("target",
                            "newUser");
                } else {
                    if (Session.getInstance().hasSetPincode) {
                        nextScreen = new Intent(activity, FirstActivity.class);
                    } else {
                        nextScreen = new Intent(activity, MainMenuActivity.class);
                    }
                }
            }

            if (activity.getIntent().getExtras() != null) {
                // turn the launch extras (e.g. from a notification) into string data
                Bundle extras = activity.getIntent().getExtras();
                Intent notificationIntent;
                if (extras == null) {
                    notificationIntent = null;
                } else {
                    HashMap<String, String> data = new HashMap<>();
                    // Each key is read as a string. A failing read is logged and skipped, so one
                    // bad extra does not stop the others from being copied.
                    for (String key : extras.keySet()) {
                        try {
                            extras.getString(key);
                            data.put(key, extras.getString(key));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    notificationIntent = PushIntentFactory.fromData(data);
                }
                if (notificationIntent != null && notificationIntent.getExtras() != null) {
                    // A link notification replaces the chosen app screen entirely. The next screen
                    // becomes a view intent for the link's URI, and the session-based destination
                    // is dropped.
                    if ("action.open.link".equals(notificationIntent.getAction())
                            && notificationIntent.getExtras().containsKey("link")) {
                        nextScreen = new Intent(Intent.ACTION_VIEW);
                        nextScreen.setData(Uri.parse(notificationIntent.getStringExtra("link")));
                    } else {
                        // Otherwise the notification's extras are copied onto the chosen screen as
                        // strings and its action is taken over, so that screen receives the
                        // notification data.
                        for (String k : notificationIntent.getExtras().keySet()) {
                            try {
                                nextScreen.putExtra(k, notificationIntent.getExtras().getString(k));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        nextScreen.setAction(notificationIntent.getAction());
                    }
                }
                // Title and message come from the original launch intent, not from the factory's
                // result. They are added in both the link case and the app-screen case.
                if (activity.getIntent().getExtras().containsKey("title") && activity.getIntent().getExtras().containsKey("message")) {
                    nextScreen.putExtra("alert", activity.getIntent().getStringExtra("title"));
                    nextScreen.putExtra("text", activity.getIntent().getStringExtra("message"));

                }

            }

            activity.startActivity(nextScreen);
            // Finishing keeps the splash out of the back stack, so pressing back on the next
            // screen does not return here.
            activity.finish();
        }

    }

}
