/*
 * Shows a month-by-month targets report for one transaction. The transaction id comes from the
 * fragment arguments, and the shown month starts at the current calendar month. Arrow buttons step
 * the month back or forward, and each step issues a new request. loadTargets posts the year and
 * month to a per-transaction endpoint. On success it fills the date heading, the list adapter and
 * the total row from the response.
 */
package app.form;

import com.fasterxml.jackson.core.type.TypeReference;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.TargetsAdapter;
import app.http.ApiTask;
import app.location2.BaseLocationFragment;
import app.net.callback.BaseResponseHandler;
import app.net.callback.ResponseTargetsHolder;
import app.session.Session;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import money.whish.android.R;
import money.whish.android.request.TopupHistoryRequest;
import money.whish.android.response.ResponseTargetsNew;

public class TargetsFragment extends BaseLocationFragment {

	public int year;

	/**
	 * Held 1-based, so 1 is January, as sent in the request. Calendar's 0-based month is shifted
	 * up when set and shifted back when the month name is looked up.
	 */
	public int month;

	public RecyclerView recyclerView;

	public TextView dateLabel;
	public TextView totalLabel;
	public TextView totalValue;

	public TargetsAdapter adapter = null;

	public String transactionId;

	@Override
	public int getLayoutResource(final Bundle savedInstanceState) {
		return R.layout.fragment_targets_new;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must exist and carry "id"; that value becomes the last path segment of the
		// request URL.
		transactionId = getArguments().getString("id");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		recyclerView = view.findViewById(R.id.recycler);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);

		dateLabel = view.findViewById(R.id.dateLabel);
		totalLabel = view.findViewById(R.id.totallabel);
		totalValue = view.findViewById(R.id.totalval);

		final Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH) + 1;

		RelativeLayout left = view.findViewById(R.id.btnLeftArrow);
		RelativeLayout right = view.findViewById(R.id.btnRightArrow);

		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stepping back from January wraps to December of the previous year.
				if (month == 1) {
					month = 12;
					year--;
				} else {
					month--;
				}
				loadTargets();
			}
		});

		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stepping forward from December wraps to January of the next year.
				if (month == 12) {
					month = 1;
					year++;
				} else {
					month++;
				}
				loadTargets();
			}
		});

		loadTargets();
	}

	public final void loadTargets() {
		TopupHistoryRequest req = new TopupHistoryRequest();
		req.setYear(year);
		req.setMonth(month);

		// Captures the requested month so that a response arriving after the user has moved to
		// another month can be recognized and dropped.
		final int reqYear = year;
		final int reqMonth = month;

		String URL = Session.instance.url + "transaction/targets/" + transactionId;

		ApiTask task = new ApiTask(URL, true);
		task.setBody(req);
		task.typeRef = (TypeReference) new ResponseTargetsHolder();
		Session.instance.addDeviceInfo(task);

		task.listener = new BaseResponseHandler(this) {
			@Override
			public void onSuccess(Object response) {
				if (reqYear != year || reqMonth != month) {
					return;
				}
				ResponseTargetsNew result = (ResponseTargetsNew) response;
				// Month names use US English or Lebanese Arabic symbols depending on the session
				// language. month-1 turns the 1-based month into the 0-based array index; for
				// example, month 3 picks index 2.
				String month_name = new DateFormatSymbols(
					Session.instance.isEnglish() ? Locale.US : new Locale("ar", "LB"))
					.getMonths()[month-1];
				dateLabel.setText(month_name + " " + year);
				// Each successful response gets a fresh adapter rather than updating the previous
				// one.
				adapter = new TargetsAdapter(result, recyclerView);
				recyclerView.setAdapter(adapter);

				totalLabel.setText(result.getHeader().getLabel());
				totalValue.setText(result.getHeader().getText());
			}
		};

		// The call does not block; views change only inside onSuccess, and only for the month
		// still selected.
		task.executeAsync();
	}
}
