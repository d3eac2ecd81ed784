/*
 * Prints receipts over Bluetooth from a background service. The static starters pack one or more
 * Printable items into a PrintData extra and start the service. onHandleIntent then finds the
 * bonded device that matches the saved printer and hands the data to one of two print tasks. Both
 * tasks run on one shared static executor, so jobs from every start run one after another. When
 * there is no adapter, Bluetooth is off, no device matches or a task returns nonzero, an error
 * toast is posted and BTDeviceList opens so the user can pick a printer again.
 */
package com.garsator.android.print;

import android.app.IntentService;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import app.print.receipt.Printable;
import app.printer.BluetoothPrintTask;
import app.printer.DataPrintTask;
import app.printer.PrintData;
import app.prefs.PrinterSettings;

import com.garsator.android.print.bluebamboo.printer.BTDeviceList;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PrinterService extends IntentService {

    public Handler handler;
    /**
     * Created lazily in onHandleIntent and kept across service instances. Its single thread prints
     * jobs in submission order, never at the same time.
     */
    public static Executor printExecutor;

    public PrinterService() {
        super("Printing");
    }

    public static void startPrint(Printable printData, Context context, boolean isOld) {
        // Without a context the intent cannot be built or started, so the job is dropped silently.
        if (context == null)
            return;
        Intent i = new Intent(context, PrinterService.class);

        PrintData data = new PrintData();
        data.add(printData);
        i.putExtra("printdata", data);
        // This flag picks the task in onHandleIntent: false selects DataPrintTask, and true, which
        // is also the default when the extra is absent, selects BluetoothPrintTask.
        i.putExtra("old", isOld);
        context.startService(i);
    }

    public static void startPrintList(List<Printable> printDataList, Context context, boolean isOld) {
        Intent i = new Intent(context, PrinterService.class);

        PrintData data = new PrintData();
        for (Printable printData : printDataList) {
            data.add(printData);
        }
        i.putExtra("printdata", data);
        i.putExtra("old", isOld);
        context.startService(i);
    }

    public final void showPrinterError() {
        // Posting through the handler made in onCreate runs the toast and the activity start on
        // the main thread rather than on the worker thread of onHandleIntent, so it needs onCreate
        // to have run first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PrinterService.this, "Error in printer.", Toast.LENGTH_SHORT).show();
                //If printer error. Lets setup again
                Intent i = new Intent(PrinterService.this, BTDeviceList.class);
                // NEW_TASK is required because the activity is started from a service context,
                // which has no task of its own.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PrinterService.this.startActivity(i);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Handler() binds to the looper of the calling thread, and onCreate runs on the main
        // thread.
        handler = new Handler();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (printExecutor == null)
            printExecutor = Executors.newSingleThreadExecutor();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter == null) {
            showPrinterError();
            return;
        }
        if (!adapter.isEnabled()) {
            showPrinterError();
            return;
        }

        // Discovery is cancelled first because an ongoing scan slows Bluetooth connections.
        if (adapter.isDiscovering())
            adapter.cancelDiscovery();
        Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
        BluetoothDevice device = null;
        String instanceName;
        for (BluetoothDevice pairedDevice : pairedDevices) {
            instanceName = pairedDevice.getName()+":"+pairedDevice.getAddress();
            // The first bonded device whose "name:address" text contains the saved printer value
            // is used; with no printer saved none matches, and the user is asked to choose one.
            if (PrinterSettings.instance.isConnected() && instanceName.contains(PrinterSettings.instance.getPrefs().getString("connected printer name", ""))) {
                device = pairedDevice;
                break;
            }
        }

        if (device != null) {
            PrintData data = (PrintData)intent.getSerializableExtra("printdata");
            boolean isOld = intent.getBooleanExtra("old", true);

            // Null or empty data prints nothing and shows no error.
            if (data.getData() != null && !data.getData().isEmpty()) {
                if (!isOld) {
                    new DataPrintTask(device, data) {
                        @Override
                        public void onPostExecute(Object o) {
                            Integer result = (Integer)o;
                            super.onPostExecute(result);
                            // Any nonzero result counts as a failure and shows the printer error.
                            if (result != 0)
                                showPrinterError();
                        }
                    }.executeOnExecutor(printExecutor);
                } else {
                    new BluetoothPrintTask(device, data, this) {
                        @Override
                        public void onPostExecute(Object o) {
                            Integer result = (Integer)o;
                            super.onPostExecute(result);
                            if (result != 0)
                                showPrinterError();
                        }
                    }.executeOnExecutor(printExecutor);
                }
            }
        } else {
            showPrinterError();
        }
    }
}
