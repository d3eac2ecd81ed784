/*
 * Sends each receipt's bytes from PrintData to a Bluetooth printer on a background thread, with no
 * logo or header. It connects, writes in chunks, pauses and returns its result the same way
 * BluetoothPrintTask does.
 */
package app.printer;

import app.util.RequestFactory;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import app.bluetooth.BluetoothConnectTask;
import app.prefs.PrinterSettings;
import app.prefs.ServerConfig;
import app.printer2.PrinterCommands;

import money.whish.android.R;

public class DataPrintTask extends AsyncTask {

    public BluetoothDevice device;
    public BluetoothSocket socket;
    public PrintData data;

    public DataPrintTask(BluetoothDevice device, PrintData data) {
        this.device = device;
        this.data = data;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        Integer result = 0;
        // Saved before connecting, so the device is recorded even if printing fails.
        PrinterSettings.instance.saveConnectedPrinter(device);
        try {
            socket = device.createRfcommSocketToServiceRecord(BluetoothConnectTask.SPP_UUID);
            String name = device.getName();
            socket.connect();
        } catch (IOException e) {
            try {
                if (socket != null) socket.close();
            } catch (IOException ignored) {
            }
            try {
                // Fallback to channel 1 through reflection; if this also fails, the error appears
                // at getOutputStream or write.
                socket = (BluetoothSocket) device.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(device, new Object[]{Integer.valueOf(1)});
                socket.connect();
            } catch (Exception ignored) {
                // a failed connection surfaces when writing below
            }
        }
        try {
            OutputStream opstream = socket.getOutputStream();
            List<byte[]> bytesList = data.getData();
            for (byte[] bytes : bytesList) {
                // totalWriteCount restarts at 0 for each receipt; it only sums offsets and never
                // changes the 6168-byte slices being written.
                long totalWriteCount = 0L;
                int writeCount;
                for (int offset = 0; offset < bytes.length; ) {
                    writeCount = Math.min(bytes.length - offset, 6168);
                    opstream.write(bytes, offset, writeCount);
                    offset += writeCount;
                    totalWriteCount += offset;
                    opstream.flush();

                    if (totalWriteCount > 24672) {
                        totalWriteCount = 0;
                    }
                }

                try {
                    // Pauses after each receipt: 2500 ms when printLogo is on, 800 ms otherwise.
                    Thread.sleep(ServerConfig.instance.printLogo ? 2500 : 800);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            byte[] pmResult = RequestFactory.printerText("\n", PrinterCommands.fontSizeCode(null), (byte) 0, (byte) 0x1a, (byte) 0, true, false, false);
            opstream.write(pmResult);

            opstream.flush();
            socket.close();

        } catch (Exception e) {
            // Any failure, including a socket that never connected, returns the no-printer string
            // id; 0 means every receipt was written.
            result = R.string.no_printer_connected;
            e.printStackTrace();
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }

        return result;
    }
}
