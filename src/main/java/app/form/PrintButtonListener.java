/*
 * Prints the receipt for the summary shown in SummaryFragment when its first action is a print
 * action. Printing requires Bluetooth permission. The image headers of the print action are
 * gathered without duplicate values. With no such headers the receipt prints at once; otherwise
 * the images are loaded first, the activity's loader is shown while they load and hidden before
 * printing.
 */
package app.form;

import android.view.View;

import com.garsator.android.print.PrinterService;

import java.util.ArrayList;

import money.whish.android.response.ActivityItemActionResponse;
import money.whish.android.response.ActivityItemHeader;
import money.whish.android.response.ActivityItemPrintActionResponse;

import app.print.receipt.ImagePrintHelper;
import app.print.receipt.SummaryReceipt;
import app.location.LocationActivity;

public class PrintButtonListener implements View.OnClickListener {

    public final SummaryFragment fragment;

    public PrintButtonListener(final SummaryFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(View v) {
        // Only the first action is examined, so the summary needs at least one action. A type
        // other than "print" makes the click do nothing.
        ActivityItemActionResponse actionResponse = (ActivityItemActionResponse) fragment.summary.getActions().get(0);
        if (actionResponse.getType().equals("print")) {
            // Without permission, nothing is printed on this click.
            if (!fragment.ensureBluetoothPermission()) {
                return;
            }
            final ActivityItemPrintActionResponse printResponse = (ActivityItemPrintActionResponse) actionResponse;
            // distinct image headers, loaded before printing
            ArrayList<ActivityItemHeader> validPrintingHeaders = new ArrayList<>();
            if (printResponse.getPrintingHeaders() != null) {
                // Headers that are not images are skipped, and an image whose value is already
                // collected is not added again. For example, [image A, text, image A, image B]
                // gives [A, B].
                for (int j = 0; j < printResponse.getPrintingHeaders().size(); j++) {
                    if ("image".equals(((ActivityItemHeader) printResponse.getPrintingHeaders().get(j)).getType())) {
                        boolean found = false;
                        for (int k = 0; k < validPrintingHeaders.size(); k++) {
                            if (validPrintingHeaders.get(k).getValue().equals(((ActivityItemHeader) printResponse.getPrintingHeaders().get(j)).getValue())) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            validPrintingHeaders.add((ActivityItemHeader) printResponse.getPrintingHeaders().get(j));
                        }
                    }
                }
            }
            validPrintingHeaders.toString();
            // With no image headers the receipt prints right away. Otherwise ImagePrintHelper
            // loads the images, and printing happens in onFinished.
            if (validPrintingHeaders.isEmpty()) {
                SummaryReceipt item = new SummaryReceipt(fragment.summary, printResponse);
                PrinterService.startPrint(item, fragment.getActivity(), false);
            } else {
                new ImagePrintHelper(validPrintingHeaders, fragment.getActivity(), new ImagePrintHelper.PrintCallback() {
                    @Override public void onFinished() {
                        // The activity may be gone by the time loading ends, so the loader is only
                        // touched when it exists. The activity is cast to LocationActivity.
                        if (fragment.getActivity() != null) {
                            ((LocationActivity) fragment.getActivity()).hideLoader();
                        }
                        SummaryReceipt item = new SummaryReceipt(fragment.summary, printResponse);
                        PrinterService.startPrint(item, fragment.getActivity(), false);
                    }

                    @Override public void onStart() {
                        if (fragment.getActivity() != null) {
                            ((LocationActivity) fragment.getActivity()).showLoader();
                        }
                    }
                }).loadImages();
            }
        }
    }

}
