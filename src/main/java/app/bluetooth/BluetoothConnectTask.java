/*
 * Opens an RFCOMM socket to a Bluetooth device off the UI thread and hands it to onPostExecute, or
 * null if no connection is made. It first tries the service-record lookup by UUID. If that throws
 * an IOException, it closes any socket it has and calls the hidden createRfcommSocket(int) method
 * through reflection. After either connect succeeds, the device is passed to PrinterSettings.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.UUID;

import app.prefs.PrinterSettings;

public class BluetoothConnectTask extends AsyncTask<Void, Void, BluetoothSocket>
{
    /**
     * Must be assigned before execute, because doInBackground uses it without a null check.
     */
    public BluetoothDevice device = null;

    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");


    @Override
    public BluetoothSocket doInBackground(Void... p)
    {
        BluetoothSocket socket = null;

        try
        {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);

            socket.connect();

            // The printer is saved only once connecting has worked.
            PrinterSettings.instance.saveConnectedPrinter(device);

        }
        catch (IOException e)
        {
            // closeQuietly ignores null, which covers the case where creating the socket threw
            // before socket was assigned.
            closeQuietly(socket);
            socket = null;

            // Fall back to the hidden channel-based socket factory
            try
            {
                // Channel 1. On any failure here the socket is closed and null is returned.
                socket = (BluetoothSocket)device.getClass().getMethod("createRfcommSocket", new Class[] {int.class}).invoke(device, 1);

                socket.connect();

                PrinterSettings.instance.saveConnectedPrinter(device);
            }
            catch (Exception e1)
            {
                closeQuietly(socket);
                socket = null;
            }

        }

        return socket;
    }

    private static void closeQuietly(BluetoothSocket s)
    {
        if (s == null)
            return;
        try
        {
            s.close();
        }
        catch (IOException ignored) {}
    }
}
