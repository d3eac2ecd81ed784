/*
 * Works out, once the dialog's views have been laid out, where the submit button should go, then
 * inflates it and wires it up. On the first global layout pass it adds up the heights of the
 * toolbar, summary, total, options grid and address block, and compares the sum with the screen
 * height. Content that fits gets the button appended inline below it. Taller content gets the
 * button pinned to the bottom of the outer RelativeLayout, with the scroll view above it. The
 * button is stored on the dialog, and its clicks go to a SubmitClickListener built from this
 * object's fields.
 */
package app.picker.dialog;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapters.RadioListAdapter;
import app.ui.payment.UiUtils;

import money.whish.android.R;
import money.whish.android.request.WholesaleItemRequestData;

public class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Views and data captured from the dialog's view in onViewCreated. SubmitClickListener later
     * reads dialog, scrollView, rootView and items back from here, so these must stay populated.
     */
    public final WholesaleFieldsDialog dialog;
    public final RecyclerView recycler;
    public final LinearLayout addressLayout;
    public final NestedScrollView scrollView;
    public final RelativeLayout toolbar;
    public final RecyclerView summary;
    public final TextView totalView;
    public final View rootView;
    public final RadioListAdapter adapter;
    public final ArrayList<WholesaleItemRequestData> items;

    public LayoutReadyListener(WholesaleFieldsDialog dialog, RecyclerView recycler, LinearLayout addressLayout, NestedScrollView scrollView, RelativeLayout toolbar, RecyclerView summary, TextView totalView, View rootView, RadioListAdapter adapter, ArrayList<WholesaleItemRequestData> items) {
        this.dialog = dialog;
        this.recycler = recycler;
        this.addressLayout = addressLayout;
        this.scrollView = scrollView;
        this.toolbar = toolbar;
        this.summary = summary;
        this.totalView = totalView;
        this.rootView = rootView;
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    public void onGlobalLayout() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Uses the full display height in pixels as the budget to compare the measured content
        // against.
        dialog.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        LinearLayout.LayoutParams parms1 = (LinearLayout.LayoutParams) recycler.getLayoutParams();
        LinearLayout.LayoutParams parms2 = (LinearLayout.LayoutParams) addressLayout.getLayoutParams();
        // Unregisters at once so the placement runs only once. Adding the button triggers another
        // layout pass, and without this a second button would be added on each pass.
        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int contentHeight = UiUtils.measureHeight(toolbar)
                + UiUtils.measureHeight(summary)
                + UiUtils.measureHeight(totalView)
                + UiUtils.measureHeight(recycler)
                + UiUtils.measureHeight(addressLayout);
        // True when the content fits on screen. Example: a 1920 px display with 1500 px of content
        // and top margins of 20 and 20 gives 1540 < 1920, so the button goes inline. With 1900 px
        // of content it reaches 1940, and the button is pinned to the bottom instead.
        boolean isAddressHidden = ((float) contentHeight) + (parms1.topMargin + parms2.topMargin) < height;
        //we calculate the actual stuff above,
        // and here we decide with the result, how to behave
        if (isAddressHidden) {
            // Inline case: the button is appended as the last child of the vertical parent,
            // centred horizontally. Its height comes from the height_35 dimension, cast down to
            // whole pixels.
            LinearLayout parent = rootView.findViewById(R.id.parent);
            View view = LayoutInflater.from(dialog.getContext()).inflate(R.layout.app_button_submit, parent, false);
            dialog.submitButton = view.findViewById(R.id.submit);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    (int) dialog.getResources().getDimension(R.dimen.height_35));
            params.gravity = Gravity.CENTER_HORIZONTAL;
            parent.addView(view, params);
        } else {
            // Raw pixels, not dp, because it is assigned straight to bottomMargin.
            int margin = 20;
            RelativeLayout rl = rootView.findViewById(R.id.mainParent);
            View view = LayoutInflater.from(dialog.getContext()).inflate(R.layout.app_button_submit, rl, false);
            dialog.submitButton = view.findViewById(R.id.submit);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                    , (int) dialog.getResources().getDimension(R.dimen.height_35));
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.bottomMargin = margin;
            rl.addView(view, params);
            RelativeLayout.LayoutParams paramsScroll = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            // Keeps the scroll view above the pinned button so the button does not cover the
            // bottom of the scrolling content.
            paramsScroll.addRule(RelativeLayout.ABOVE, R.id.buttonParent);
        }
        dialog.submitButton.setText(dialog.responseData.getButton());
        // With exactly one payment option, its tag is put on the button and the adapter is marked
        // as selected. Submit can then go ahead without the user tapping the only choice.
        if (dialog.responseData.getOptions() != null && dialog.responseData.getOptions().size() == 1) {
            dialog.submitButton.setTag(dialog.responseData.getOptions().get(0));
            adapter.selectedIndex = 0;
            adapter.notifyDataSetChanged();
        }
        // Attached only now because submitButton is first assigned in this method. The adapter's
        // selection callback in the dialog also writes to it, so it depends on this having run.
        dialog.submitButton.setOnClickListener(new SubmitClickListener(this));
    }
}
