/*
 * Signs in, follows the main menu's Reports and Map items to the map screen, and checks three
 * results: the map drew the server's pins, the session kept the latitude, and the server stored
 * the location. setUp starts the server with Start.up, grants location permissions and fixes the
 * location in LocationShadows before any activity is built. The test then polls the map's shadow
 * until two markers appear. tearDown stops the server.
 */
package app.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

import app.session.Session;
import host.LocationShadows;
import host.MapShadows;
import host.Shown;
import host.SignIn;
import host.Start;
import host.Tap;
import money.whish.android.R;
import money.whish.android.activity.NavBarMenuActivity;
import stub.server.StubServer;

/** From the main menu's Map item: the device's location goes to the server and the map shows the server's pins. */
@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {
    /**
     * Set fresh in each setUp and stopped in tearDown, so no test sees server state left by
     * another.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Start.up();
        // Granted before any activity is built, so a permission check made by the app finds both
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location("fused");
        here.setLatitude(33.5571);
        here.setLongitude(35.3729);
        // The assertions at the end expect these same two coordinates back from the session and
        // from the server.
        LocationShadows.location = here;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void mapSendsTheLocationAndShowsThePins() throws Exception {
        Activity menu = SignIn.open(server, "70000001");
        menu.findViewById(R.id.navbar).performClick();
        Tap.text(menu, "Reports");
        Tap.text(menu, "Map");
        // The intent the menu started is checked for its class before it is built, so a wrong
        // target fails here and not later with a cast.
        Intent next = Start.waitForNext(menu);
        assertEquals(NavBarMenuActivity.class.getName(), next.getComponent().getClassName());
        // Built from the started intent, so the screen gets the extras the menu passed.
        FragmentActivity screen = Robolectric.buildActivity(NavBarMenuActivity.class, next).setup().get();
        MapFragment map = Shown.fragment(screen, MapFragment.class);

        List<MarkerOptions> markers = new ArrayList<>();
        // Up to 100 one-step settles, stopping once two markers exist; map.map is read only when
        // it is non-null, and each pass replaces markers with the shadow's current list.
        for (int i = 0; i < 100 && markers.size() < 2; i++) {
            Start.settle(screen, 1);
            if (map.map != null) markers = ((MapShadows.Map) Shadow.extract(map.map)).markers;
        }

        // Titles are checked by index, so the order in which the pins were added is fixed too.
        assertEquals(2, markers.size());
        assertEquals("Hamra outlet", markers.get(0).getTitle());
        assertEquals("Tripoli outlet", markers.get(1).getTitle());
        assertEquals(33.5571, Session.instance.lastLatitude, 1e-6);
        // Checked for null first, so a missing record fails with this message instead of inside
        // assertArrayEquals.
        assertNotNull("the location reached the server", server.location("96170000001"));
        assertArrayEquals(new double[]{33.5571, 35.3729}, server.location("96170000001"), 1e-6);
    }
}
