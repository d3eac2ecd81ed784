/*
 * Shows the text of a document's status in a tooltip anchored to the long-pressed view, which a
 * touch dismisses.
 */
package app.adapters;

import android.view.View;

import app.view.tooltip.PopupTooltip;

public class StatusLongClickListener implements View.OnLongClickListener
{
	private final DocumentAdapter.DocumentViewHolder holder;
	private final DocumentAdapter adapter;
	
	public StatusLongClickListener(DocumentAdapter adapter, DocumentAdapter.DocumentViewHolder holder){
		this.adapter = adapter;
		this.holder = holder;
	}
	
	@Override
	public boolean onLongClick(View view)
	{
		// The long press is reported as handled in every case, including a holder with no
		// position, where no tooltip is shown.
		final int position = holder.getAdapterPosition();
		if (position < 0)
			return true;
		final PopupTooltip tooltip;
		(tooltip = new PopupTooltip(view.getContext())).anchor = view;
		tooltip.text = adapter.visibleDocuments.get(position).getStatus().getText();
		tooltip.gravity = 48;
		tooltip.backgroundColor = -3355444;
		tooltip.dismissOnTouch = true;
		tooltip.build().show();
		return true;
	}

}
