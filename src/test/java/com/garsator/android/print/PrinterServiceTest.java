package com.garsator.android.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.garsator.android.network.bean.Pair;
import com.garsator.android.print.bluebamboo.printer.BTDeviceList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import app.bluetooth.BluetoothConnectTask;
import app.prefs.PrinterSettings;
import app.print.receipt.PairListPrintable;
import app.print.receipt.TransactionReceipt;
import app.printer.PrintData;
import money.whish.android.response.SaleItemResponseBeanNew;

/** Receipts go to the chosen Bluetooth printer; with none chosen the app asks for one. */
@RunWith(RobolectricTestRunner.class)
public class PrinterServiceTest {
    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    private BluetoothDevice bondedPrinter(String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Collections.singletonList(device)));
        return device;
    }

    /** Runs the service on the intent that startPrint would send and returns the bytes the printer received. */
    private byte[] print(BluetoothDevice printer, PrintData data, boolean old) throws Exception {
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

        Intent intent = new Intent(app, PrinterService.class).putExtra("printdata", data).putExtra("old", old);
        PrinterService service = Robolectric.buildService(PrinterService.class, intent).create().get();
        service.onHandleIntent(intent);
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

    private static String text(byte[] bytes) {
        return new String(bytes, Charset.forName("windows-1256"));
    }

    @Test
    public void saleReceiptGoesToChosenEscPosPrinterWithLogo() throws Exception {
        BluetoothDevice printer = bondedPrinter("RPP200 printer");
        PrinterSettings.instance.saveConnectedPrinter(printer);
        SaleItemResponseBeanNew sale = new SaleItemResponseBeanNew();
        sale.setPrintType(1);
        sale.setDenomination("Voucher 10");
        sale.setSerial("SN-42");
        sale.setSecret("1234 5678");
        PrintData data = new PrintData();
        data.add(new TransactionReceipt(sale, false));

        byte[] sent = print(printer, data, true);

        String text = text(sent);
        assertTrue(text, text.contains("Type: Voucher 10"));
        assertTrue(text, text.contains("SN-42"));
        assertTrue(text, text.contains("1234 5678"));
        // ESC/POS bit-image logo (ESC * !) for RPP200 and built-in printers
        assertTrue(contains(sent, new byte[]{0x1b, 0x2a, 0x21}));
    }

    @Test
    public void balanceGoesToOtherPrinterWithoutEscPosLogo() throws Exception {
        BluetoothDevice printer = bondedPrinter("BlueBamboo P25");
        PrinterSettings.instance.saveConnectedPrinter(printer);
        PrintData data = new PrintData();
        data.add(new PairListPrintable(Arrays.asList(new Pair("Balance", "125,000 LBP"))));

        byte[] sent = print(printer, data, true);

        String text = text(sent);
        assertTrue(text, text.contains("Balance"));
        assertTrue(text, text.contains("125,000 LBP"));
        assertFalse(contains(sent, new byte[]{0x1b, 0x2a, 0x21}));
    }

    @Test
    public void withNoPrinterChosenTheAppAsksForOne() {
        bondedPrinter("RPP200 printer");
        PrintData data = new PrintData();
        data.add(new PairListPrintable(Arrays.asList(new Pair("Balance", "1 LBP"))));
        Intent intent = new Intent(app, PrinterService.class).putExtra("printdata", data);
        PrinterService service = Robolectric.buildService(PrinterService.class, intent).create().get();

        service.onHandleIntent(intent);
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BTDeviceList.class.getName(), next.getComponent().getClassName());
    }
}
