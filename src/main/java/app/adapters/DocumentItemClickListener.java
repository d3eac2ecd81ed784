/*
 * Forwards a row click to the DocumentAdapter's listener with the clicked document, its position,
 * the whole visible list and the adapter's enabled flag.
 */
package app.adapters;

import android.view.View;

import money.whish.android.response.BaseDocument;

public class DocumentItemClickListener implements View.OnClickListener
{
	private final DocumentAdapter adapter;
	private final DocumentAdapter.DocumentViewHolder holder;
	
	public DocumentItemClickListener(DocumentAdapter adapter, DocumentAdapter.DocumentViewHolder holder){
		this.adapter = adapter;
		this.holder = holder;
	}
	
	@Override
	public void onClick(View view)
	{
		// A negative position means the holder is not bound to an item at the moment, for example
		// during removal, so the click is dropped.
		if (holder.getAdapterPosition() < 0)
			return;
		BaseDocument document = adapter.visibleDocuments.get(holder.getAdapterPosition());
		adapter.listener.onClick(document, holder.getAdapterPosition(), adapter.visibleDocuments, adapter.enabled);
	}

}
