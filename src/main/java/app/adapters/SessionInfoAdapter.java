/*
 * Binds account session rows: each row's details are built as label and value pairs and laid out
 * into the row's info container. The logo shows on the row whose session id matches the current
 * session. Delete taps go through TagClickListener, which passes the row's root view to onClick,
 * and onClick hands it on to the base Adapter.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garsator.android.network.bean.Pair;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import money.whish.android.R;
import money.whish.android.adapters.utils.Adapter;
import money.whish.android.adapters.utils.VoucherFactory;
import money.whish.android.response.AccountSessionSummaryResponse;

import app.form.AccountSessionsFragment;
import app.session.Session;
import app.ui.payment.UiUtils;

/**
 * Lists the account's sessions. Each row shows session details and a delete button, and the
 * session this device uses is marked with the logo. The screen supplies OnClick, which gets the
 * row's session when its delete button is tapped.
 */
public abstract class SessionInfoAdapter extends Adapter {

	/**
	 * English locale keeps the year-month-day digits the same on any device language.
	 */
	public DateFormat dateFormat;

	public SessionInfoAdapter(AccountSessionsFragment fragment) {
		super(fragment.getActivity());
		dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
	}

	public class SessionInfoViewHolder extends RecyclerView.ViewHolder {
		public LinearLayout info;
		public View logo;
		public View deleteButton;

		public SessionInfoViewHolder(View itemView) {
			super(itemView);
			info = (LinearLayout) itemView.findViewById(R.id.info);
			logo = itemView.findViewById(R.id.logo);

			deleteButton = itemView.findViewById(R.id.buttondelete);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_session_info_row, parent, false);
		SessionInfoViewHolder holder = new SessionInfoViewHolder(view);
		// The row's root view is stored as the delete button's tag, so TagClickListener passes the
		// whole row, not the button, to onClick. It is set once at creation because a row's root
		// does not change on rebind.
		holder.deleteButton.setTag(view);
		holder.deleteButton.setOnClickListener(new TagClickListener(this));
		return holder;
	}

	@Override
	public void onClick(View view) {
		recyclerView.getChildAdapterPosition(view);
		super.onClick(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		SessionInfoViewHolder holder = (SessionInfoViewHolder) viewHolder;
		AccountSessionSummaryResponse rowData = (AccountSessionSummaryResponse) data.get(position);

		// The session count is only a capacity hint; at most six pairs are added.
		List<Pair> info = new ArrayList<>(data.size());
		// Appending an empty string turns the id into text, and gives "null" for a missing id.
		info.add(new Pair(context.getString(R.string.session_id), rowData.getSessionId() + ""));
		// The start date pair is left out when there is no creation date, so rows have five or six
		// pairs.
		if(rowData.getCreationDate() != null)
			info.add(new Pair(context.getString(R.string.start_date), dateFormat.format(rowData.getCreationDate())));
		info.add(new Pair(context.getString(R.string.version), rowData.getVersion()));
		info.add(new Pair(context.getString(R.string.brand), rowData.getBrand()));
		info.add(new Pair(context.getString(R.string.model), rowData.getModel()));
		// The last pair shows the session's sum over the last seven days, formatted as an amount.
		info.add(new Pair(context.getString(R.string.last7days), UiUtils.formatAmount(rowData.getSum())));

		// Rebuilds the info container from the pairs on every bind.
		VoucherFactory.generateLinearLayout(holder.info, context, info);
		// mark the session this device is using
		if (rowData.getSessionId() != null && Session.instance.sessionId.equals(rowData.getSessionId().toString())) {
			holder.logo.setVisibility(View.VISIBLE);
		} else {
			holder.logo.setVisibility(View.GONE);
		}
	}

}
