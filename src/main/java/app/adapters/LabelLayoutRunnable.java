/*
 * Rearranges a label once its text turns out to wrap. getLineCount reflects the laid-out text, so
 * run is only meaningful after the label has been measured, and a single-line label is left as is.
 * A wrapped label inside a LinearLayout makes that group stack vertically; in any other group the
 * label's params are taken as RelativeLayout params, and the label is placed below the sibling and
 * aligned to the parent's right.
 */
package app.adapters;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import money.whish.android.response.ActivityItemEntryResponse;

public class LabelLayoutRunnable implements Runnable {

    public final TextView label;
    public final ActivityItemEntryResponse response;
    public final ViewGroup group;
    public final TextView sibling;

    public LabelLayoutRunnable(ActivityItemsAdapter holder, TextView label, ActivityItemEntryResponse response,
                               ViewGroup group,TextView sibling){

        this.label=label;
        this.response=response;
        this.group=group;
        this.sibling=sibling;
    }
    @Override
    public void run() {
        int lineCount=label.getLineCount();
        String lbl=response.getLabel();
        if(lineCount>1){
            if(group instanceof LinearLayout){
                ((LinearLayout) group).setOrientation(LinearLayout.VERTICAL);
            }
            else{
                //RelativeLayout

                RelativeLayout.LayoutParams lparams=(RelativeLayout.LayoutParams) label.getLayoutParams();
                // BELOW refers to the sibling by id, so the sibling needs an id, and the label's
                // params must be RelativeLayout params for the cast above.
                lparams.addRule(RelativeLayout.BELOW,((TextView) sibling).getId());
                lparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                label.setLayoutParams(lparams);
            }

        }
    }
}
