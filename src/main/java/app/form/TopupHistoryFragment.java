/*
 * Shows one month of topups for the account id passed in the arguments, with one grid cell per day
 * and the month's total. The arrows move month, year and monthOffset together, then loadHistory
 * requests that month. A reply is shown only if the month has not changed since it was sent.
 * showHistories sorts the entries, fills days without topups with zero entries and hands the whole
 * month to the adapter.
 */
package app.form;

import androidx.core.content.ContextCompat;

import com.fasterxml.jackson.core.type.TypeReference;

import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsator.android.network.bean.Response;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import money.whish.android.R;
import money.whish.android.request.TopupHistoryRequest;
import money.whish.android.response.TopupHistories;
import money.whish.android.response.TopupHistory;
import money.whish.android.widget.CustomRecylerView;
import money.whish.android.widget.RtlGridLayoutManager;

import app.adapters.TopupHistoryAdapter;
import app.location2.BaseLocationFragment;
import app.net.callback.BaseResponseHandler;
import app.net.callback.TopupHistoriesType;
import app.session.Session;
import app.ui.extras.DividerDecoration;
import app.http.ApiTask;
import app.ui.payment.UiUtils;

public class TopupHistoryFragment  extends BaseLocationFragment {

    public CustomRecylerView recyclerView;
    public TopupHistoryAdapter adapter;

    public TopupHistories history;
    public String id;
    public TextView total;
    /**
     * 1-based (1 to 12), unlike Calendar.MONTH; showHistories picks the month name at index month
     * - 1.
     */
    public int month;
    public int year;
    public TextView dateLabel;
    /**
     * Counts arrow steps away from the current month. It is saved with month and year, so the
     * day count still matches them after recreation.
     */
    public int monthOffset = 0;

    @Override public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.fragment_topup_history;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present and must carry "id", or this line fails.
        id = getArguments().getString("id");

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("history")) {
                history = (TopupHistories) savedInstanceState.getSerializable("history");
            }
            month = savedInstanceState.getInt("month");
            year = savedInstanceState.getInt("year");
            monthOffset = savedInstanceState.getInt("monthOffset");
        }
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (history != null) {
            outState.putSerializable("history", history);
        }
        outState.putInt("month", month);
        outState.putInt("year", year);
        outState.putInt("monthOffset", monthOffset);
    }

@Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ImageView leftArrow = (ImageView) view.findViewById(R.id.imageView);
    leftArrow.setColorFilter(ContextCompat.getColor(getContext(),R.color.pink), android.graphics.PorterDuff.Mode.MULTIPLY);
    ImageView rightArrow = (ImageView) view.findViewById(R.id.imageView2);
    rightArrow.setColorFilter(ContextCompat.getColor(getContext(),R.color.pink), android.graphics.PorterDuff.Mode.MULTIPLY);
    total = (TextView) view.findViewById(R.id.total);

    Calendar calendar = Calendar.getInstance();
    // Only a fresh start takes the current year and month; after recreation the restored values
    // are kept. For example, in January Calendar.MONTH is 0, so month becomes 1.
    if (savedInstanceState == null) {
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH)+1;
    }

    adapter = new TopupHistoryAdapter(this);

    // The recycler view is looked up in the activity, not in this fragment's view.
    recyclerView = (CustomRecylerView) getActivity().findViewById(R.id.recyclerView);
    dateLabel = (TextView) view.findViewById(R.id.dateLabel);

    // A restored history is redrawn without a request; otherwise the month is fetched. The adapter
    // already exists here, so showHistories can fill it before it is attached.
    if (savedInstanceState != null && history != null) {
        showHistories();
    } else {
        loadHistory();
    }

    recyclerView.setAdapter(adapter);

    // Small screens get three columns and all others four. The grid runs right to left when the
    // session is not English.
    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(getContext(), 3);
        layoutManager.rtl = !Session.instance.isEnglish();
        recyclerView.setLayoutManager(layoutManager);
    } else {
        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(getContext(), 4);
        layoutManager.rtl = !Session.instance.isEnglish();
        recyclerView.setLayoutManager(layoutManager);
    }
    recyclerView.addItemDecoration(new DividerDecoration(getContext()));

    view.findViewById(R.id.btnLeftArrow).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
            // Stepping back from January wraps to December of the previous year. For example,
            // month 1 of year Y becomes month 12 of Y - 1, and the offset drops by one.
            monthOffset--;
            if (month == 1) {
                month = 12;
                year--;
            } else {
                month--;
            }
            loadHistory();
        }
    });
    view.findViewById(R.id.btnRightArrow).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
            // Stepping forward from December wraps to January of the next year, and the offset
            // rises by one.
            monthOffset++;
            if (month == 12) {
                month = 1;
                year++;
            } else {
                month++;
            }
            loadHistory();
        }
    });
}

    /**
     * Posts year and month to the topups endpoint for this id. The requested month and year are
     * captured, so a late reply for a month the user has already left is dropped. For example,
     * after two quick arrow presses only the second reply is shown.
     */
    public final void loadHistory() {
        TopupHistoryRequest tR = new TopupHistoryRequest();
        tR.setYear(year);
        tR.setMonth(month);
        final int reqYear = year;
        final int reqMonth = month;
        ApiTask apiTask = new ApiTask(Session.instance.url + "transaction/topups/" + id, true);
        apiTask.setBody(tR);

        apiTask.typeRef = (TypeReference<Response<?>>) (TypeReference) new TopupHistoriesType();
        Session.instance.addDeviceInfo(apiTask);

        apiTask.listener = new BaseResponseHandler(this) {
            @Override public void onSuccess(Object result) {
                // The month label also changes only when showHistories runs, so it keeps the old
                // month until the matching reply arrives.
                if (reqYear != year || reqMonth != month) {
                    return;
                }
                history = (TopupHistories) result;
                showHistories();
            }
        };

        apiTask.executeAsync();
    }

    public final void showHistories() {
        // The month name uses US English or Arabic (Lebanon) by session language. The label is set
        // even when there is no history yet.
        String header = new StringBuilder().append(new DateFormatSymbols(Session.instance.isEnglish() ? Locale.US : new Locale("ar", "LB")).getMonths()[month - 1])
                                           .append(" ").append(year).toString();
        dateLabel.setText(header);

        if (history == null) {
            return;
        }

        // The empty state follows the server's list, even though the padded list passed to the
        // adapter always has a cell per day.
        recyclerView.setEmptyState(history.getHistories().isEmpty());

        total.setText(UiUtils.formatAmount(Double.valueOf(history.getTopupTotal())));

        TopupHistoryAdapter recieptAdapter = adapter;

        List<TopupHistory> histories = (List<TopupHistory>) history.getHistories();

        // Sorts the server's list in place. If two entries share a day, the later one in sorted
        // order wins in the map below.
        Collections.sort(histories, new TopupDayComparator(this));

        // fill in the days of the month that have no topups
        ArrayList<TopupHistory> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // The day count comes from today's date moved by monthOffset, not from month and year, so
        // all three must change together. For example, an offset of -1 in March gives February's
        // 28 or 29 days.
        calendar.add(Calendar.MONTH, monthOffset);
        int maxDay = calendar.getActualMaximum(Calendar.DATE);
        HashMap<Integer, TopupHistory> map = new HashMap<Integer, TopupHistory>();
        for (TopupHistory topupHistory : histories) {
            map.put(topupHistory.getDay(), topupHistory);
        }
        // Produces exactly maxDay entries for days 1 to maxDay. A missing day gets count 0 and
        // credit 0.0, and server entries outside that range are left out.
        for (int i = 1; i <= maxDay; i++) {
            if (map.get(i) == null) {
                TopupHistory temp = new TopupHistory();
                temp.setCount(0L);
                temp.setDay(i);
                temp.setCredit(0.0);

                list.add(temp);
            } else {
                list.add(map.get(i));
            }
        }

        recieptAdapter.setHistory(list);

    }
}
