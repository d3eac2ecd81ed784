/*
 * Click handler for seat-type views: stores the clicked view's tag as the owner's selected seat
 * type and moves the highlight, setting the previous zone's price to dark grey normal text and the
 * clicked zone's price to bold black.
 */
package app.form;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import money.whish.android.R;
import money.whish.android.response.ResponseEventSeatType;

public class SeatClickListener implements View.OnClickListener {
	public final TicketingFragment owner;

	public SeatClickListener(TicketingFragment owner) {

		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.selectedSeatType = (ResponseEventSeatType) v.getTag();
		// Null on the first click, when there is no earlier zone to restore.
		if (owner.selectedZone != null) {
			TextView n = owner.selectedZone.findViewById(R.id.price);
			n.setTextColor(owner.getResources().getColor(R.color.grey_dark));
			n.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		}
		owner.selectedZone = v;
		TextView n = v.findViewById(R.id.price);
		n.setTextColor(owner.getResources().getColor(R.color.black));
		n.setTypeface(Typeface.DEFAULT_BOLD);
	}
}
