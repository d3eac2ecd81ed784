/*
 * Shows an account's notifications for a date range and filters the loaded list by typed text.
 * onCreate restores the list and both calendars from saved state and reads the account id from the
 * arguments. onViewCreated either redraws the restored data or sets both dates to now and fetches.
 * The date layouts, the range button and their listeners change the public fromDate, toDate and
 * label fields directly, then call loadFilteredNotifications. Its success handler replaces
 * notifications, the list the search filter reads.
 */
package app.form;

import com.fasterxml.jackson.core.type.TypeReference;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsator.android.network.bean.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.adapters.NotificationsAdapter;
import app.location2.BaseLocationFragment;
import app.net.callback.BaseResponseHandler;
import app.net.callback.NotificationsResponseHolder;
import app.session.Session;
import androidx.core.util.Pair;
import com.google.android.material.datepicker.MaterialDatePicker;
import app.http.ApiTask;
import money.whish.android.R;
import money.whish.android.request.NotificationsRequest;
import money.whish.android.response.Notification;
import money.whish.android.response.ResponseNotifications;
import money.whish.android.widget.CustomRecylerView;

public class NotificationsFragment extends BaseLocationFragment {
    public EditText searchInput;
    public CustomRecylerView recyclerView;
    public NotificationsAdapter adapter;
    public ArrayList<Notification> notifications;
    public Calendar fromDate;
    public Calendar toDate;
    public TextView fromDateView;
    public TextView toDateView;
    /**
     * Held here so DateRangeClickListener can tell whether its dialog is already showing.
     */
    public MaterialDatePicker<Pair<Long, Long>> rangePicker;
    /**
     * Read from the "id" argument and appended to the request path. It stays null when the
     * fragment has no arguments.
     */
    public String accountId;

    @Override
    public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.frag_notification;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("mNotifications")) {
                notifications = (ArrayList<Notification>) savedInstanceState.getSerializable("mNotifications");
            }

            if (savedInstanceState.containsKey("mFromDate")) {
                fromDate = (Calendar) savedInstanceState.getSerializable("mFromDate");
            }

            if (savedInstanceState.containsKey("mToDate")) {
                toDate = (Calendar) savedInstanceState.getSerializable("mToDate");
            }
        }

        if (getArguments() != null) {
            accountId = getArguments().getString("id");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is saved only once it has been loaded. The calendars are written every time, so
        // after a restore they may be null, which onViewCreated treats as having no saved range.
        if (notifications != null) {
            outState.putSerializable("mNotifications", notifications);
        }
        outState.putSerializable("mToDate", toDate);
        outState.putSerializable("mFromDate", fromDate);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        searchInput = (EditText) view.findViewById(R.id.input);
        adapter = new NotificationsAdapter(this);
        // Looked up in the activity's view hierarchy rather than in this fragment's view.
        recyclerView = (CustomRecylerView) getActivity().findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.useLinearLayoutManager();

        // Restored data is reused only when the list and both dates all came back. Otherwise both
        // calendars start at the current moment and a fresh fetch runs.
        if (notifications != null && fromDate != null && toDate != null) {
            recyclerView.setEmptyState(notifications.isEmpty());
            adapter.fillData(notifications);
        } else {
            fromDate = Calendar.getInstance();
            toDate = Calendar.getInstance();

            loadFilteredNotifications();
        }

        // One formatter is shared by both labels and every listener, so dates always read as day,
        // short month and year in the device locale.
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        ViewGroup fromDateLayout = view.findViewById(R.id.from_date_layout);
        fromDateView = view.findViewById(R.id.from_date_text_view);
        fromDateView.setText(format.format(fromDate.getTime()));
        fromDateLayout.setOnClickListener(new NotificationsFromDateClickListener(this, format));

        ViewGroup toDateLayout = view.findViewById(R.id.to_date_layout);
        toDateView = view.findViewById(R.id.to_date_text_view);
        toDateView.setText(format.format(toDate.getTime()));
        toDateLayout.setOnClickListener(new NotificationsToDateClickListener(this, format));

        ((ImageView) view.findViewById(R.id.date_range_picker_button)).setOnClickListener(new DateRangeClickListener(this, format));

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // There is nothing to filter until a fetch succeeds or a saved list is restored.
                if (notifications == null) {
                    return;
                }
                // An empty or all-space query shows the full list again.
                if (s.toString().trim().isEmpty()) {
                    adapter.fillData(notifications);
                } else {
                    ArrayList<Notification> myArray = new ArrayList<>();
                    for (int i = 0; i < notifications.size(); i++) {

                        // A row matches when its date, title or message contains the trimmed
                        // query, ignoring case. For example, " Pay " matches the title "Payment
                        // due". A null field never matches.
                        boolean isDate = notifications.get(i).getDate() != null && notifications.get(i).getDate().trim().toLowerCase().contains(s.toString().trim().toLowerCase());
                        boolean isTitle = notifications.get(i).getTitle() != null && notifications.get(i).getTitle().trim().toLowerCase().contains(s.toString().trim().toLowerCase());
                        boolean isMessage = notifications.get(i).getMessage() != null && notifications.get(i).getMessage().trim().toLowerCase().contains(s.toString().trim().toLowerCase());

                        if (isDate || isMessage || isTitle) {
                            myArray.add(notifications.get(i));
                        }
                    }
                    adapter.fillData(myArray);
                }
            }
        });
    }

    public final void loadFilteredNotifications() {
        // Guards calls made before onViewCreated has set the calendars.
        if (fromDate == null || toDate == null) {
            return;
        }

        final String accountId = this.accountId;
        final java.util.Date from = fromDate.getTime();
        final java.util.Date to = toDate.getTime();

        String url = Session.instance.url + "account/notifications/filtered/" + accountId;

        NotificationsRequest request = new NotificationsRequest();
        request.setDateFrom(from);
        request.setDateTo(to);
        request.toString();


        ApiTask task = new ApiTask(url, true);
        task.setBody(request);
        // The cast goes through the raw TypeReference so the holder fits the field's Response<?>
        // type.
        task.typeRef = (TypeReference<Response<?>>) (TypeReference) new NotificationsResponseHolder();
        Session.instance.addDeviceInfo(task);
        task.listener = new BaseResponseHandler(NotificationsFragment.this) {
            @Override
            public void onSuccess(Object data) {
                ResponseNotifications response = (ResponseNotifications) data;

                // The search box is hidden when the range returned no notifications, since there
                // is nothing to filter.
                if (response.getNotifications().isEmpty())
                    searchInput.setVisibility(View.GONE);
                else
                    searchInput.setVisibility(View.VISIBLE);

                recyclerView.setEmptyState(response.getNotifications().isEmpty());
                adapter.fillData(response.getNotifications());
                // Stored after the adapter is filled; the search filter and onSaveInstanceState
                // both read this list.
                notifications = (ArrayList<Notification>) response.getNotifications();
            }
        };
        task.executeAsync();
    }
}
