/*
 * Shows the sales activity list for a date range and device scope, either fetched from the
 * transaction activities endpoint or taken ready-made from the arguments. It lets the user filter
 * rows by column. The activities field holds the unfiltered rows and adapter.activities holds what
 * is displayed; filters narrow the latter and resetFilters restores it. Every date, range,
 * radio-group and retry control leads to loadActivities, whose success path calls showActivities
 * and then resetFilters. Filter choices are staged in pendingFilters before being committed to
 * appliedFilters.
 */
package app.sales.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.google.android.material.datepicker.MaterialDatePicker;

import app.http.ApiTask;
import app.adapters.ActivityAdapter;
import app.adapters.SelectionAdapter;
import app.net.callback.ActivitiesResponseHolder;
import app.net.callback.BaseResponseHandler;
import app.location2.BaseLocationFragment;
import app.picker.dialog.ItemPickerFragment;
import app.session.Session;
import app.ui.payment.UiUtils;

import money.whish.android.R;
import money.whish.android.request.RequestActivity;
import money.whish.android.response.ActivitiesResponse;
import money.whish.android.response.ActivityItemStyleResponse;
import money.whish.android.response.ActivityMenuItemResponse;
import money.whish.android.response.ActivityResponse;
import money.whish.android.response.ItemResponse;

public class SalesActivityFragment extends BaseLocationFragment implements SwipeRefreshLayout.OnRefreshListener, SalesItemDetailsDialog.DismissListener {

    public static final int NO_INDEX = 0;
    public TextView fromDateText, toDateText, noDataTextView;
    public ViewGroup errorLayout, headerLayout;
    public SwipeRefreshLayout refreshLayout;
    public ActivitiesResponse activitiesResponse;
    public RecyclerView recyclerView;
    public RadioGroup deviceRadioGroup;
    public ActivityAdapter adapter;
    public Calendar fromDate, toDate;
    public View descriptionLayout;
    public View amountLayout;
    public View categoryServicesLayout;
    public TextView categoryLabel, amountLabel, descriptionLabel;
    public ImageView categoryFilterIcon;
    public ImageView denominationFilterIcon;
    public ImageView amountFilterIcon;
    /**
     * Kept so DateRangeClickListener can tell whether a range picker is already on screen.
     */
    public MaterialDatePicker<androidx.core.util.Pair<Long, Long>> dateRangePicker;
    /**
     * Column titles from the activity menu item; they are applied only when at least three are
     * present.
     */
    public ArrayList<String> labels;
    /**
     * Filters in force, keyed by details, denomination_selected or amount_selected; created in
     * onCreate and never saved.
     */
    public Map<String, ArrayList<String>> appliedFilters;
    /**
     * Selections staged by FilterSelectListener until a dialog's confirm button commits them.
     */
    public Map<String, ArrayList<String>> pendingFilters = new HashMap<>();
    /**
     * Unfiltered rows from the last response; resetFilters puts this reference back into the
     * adapter.
     */
    public ArrayList<ActivityResponse> activities;

    @Override
    public void onRefresh() {
        // The spinner is turned on through a post, and loadActivities runs without its own
        // progress indicator because the spinner already shows one.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        loadActivities(false);
    }

    /**
     * Wraps each string in a SelectableItem with that label and opens an ItemPickerFragment on the
     * fragment's child manager. The chosen items return through FilterSelectListener, which stages
     * them under key and updates targetLabel.
     */
    public static void showSelectionDialog(SalesActivityFragment fragment, String title, ArrayList<String> items, TextView targetLabel, String key, Runnable onDone) {
        ArrayList<SelectionAdapter.SelectableItem> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            SelectionAdapter.SelectableItem item = new SelectionAdapter.SelectableItem();
            item.label = items.get(i);
            list.add(item);
        }

