/*
 * Shows a transaction summary for a date range and device scope: a list of summary rows, a list of
 * totals and a toolbar print button. fromDate and toDate are shared, mutable state. The
 * single-date listeners, the range listener and this class change them and then call loadSummary,
 * which posts them with the device choice and refreshes the views from the response. onRefresh
 * starts the swipe spinner, which is hidden again on success, error or exception. The latest
 * response is kept in summary for the adapters and the print listener.
 */
package app.form;

import com.fasterxml.jackson.core.type.TypeReference;
import com.garsator.android.network.bean.Response;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.datepicker.MaterialDatePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.adapters.SummaryAdapter;
import app.adapters.SummaryTotalsAdapter;
import app.http.ApiTask;
import app.location2.BaseLocationFragment;
import app.net.callback.BaseResponseHandler;
import app.net.callback.SummaryResponseHolder;
import app.prefs.PrinterSettings;
import app.session.Session;
import money.whish.android.R;
import money.whish.android.request.SummaryRequest;
import money.whish.android.response.ActivityItemStyleResponse;
import money.whish.android.response.SummaryResponse;

public class SummaryFragment extends BaseLocationFragment  implements SwipeRefreshLayout.OnRefreshListener {
    public RecyclerView  totalsRecycler, summaryRecycler;
    public TextView  noDataText, toDateText, fromDateText;
    public SwipeRefreshLayout refreshLayout;
    public ImageView printerButton;
    /**
     * Held here so RangePickerClickListener can tell whether a picker is already showing.
     */
    public MaterialDatePicker<Pair<Long, Long>> rangePicker;

    /**
     * Both start at the current moment; each listener that changes one also updates its label.
     */
    public Calendar fromDate, toDate;

    public SummaryAdapter styleAdapter;
    public SummaryTotalsAdapter totalsAdapter;
    public RadioGroup deviceRadioGroup;

    public SummaryResponse summary;

    @Override
    public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.fragment_summary;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The print button lives in the host activity's toolbar, not in this layout, and stays
        // hidden until a loaded summary has rows and actions.
        RelativeLayout toolbar = getActivity().findViewById(R.id.toolbar);
        printerButton = toolbar.findViewById(R.id.user);
        printerButton.setVisibility(View.GONE);

