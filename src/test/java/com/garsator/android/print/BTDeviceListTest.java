/*
 * Signs in, turns on the printer switch in the main menu's Account group, and drives the
 * BTDeviceList screen that it opens: enabling Bluetooth, discovering a device and picking it.
 * setUp grants the Bluetooth permissions and marks the default adapter enabled before any screen
 * exists. After the pick, the test waits for the screen to finish and then reads the saved printer
 * name and type from PrinterSettings.
 */
package com.garsator.android.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.garsator.android.print.bluebamboo.printer.BTDeviceList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import app.prefs.PrinterSettings;
import host.SignIn;
import host.Start;
import host.Tap;
import money.whish.android.R;
import money.whish.android.response.ItemResponse;
import stub.server.StubServer;

/** From the main menu's printer switch: the printer setup screen lists the devices found and saves the one whose connection test works. */
@RunWith(RobolectricTestRunner.class)
public class BTDeviceListTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Start.up();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // The shadow default adapter is marked enabled before any screen reads it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the main menu's Account group and turns the printer switch on; returns the screen it opens. */
    static Intent switchPrinterOn(Activity menu) throws InterruptedException {
        menu.findViewById(R.id.navbar).performClick();
        Tap.text(menu, "Account");
        // Scrolls down and settles so the row holding the printer switch is created before the
        // search.
        Tap.scrollDown(menu.getWindow().getDecorView());
        Start.settle(menu, 3);
        // Returns null when no such switch is in the tree, and setChecked then throws.
        CompoundButton toggle = printerSwitch(menu.getWindow().getDecorView());
        // setChecked fires the switch's change listener as a user toggle would; the intent it
        // starts is returned.
        toggle.setChecked(true);
        return Start.waitForNext(menu);
    }

    private static CompoundButton printerSwitch(View view) {
        // The tag is what tells the printer switch apart from other switches in the same tree: a
        // CompoundButton whose tag is an ItemResponse of type "printer". The search is depth-first
        // and stops at the first match.
        if (view instanceof CompoundButton && view.getTag() instanceof ItemResponse && "printer".equals(((ItemResponse) view.getTag()).getType())) {
            return (CompoundButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CompoundButton found = printerSwitch(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void choosingAFoundPrinterSavesIt() throws Exception {
        Activity menu = SignIn.open(server, "70000001");
        Intent next = switchPrinterOn(menu);
        assertEquals(BTDeviceList.class.getName(), next.getComponent().getClassName());
        // Turning the switch on must also have set the print-button flag.
        assertTrue(PrinterSettings.instance.isShowButtonPrint());
        BTDeviceList screen = Robolectric.buildActivity(BTDeviceList.class, next).setup().get();

        // the user agrees to turn Bluetooth on, discovery finds the printer, the user taps it and its connection test works
        Intent enable = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // Delivers RESULT_OK for the enable request, as if the user agreed.
        shadowOf(screen).receiveResult(enable, Activity.RESULT_OK, null);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        shadowOf(printer).setName("InnerPrinter");
        // An ACTION_FOUND broadcast carrying the device, as the system sends during discovery. The
        // settle lets the screen's receiver add it to the list.
        screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        Start.settle(screen, 2);
        ListView list = screen.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The screen finishes only after its connection test. The loop settles up to 50 times and
        // stops as soon as it is finishing.
        for (int i = 0; i < 50 && !screen.isFinishing(); i++) Start.settle(screen, 1);

        assertTrue(screen.isFinishing());
        // Read with an empty default, so a name that was never saved fails as a mismatch against
        // name:address.
        assertEquals("InnerPrinter:00:11:22:33:44:66", PrinterSettings.instance.getPrefs().getString("connected printer name", ""));
        assertEquals(1, PrinterSettings.instance.getPrinterType());
    }
}
