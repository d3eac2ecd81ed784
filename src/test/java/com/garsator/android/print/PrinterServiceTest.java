/*
 * Signs in against a stub server under Robolectric, turns printing on, prints from several
 * screens, and checks what reaches the Bluetooth printer. Each screen's print action shows up as a
 * started-service intent for PrinterService, which job() picks out. run() builds the service,
 * hands it that intent through onHandleIntent, and collects the bytes written to the shadow
 * Bluetooth socket. The tests decode those bytes to check the receipt lines, and search them for
 * the ESC * ! sequence to tell the two printer modes apart.
 */
package com.garsator.android.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.bluetooth.BluetoothConnectTask;
import app.form.ParkMeterResultFragment;
import app.form.ParkmeterFragment;
import app.form.SettlementGroupFragment;
import app.form.SummaryFragment;
import app.home.MainMenuActivity;
import app.sales.activity.SalesItemDetailsDialog;
import app.prefs.PrinterSettings;
import host.Shown;
import host.SignIn;
import host.Start;
import host.Tap;
import money.whish.android.R;
import stub.server.StubServer;

/** From the app's screens (the balance dialog, a sale's details, the summary, the settlement) receipts go to the chosen Bluetooth printer in its mode; with none chosen the app asks for one. */
@RunWith(RobolectricTestRunner.class)
public class PrinterServiceTest {
    /**
     * Robolectric's application context, used to grant permissions and, when no printer is chosen,
     * to read the activity the service starts.
     */
    private Application app;
    /**
     * A new server is started before each test and stopped after it.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Start.up();
        app = ApplicationProvider.getApplicationContext();
        // Both Bluetooth runtime permissions are granted up front, so the app's device and
        // connection calls are not refused.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Gives the adapter one bonded device with a fixed address and the given name, and returns it;
     * the two printing tests differ in the name they pass.
     */
    private BluetoothDevice bondedPrinter(String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        // setBondedDevices replaces the whole set, so this device is the only bonded one.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Collections.singletonList(device)));
        return device;
    }

    /** Signs in and turns printing on from the menu's switch, with the printer chosen (or none). */
    private MainMenuActivity signIn(BluetoothDevice chosen) throws Exception {
        // The cast assumes that sign-in with this number opens the main menu.
        MainMenuActivity menu = (MainMenuActivity) SignIn.open(server, "70000001");
        BTDeviceListTest.switchPrinterOn(menu);
        // With null, nothing is saved here.
        if (chosen != null) PrinterSettings.instance.saveConnectedPrinter(chosen);
        return menu;
    }

    /** The print job that the screen sent to the printer service. */
    private static Intent job(Activity screen) {
        // Takes started services off the queue in order and skips any whose component is missing
        // or is not PrinterService. It stops at the first match, or at null when the queue is
        // empty, and null fails the assertion. Skipped and matched entries are consumed, so the
        // next call sees only later jobs.
        Intent job;
        do {
            job = shadowOf(screen).getNextStartedService();
        } while (job != null && (job.getComponent() == null || !PrinterService.class.getName().equals(job.getComponent().getClassName())));
        assertNotNull("the print job goes to the printer service", job);
        return job;
    }

    /** Opens Reports > Balance and taps the dialog's print button. */
    private Intent printBalance(MainMenuActivity menu) throws Exception {
        // Tap.text scrolls the screen's lists down if the label is not yet shown.
        Tap.text(menu, "Reports");
        Tap.text(menu, "Balance");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tries up to 50 times, settling the menu one step each time, because the dialog may only
        // appear after asynchronous work.
        for (int i = 0; i < 50 && (dialog == null || !dialog.isShowing()); i++) {
            Start.settle(menu, 1);
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull("the balance dialog shows", dialog);
        // The print button is the view with id buttoncancel.
        dialog.findViewById(R.id.buttoncancel).performClick();
        return job(menu);
    }

    /** Runs the service on the job and returns the bytes the printer received. */
    private byte[] run(BluetoothDevice printer, Intent job) throws Exception {
        // the printer takes a new connection for each job
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
        // The test reads what the service writes through this socket's output sink, so the socket
        // has to exist before the service runs.
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(BluetoothConnectTask.SPP_UUID);
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // A background reader drains the sink while the service writes. It copies into received
        // under the same lock that guards the final snapshot.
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
        // As a daemon thread, a reader still blocked on the sink does not keep the JVM alive after
        // the test.
        reader.setDaemon(true);
        reader.start();

        PrinterService service = Robolectric.buildService(PrinterService.class, job).create().get();
        service.onHandleIntent(job);
        boolean wasConnected = false;
        // Tries up to 200 times, 50 ms apart (about 10 s), idling the main looper each time. It
        // stops once the socket has been seen connected and then not connected. If the socket
        // never connects, the loop runs to the end.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (socket.isConnected()) wasConnected = true;
            else if (wasConnected) break;
            Thread.sleep(50);
        }
        // The extra 300 ms lets the reader copy the last bytes still in the sink before the
        // snapshot.
        Thread.sleep(300);
        synchronized (received) {
            return received.toByteArray();
        }
    }

