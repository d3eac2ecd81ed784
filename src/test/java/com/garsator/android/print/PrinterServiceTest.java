package com.garsator.android.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.garsator.android.print.bluebamboo.printer.BTDeviceList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashSet;

import app.bluetooth.BluetoothConnectTask;
import app.prefs.PrinterSettings;
import host.SignIn;
import host.Start;
import host.Tap;
import money.whish.android.R;
import stub.server.StubServer;

/** From the main menu's balance dialog the balance goes to the chosen Bluetooth printer; with none chosen the app asks for one. */
@RunWith(RobolectricTestRunner.class)
public class PrinterServiceTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Start.up();
        app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private BluetoothDevice bondedPrinter(String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Collections.singletonList(device)));
        return device;
    }

    /** Signs in, turns printing on from the menu, opens Reports > Balance and taps the dialog's print button; returns the print job sent to the service. */
    private Intent printBalance(BluetoothDevice chosen) throws Exception {
        Activity menu = SignIn.open(server, "70000001");
        BTDeviceListTest.switchPrinterOn(menu);
        if (chosen != null) PrinterSettings.instance.saveConnectedPrinter(chosen);
        Tap.text(menu, "Reports");
        Tap.text(menu, "Balance");
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 50 && (dialog == null || !dialog.isShowing()); i++) {
            Start.settle(menu, 1);
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull("the balance dialog shows", dialog);
        dialog.findViewById(R.id.buttoncancel).performClick();
        Intent job;
        do {
            job = shadowOf(menu).getNextStartedService();
        } while (job != null && !PrinterService.class.getName().equals(job.getComponent().getClassName()));
        assertNotNull("the print job goes to the printer service", job);
        return job;
    }

    /** Runs the service on the job and returns the bytes the printer received. */
    private byte[] run(BluetoothDevice printer, Intent job) throws Exception {
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(BluetoothConnectTask.SPP_UUID);
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            byte[] buf = new byte[4096];
            try {
                int n;
                while ((n = sink.read(buf)) >= 0) {
                    synchronized (received) {
                        received.write(buf, 0, n);
                    }
                }
            } catch (Exception ignored) {
                // the pipe ends with the test
            }
        });
        reader.setDaemon(true);
        reader.start();

        PrinterService service = Robolectric.buildService(PrinterService.class, job).create().get();
        service.onHandleIntent(job);
        boolean wasConnected = false;
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (socket.isConnected()) wasConnected = true;
            else if (wasConnected) break;
            Thread.sleep(50);
        }
        Thread.sleep(300);
        synchronized (received) {
            return received.toByteArray();
        }
    }

    private static boolean contains(byte[] bytes, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= bytes.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (bytes[i + j] != part[j]) continue outer;
            }
            return true;
        }
        return false;
    }

    @Test
    public void balanceDialogPrintsOnTheChosenEscPosPrinter() throws Exception {
        BluetoothDevice printer = bondedPrinter("InnerPrinter");
        Intent job = printBalance(printer);

        byte[] sent = run(printer, job);

        String text = new String(sent, Charset.forName("windows-1256"));
        assertTrue(text, text.contains("Test Store"));
        assertTrue(text, text.contains("Main balance"));
        assertTrue(text, text.contains("500,000"));
        // ESC/POS bit-image logo (ESC * !) for built-in and RPP200 printers
        assertTrue(contains(sent, new byte[]{0x1b, 0x2a, 0x21}));
    }

    @Test
    public void withNoPrinterChosenTheAppAsksForOne() throws Exception {
        bondedPrinter("InnerPrinter");
        Intent job = printBalance(null);

        PrinterService service = Robolectric.buildService(PrinterService.class, job).create().get();
        service.onHandleIntent(job);
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BTDeviceList.class.getName(), next.getComponent().getClassName());
    }
}
