// Stand-in for the Android device that hosts the app: it runs the stand-in backend, points the app's
// "whish.server" setting at it, launches the manifest's launcher activity under Robolectric, lets the
// splash route on, then prints what the next screen shows and saves a screenshot (target/start.png).
package host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        StubServer server = up();
        try {
            Activity splash = Robolectric.buildActivity(activity.SplashActivity.class).setup().get();
            Intent next = waitForNext(splash);
            if (next == null) {
                show(splash);
                return;
            }
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            settle(screen);
            show(screen);
        } finally {
            server.stop();
        }
    }

    /** The device's side: the stand-in backend, the setting pointed at it, and its networks named as a phone names them. */
    public static StubServer up() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("whish.server", server.baseUrl());
        // the device's Firebase set-up (the project's google-services values are not in this tree)
        if (com.google.firebase.FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            com.google.firebase.FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new com.google.firebase.FirebaseOptions.Builder()
                    .setApplicationId("1:1:android:1").setApiKey("stand-in").setProjectId("stand-in").build());
        }
        // a new app each test: the local broadcast manager made for the last one posts to a looper queue that is gone
        ReflectionHelpers.setStaticField(androidx.localbroadcastmanager.content.LocalBroadcastManager.class, "mInstance", null);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            ReflectionHelpers.setField(network, "mTypeName", network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        return server;
    }

    /** Runs the main looper while background work finishes, until an activity is started (at most 20 s). */
    public static Intent waitForNext(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(100);
        }
        return null;
    }

    public static void settle(Activity activity) throws InterruptedException {
        settle(activity, 20);
    }

    /** Runs the main looper for the given tenths of a second, letting background replies land. */
    public static void settle(Activity activity, int tenths) throws InterruptedException {
        for (int i = 0; i < tenths; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    static void show(Activity activity) throws Exception {
        System.out.println("SCREEN " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root, "  ");
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