        refreshLayout = view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);
        noDataText = view.findViewById(R.id.no_data_textView);
        summaryRecycler = view.findViewById(R.id.recycler);
        totalsRecycler = view.findViewById(R.id.recycler_totals);
        totalsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));


        // Day, abbreviated month and four-digit year in the device locale; the three date
        // listeners share this one instance.
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        fromDate = Calendar.getInstance();
        toDate = Calendar.getInstance();
        ViewGroup fromDateLayout = view.findViewById(R.id.from_date_layout);
        fromDateText = view.findViewById(R.id.from_date_text_view);
        fromDateText.setText(format.format(fromDate.getTime()));
        fromDateLayout.setOnClickListener(new FromDateClickListener(this, format));

        ViewGroup toDateLayout = view.findViewById(R.id.to_date_layout);
        toDateText = view.findViewById(R.id.to_date_text_view);
        toDateText.setText(format.format(toDate.getTime()));
        toDateLayout.setOnClickListener(new ToDateClickListener(this, format));


        ImageView rangePickerButton = view.findViewById(R.id.date_range_picker_button);
        rangePickerButton.setOnClickListener(new RangePickerClickListener(this, format));


        deviceRadioGroup = view.findViewById(R.id.device_radio_buttons);
        deviceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching the device option reloads at once with a progress indicator.
                loadSummary(true);
            }
        });

        styleAdapter = new SummaryAdapter(new ArrayList<>(), new SummaryAdapter.SummaryListener() {
            @Override
            public ArrayList<ActivityItemStyleResponse> getStyles() {
                // Read on demand, so the adapter uses the styles of the latest response, or null
                // before the first one arrives.
                return summary == null ? null : summary.getStyles();
            }
        }, false);
        totalsAdapter = new SummaryTotalsAdapter(new ArrayList<>(), true);
        totalsRecycler.setAdapter(totalsAdapter);
        summaryRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        summaryRecycler.setAdapter(styleAdapter);


        // The first load runs as soon as the view is ready, with today's date at both ends.
        loadSummary(true);
    }

    @Override
    public void onRefresh() {
        // The spinner is switched on through a posted runnable before the load starts.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        loadSummary(false);

    }

    /**
     * Builds a request from the current range and device choice and posts it; the handler below
     * updates the print button, both lists and the spinner.
     */
    public void loadSummary(boolean showProgress) {
        SummaryRequest request = new SummaryRequest();
        request.setYearFrom(fromDate.get(Calendar.YEAR));
        // Calendar months are zero-based, so adding one sends January as 1 and December as 12.
        request.setMonthFrom(fromDate.get(Calendar.MONTH)+1);
        request.setDayFrom(fromDate.get(Calendar.DATE));


        request.setYearTo(toDate.get(Calendar.YEAR));
        request.setMonthTo(toDate.get(Calendar.MONTH)+1);
        request.setDayTo(toDate.get(Calendar.DATE));

        // True only when the current-device button is checked; any other button, or none, sends
        // false.
        request.setCurrentDevice((deviceRadioGroup.getCheckedRadioButtonId() == R.id.current_device));

        ApiTask task = new ApiTask(Session.instance.url + "transaction" + "/summary", true);
        task.setBody(request);
        // The holder is cast through the raw TypeReference to fit the task field; it gives the
        // type the body is read as.
        task.typeRef = (TypeReference<Response<?>>) (TypeReference) new SummaryResponseHolder();
        Session.instance.addDeviceInfo(task);
        BaseResponseHandler.CallbackOptions options = new BaseResponseHandler.CallbackOptions();
        // Pull-to-refresh passes false here, because the swipe spinner already shows progress.
        options.showProgress = showProgress;

        task.listener = new BaseResponseHandler(this, options) {

            @Override
            public void onError(ApiTask task, Exception exception) {


                // The spinner is hidden before the base error handling runs.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });

                super.onError(task, exception);
            }

            @Override
            public void handleException(Exception exception) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });

                if (options.finishOnError)
                    finishActivity();
            }

            @Override
            public void onSuccess(Object response) {
                SummaryResponse summary =  (SummaryResponse) response;

                // Stored before the checks below, so the styles callback and the print listener
                // see this response.
                SummaryFragment.this.summary = summary;

                // The print button shows only when printing is enabled in settings, the summary
                // has at least one row and at least one action; every other case hides it.
                if (PrinterSettings.instance.isShowButtonPrint()) {
                    if (SummaryFragment.this.summary != null && SummaryFragment.this.summary.getSummaries() != null
                            && !SummaryFragment.this.summary.getSummaries().isEmpty()) {


                        if (SummaryFragment.this.summary.getActions() != null &&  SummaryFragment.this.summary.getActions().size() > 0) {
                            printerButton.setVisibility(View.VISIBLE);
                            printerButton.setImageResource(R.drawable.printer);
                            printerButton.setColorFilter(ContextCompat.getColor(printerButton.getContext(), R.color.white));
                            printerButton.setOnClickListener(new PrintButtonListener(SummaryFragment.this));
                        } else {
                            printerButton.setVisibility(View.GONE);
                        }
                    } else {
                        printerButton.setVisibility(View.GONE);
                    }
                } else {
                    printerButton.setVisibility(View.GONE);
                }

                // A missing or empty row list swaps the list for the no-data text; the adapter
                // keeps its previous rows while hidden.
                if (SummaryFragment.this.summary != null && SummaryFragment.this.summary.getSummaries() != null && !SummaryFragment.this.summary.getSummaries().isEmpty()) {
                    noDataText.setVisibility(View.GONE);
                    summaryRecycler.setVisibility(View.VISIBLE);
                    styleAdapter.details = SummaryFragment.this.summary.getSummaries();
                    styleAdapter.notifyDataSetChanged();
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                    summaryRecycler.setVisibility(View.GONE);
                }

                // Totals are hidden the same way when missing or empty.
                if (summary.getTotals() != null && !summary.getTotals().isEmpty()) {
                    totalsRecycler.setVisibility(View.VISIBLE);
                    totalsAdapter.totals = summary.getTotals();
                    totalsAdapter.notifyDataSetChanged();
                    totalsAdapter.styles = summary.getStyles();
                } else {
                    totalsRecycler.setVisibility(View.GONE);
                }

                // Hides the spinner after the views are updated, whether or not it was showing.
                refreshLayout.post(new HideRefreshRunnable(SummaryFragment.this));
            }
        };

        task.executeAsync();
    }


}