    /** Picks the entry of the popup menu that the screen has just shown (the top window). */
    private static void pickFromPopup(Activity screen, String label) throws Exception {
        Start.settle(screen, 2);
        // The popup has a window of its own, so the list of root views is read from
        // WindowManagerGlobal's private mViews field by reflection, and the last one is taken as
        // the popup.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        List<View> windows = ReflectionHelpers.getField(global, "mViews");
        View row = Tap.find(windows.get(windows.size() - 1), label);
        assertNotNull("the popup offers " + label, row);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Start.settle(screen, 3);
    }

    /**
     * Plain byte search. It tries each start i where the part still fits (i + part.length <=
     * bytes.length) and moves to the next i on the first mismatch. For example, with 5 bytes and a
     * 3-byte part, starts 0 to 2 are tried. An empty part returns true at i = 0.
     */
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
        Intent job = printBalance(signIn(printer));

        byte[] sent = run(printer, job);

        // windows-1256 is ASCII-compatible, so labels and digits read back unchanged.
        String text = new String(sent, Charset.forName("windows-1256"));
        assertTrue(text, text.contains("Test Store"));
        assertTrue(text, text.contains("Main balance"));
        assertTrue(text, text.contains("500,000"));
        // ESC/POS bit-image logo (ESC * !) for built-in and RPP200 printers
        assertTrue(contains(sent, new byte[]{0x1b, 0x2a, 0x21}));
    }

    @Test
    public void withNoPrinterChosenTheAppAsksForOne() throws Exception {
        // A printer is bonded, but none is saved as chosen.
        bondedPrinter("InnerPrinter");
        Intent job = printBalance(signIn(null));

        // The job is handed to the service directly; the service is expected to open the device
        // list instead of printing.
        PrinterService service = Robolectric.buildService(PrinterService.class, job).create().get();
        service.onHandleIntent(job);
        ShadowLooper.idleMainLooper();

        // The application shadow records activities started from a non-activity context such as
        // the service.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BTDeviceList.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void saleDetailsSummaryAndSettlementPrintOnAnotherPrinter() throws Exception {
        // The last assertion checks that no bit-image logo goes to a printer with this name.
        BluetoothDevice printer = bondedPrinter("BlueBamboo P25");
        MainMenuActivity menu = signIn(printer);
        // a sale: a parking fine paid from the balance shows the sale's details
        FragmentActivity fines = Shown.open(menu, "Parking fines");
        ((EditText) Shown.fragment(fines, ParkmeterFragment.class).getView().findViewById(R.id.plate_number)).setText("123456");
        Shown.fragment(fines, ParkmeterFragment.class).getView().findViewById(R.id.retrieve).performClick();
        // Ten settle steps give the fine lookup time to land before the result fragment is
        // searched.
        Start.settle(fines, 10);
        Shown.tap(fines, Shown.fragment(fines, ParkMeterResultFragment.class).getView(), "Pay");
        // Paying opens a dialog of payment sources, and My balance is tapped in it.
        Shown.tap(fines, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "My balance");
        SalesItemDetailsDialog details = Shown.fragment(fines, SalesItemDetailsDialog.class);
        // The first row's more button opens a popup menu, which pickFromPopup reads from its own
        // window.
        details.recyclerView.getChildAt(0).findViewById(R.id.more_button).performClick();
        pickFromPopup(fines, "Print");

        // job() reads each screen's own queue, so the fines, summary and purchases screens each
        // give up their own job.
        String sale = new String(run(printer, job(fines)), Charset.forName("windows-1256"));
        assertTrue(sale, sale.contains("Service Parking meter fine B 123456"));
        assertTrue(sale, sale.contains("Amount 50,000 LBP"));

        FragmentActivity summary = Shown.open(menu, "Summary");
        Shown.fragment(summary, SummaryFragment.class);
        Start.settle(summary, 5);
        // On the summary and settlement screens, the toolbar's user view sends the print job.
        summary.findViewById(R.id.toolbar).findViewById(R.id.user).performClick();
        String printed = new String(run(printer, job(summary)), Charset.forName("windows-1256"));
        assertTrue(printed, printed.contains("Amount: "));
        assertTrue(printed, printed.contains("50,000"));

        FragmentActivity purchases = Shown.open(menu, "Purchases");
        Shown.fragment(purchases, SettlementGroupFragment.class);
        purchases.findViewById(R.id.buttonsummary).performClick();
        Start.settle(purchases, 5);
        purchases.findViewById(R.id.toolbar).findViewById(R.id.user).performClick();
        // The raw bytes are kept for the logo search below.
        byte[] settlement = run(printer, job(purchases));
        String settled = new String(settlement, Charset.forName("windows-1256"));
        assertTrue(settled, settled.contains("Test Store"));
        assertTrue(settled, settled.contains("1 x Parking meter fine B 123456"));
        assertTrue(settled, settled.contains("50,000"));
        // no ESC/POS bit-image logo for other printers
        assertFalse(contains(settlement, new byte[]{0x1b, 0x2a, 0x21}));
    }
}
