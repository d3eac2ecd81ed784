/*
 * Prints the shown balance pairs when its button is clicked. On Android 12 and later, it first
 * checks the Bluetooth connect permission. Without that permission, it asks the activity to
 * request it instead of printing.
 */
package app.home;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.garsator.android.print.PrinterService;

import androidx.appcompat.app.AlertDialog;

import money.whish.android.R;
import money.whish.android.response.ResponseBalance;

import app.print.receipt.PairListPrintable;

/**
 * Print button click listener
 */
public class PrintClickListener implements View.OnClickListener {
    public final MainMenuActivity activity;
    public final ResponseBalance balance;
    public final AlertDialog dialog;

    public PrintClickListener(MainMenuActivity activity, ResponseBalance balance, AlertDialog dialog) {
        this.activity = activity;
        this.balance = balance;
        this.dialog = dialog;
    }

    /**
     * Print the balance
     */
    public final void printBalance() {
        // The toast is shown before the print job starts.
        Toast.makeText(activity, R.string.printing, Toast.LENGTH_SHORT).show();
        // The printable is built from the same pair list that the balance dialog displays.
        PrinterService.startPrint(new PairListPrintable(balance.getBalances()), activity, true);
        // The dialog closes as soon as printing starts, without waiting for it to finish.
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // BLUETOOTH_CONNECT is a runtime permission only from API level S, so older versions print
        // straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {// Android 12+
            if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                printBalance();
            } else {
                // This click does not print. Printing needs a new click once the permission has
                // been granted.
                activity.requestBluetoothPermission();
            }
        } else {
            printBalance();
        }
    }
}
