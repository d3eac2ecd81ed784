/*
 * Reads and writes printer and display options in the private settings SharedPreferences, through
 * a static instance set by init. The saved printer string serves both as the connected flag and as
 * the input for the printer type.
 */
package app.prefs;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;

public class PrinterSettings {
    public Context context;
    public static PrinterSettings instance;
    public PrinterSettings(Context context) {
        this.context = context;
    }

    public static PrinterSettings init(Context context) {
        return instance = new PrinterSettings(context);
    }

    public final SharedPreferences getPrefs(){
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }
    public boolean isShowButtonPrint() {
        return getPrefs().getBoolean("show button print", false);
    }

    public boolean isShowBalance() {
        return getPrefs().getBoolean("show_balance", false);
    }

    /** True once a printer has been chosen and saved (see saveConnectedPrinter). */
    public boolean isConnected() {
        return !getPrefs().getString("connected printer name", "").isEmpty();
    }

    // 1 for RPP200 and built-in printers, 0 for any other printer
    public int getPrinterType(){
        int printerType = 0;
        String printerName = instance.getPrefs().getString("connected printer name","");
        if(printerName.toLowerCase().contains("rpp200") || printerName.toLowerCase().contains("innerprinter")){
            printerType = 1;
        }
        return printerType;
    }


    public void saveConnectedPrinter(BluetoothDevice pairedDevice) {
        // Saved as name, a colon, then the address. A device named RPP200 is therefore stored with
        // that prefix, and getPrinterType returns 1 for it.
        getPrefs().edit().putString("connected printer name", pairedDevice.getName() + ":" + pairedDevice.getAddress()).commit();

    }
}
