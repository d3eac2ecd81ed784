/*
 * Click listener that only dismisses the dialog whose button was pressed, whichever button it was.
 */
package app.ui.payment;

import android.content.DialogInterface;

public class DismissDialogListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    }
}
