package com.garsator.android.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.garsator.android.print.bluebamboo.printer.BTDeviceList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.PrinterSettings;

/** The printer setup screen lists the devices found and saves the one whose connection test works. */
@RunWith(RobolectricTestRunner.class)
public class BTDeviceListTest {

    @Test
    public void choosingAFoundPrinterSavesIt() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BTDeviceList screen = Robolectric.buildActivity(BTDeviceList.class).setup().get();

        // the user agrees to turn Bluetooth on, then discovery finds the printer
        Intent enable = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(screen).receiveResult(enable, Activity.RESULT_OK, null);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        shadowOf(printer).setName("InnerPrinter");
        screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        ShadowLooper.idleMainLooper();
        ListView list = screen.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(list.getChildAt(0), 0, 0);
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        assertTrue(screen.isFinishing());
        assertEquals("InnerPrinter:00:11:22:33:44:66",
                PrinterSettings.instance.getPrefs().getString("connected printer name", ""));
        assertEquals(1, PrinterSettings.instance.getPrinterType());
    }
}