        ItemPickerFragment picker = ItemPickerFragment.newInstance(list, title, key, NO_INDEX, true);
        picker.show(fragment.getChildFragmentManager(), null);
        picker.listener = new FilterSelectListener(fragment, targetLabel, onDone);
    }

    /**
     * Restores the full list in the adapter and clears the details filter. It also clears the
     * denomination and amount filters when they are present and non-empty, resetting label colours
     * and icons for each cleared filter. Because every load ends here, a reload always drops the
     * filters.
     */
    public final void resetFilters() {
        adapter.activities = activities;
        adapter.notifyDataSetChanged();

        appliedFilters.remove("details");
        categoryLabel.setTextColor(this.getResources().getColor(R.color.black));
        categoryFilterIcon.setImageDrawable(ResourcesCompat.getDrawable(this.getActivity().getResources(), R.drawable.filter_list, null));

        if (appliedFilters.get("denomination_selected") != null && !appliedFilters.get("denomination_selected").isEmpty()) {
            appliedFilters.remove("denomination_selected");
            descriptionLabel.setTextColor(this.getResources().getColor(R.color.black));
            denominationFilterIcon.setImageDrawable(ResourcesCompat.getDrawable(this.getActivity().getResources(), R.drawable.filter_list, null));
        }

        if (appliedFilters.get("amount_selected") != null && !appliedFilters.get("amount_selected").isEmpty()) {
            appliedFilters.remove("amount_selected");
            amountLabel.setTextColor(this.getResources().getColor(R.color.black));
            amountFilterIcon.setImageDrawable(ResourcesCompat.getDrawable(this.getActivity().getResources(), R.drawable.filter_list, null));
        }


        // Header click listeners are attached only here, so the column headers stay unclickable
        // until the first list has been shown.
        descriptionLayout.setOnClickListener(new DenominationFilterListener(this));

        View layout = categoryServicesLayout.findViewById(R.id.category_services_layout);
        layout.setOnClickListener(new DenominationFilterClickListener(this));

        amountLayout.setOnClickListener(new AmountFilterListener(this));
    }


    /**
     * Keeps the new rows as the unfiltered source and shows either the empty message or the list
     * with its header. Views are only made visible here; loadActivities hides the list and empty
     * message beforehand.
     */
    public final void showActivities() {
        this.activities = activitiesResponse.getActivities();
        if (activitiesResponse.getActivities() == null || activitiesResponse.getActivities().isEmpty()) {
            noDataTextView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
        }
        resetFilters();
    }

    /**
     * Builds a request from the two calendars and the device choice and sends it asynchronously.
     * It routes the result to showActivities or to the error layout. The list, empty and error
     * views are hidden first, so only the outcome's view reappears. showProgress is passed on
     * through the handler options.
     */
    public void loadActivities(boolean showProgress) {
        noDataTextView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);


        final RequestActivity request = new RequestActivity();
        // Months are sent one-based; for a day in March, Calendar.MONTH is 2 and the request gets
        // 3.
        request.setYearFrom(fromDate.get(Calendar.YEAR));
        request.setMonthFrom(fromDate.get(Calendar.MONTH) + 1); // starts with 0
        request.setDayFrom(fromDate.get(Calendar.DAY_OF_MONTH));
        request.setYearTo(toDate.get(Calendar.YEAR));
        request.setMonthTo(toDate.get(Calendar.MONTH) + 1); // starts with 0
        request.setDayTo(toDate.get(Calendar.DAY_OF_MONTH));
        // The account flag is true exactly when all_devices is the checked button; with no button
        // checked it is false.
        request.setAccount(deviceRadioGroup.getCheckedRadioButtonId() == R.id.all_devices);
        request.toString();
        // The endpoint is the session base URL with transaction/activities appended directly.
        String url = new StringBuilder().append(Session.instance.url).append("transaction").append("/activities").toString();
        ApiTask task = new ApiTask(url, true);
        task.setBody(request);
        // The holder gives the Jackson type the body is parsed into, which onSuccess then casts to
        // ActivitiesResponse.
        task.typeRef = (com.fasterxml.jackson.core.type.TypeReference) new ActivitiesResponseHolder();
        Session.instance.addDeviceInfo(task);
        BaseResponseHandler.CallbackOptions options = new BaseResponseHandler.CallbackOptions();
        options.showProgress = showProgress;
        task.listener = new BaseResponseHandler(this, options) {
            @Override
            public void onError(ApiTask task, Exception ex) {
                errorLayout.setVisibility(View.VISIBLE);
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
                super.onError(task, ex);
            }

            @Override
            public void handleException(Exception ex) {

                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
                errorLayout.setVisibility(View.VISIBLE);
                // Leaves the screen when options.finishOnError is set.
                if (options.finishOnError) {
                    finishActivity();
                }
            }

            @Override
            public void onSuccess(Object data) {
                // Stores the response so the adapter's getStyles callback reads this same one,
                // then shows it and stops the spinner.
                activitiesResponse = (ActivitiesResponse) data;
                showActivities();
                refreshLayout.post(new RefreshStopper(SalesActivityFragment.this));

            }
        };
        task.executeAsync();
    }

    @Override
    public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.fragment_sales_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Both calendars are restored only when both keys were saved; otherwise both start at the
        // current moment, so the first query covers today only.
        if (savedInstanceState != null && savedInstanceState.containsKey("fromDate") && savedInstanceState.containsKey("toDate")) {
            fromDate = (Calendar) savedInstanceState.getSerializable("fromDate");
            toDate = (Calendar) savedInstanceState.getSerializable("toDate");
        } else {
            fromDate = Calendar.getInstance();
            toDate = Calendar.getInstance();
        }

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A details argument supplies a ready response; onViewCreated then skips the network
            // load and hides the date and device controls.
            activitiesResponse = (ActivitiesResponse) getArguments().getSerializable("details");
            ItemResponse itemResponse = null;
            if (getArguments().containsKey("data")) {
                itemResponse = (ItemResponse) getArguments().getSerializable("data");
            } else {
                itemResponse = UiUtils.findMenuItemByType("activity");
            }
            if (itemResponse instanceof ActivityMenuItemResponse) {
                labels = (ArrayList<String>) ((ActivityMenuItemResponse) itemResponse).getData().getLabels();
            }
        }

        appliedFilters = new HashMap<>();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Only the two dates are saved; the loaded list and the filters are not.
        super.onSaveInstanceState(outState);
        outState.putSerializable("fromDate", fromDate);
        outState.putSerializable("toDate", toDate);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);

        descriptionLayout = (View) view.findViewById(R.id.description_layout);
        amountLayout = (View) view.findViewById(R.id.amount_layout);
        categoryServicesLayout = (View) view.findViewById(R.id.category_services_layout);
        noDataTextView = view.findViewById(R.id.no_data_textView);
        errorLayout = view.findViewById(R.id.error_layout);
        headerLayout = view.findViewById(R.id.header_layout);
        descriptionLabel = view.findViewById(R.id.description_label);
        categoryLabel = view.findViewById(R.id.category_label);
        amountLabel = view.findViewById(R.id.amount_label);


        new StringBuilder("SalesActivityFragment labels = ").append(labels).toString();

        // Labels fill the description, category and amount headers in that order; with fewer than
        // three, the layout's default texts stay.
        if (labels != null && labels.size() >= 3) {
            descriptionLabel.setText(labels.get(0));
            categoryLabel.setText(labels.get(1));
            amountLabel.setText(labels.get(2));

        }

        categoryFilterIcon = view.findViewById(R.id.filter_category_icon);
        denominationFilterIcon = view.findViewById(R.id.filter_denomination_icon);
        amountFilterIcon = (ImageView) view.findViewById(R.id.filter_amount);

        recyclerView = view.findViewById(R.id.recyclerView);
        // The adapter reads row styles from whatever activitiesResponse is current when it asks,
        // so styles follow the last loaded response.
        adapter = new ActivityAdapter(new DetailsHost(this) {
            @Override
            public ArrayList<ActivityItemStyleResponse> getStyles() {
                return activitiesResponse.getStyles();
            }
        });
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        // One dd MMM yyyy format in the device locale is shared by every date label and date
        // listener.
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        //from date picker
        ViewGroup fromDateLayout = (ViewGroup) view.findViewById(R.id.from_date_layout);
        fromDateText = view.findViewById(R.id.from_date_text_view);
        fromDateText.setText(format.format(fromDate.getTime()));
        fromDateLayout.setOnClickListener(new FromDateClickListener(this, format));

        //to date picker
        ViewGroup toDateLayout = (ViewGroup) view.findViewById(R.id.to_date_layout);
        toDateText = view.findViewById(R.id.to_date_text_view);
        toDateText.setText(format.format(toDate.getTime()));
        toDateLayout.setOnClickListener(new ToDateClickListener(this, format));

        ImageView dateRangePickerButton = (ImageView) view.findViewById(R.id.date_range_picker_button);
        dateRangePickerButton.setOnClickListener(new DateRangeClickListener(this, format));

        deviceRadioGroup = (RadioGroup) view.findViewById(R.id.device_radio_buttons);
        deviceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching device scope refetches with a progress indicator.
                loadActivities(true);
            }
        });



        Button retryButton = (Button) view.findViewById(R.id.retry_button);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadActivities(true);
            }
        });
        // Reaches into the host activity's toolbar to hide its user icon.
        RelativeLayout relativeLayout = (RelativeLayout) getActivity().findViewById(R.id.toolbar);
        ImageView user = relativeLayout.findViewById(R.id.user);
        user.setVisibility(View.GONE);

        // A preloaded response hides the date and device controls and is shown directly; otherwise
        // the first fetch starts here.
        if (activitiesResponse != null) {
            view.findViewById(R.id.datesll).setVisibility(View.GONE);
            view.findViewById(R.id.device_radio_buttons).setVisibility(View.GONE);
            showActivities();
        } else {
            view.findViewById(R.id.datesll).setVisibility(View.VISIBLE);
            view.findViewById(R.id.device_radio_buttons).setVisibility(View.VISIBLE);
            loadActivities(true);
        }
    }


    /**
     * Nothing happens when the details dialog closes.
     */
    @Override
    public void onDismiss() {

    }
}
