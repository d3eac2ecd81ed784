/*
 * Shows activity items in a list, each row built from the item's data rows, and carries out the
 * actions those rows and items hold. The constructor and a successful reload both pair data rows
 * with the entry definitions of the same id in the response, and binding takes labels and styles
 * from those definitions. handleAction turns an action into a dialer, text message or web intent,
 * a fields dialog, or a reload through loadActivityItems. Both handleAction and the reload cast
 * the listener to SalesItemDetailsDialog.ActionDialogBridge and work on that bridge's dialog.
 */
package app.adapters;

import com.fasterxml.jackson.core.type.TypeReference;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import android.graphics.drawable.Drawable;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garsator.android.network.bean.Response;

import java.util.List;

import money.whish.android.R;
import money.whish.android.response.ActivityItemAPIActionResponse;
import money.whish.android.response.ActivityItemActionResponse;
import money.whish.android.response.ActivityItemDataResponse;
import money.whish.android.response.ActivityItemEntryResponse;
import money.whish.android.response.ActivityItemResponse;
import money.whish.android.response.ActivityItemStyleResponse;
import money.whish.android.response.ActivityItemsResponse;
import money.whish.android.response.SaleFieldsDialogFragment;

import app.http.ApiTask;
import app.location2.BaseLocationFragment;
import app.net.callback.ActivityItemsResponseHolder;
import app.net.callback.BaseResponseHandler;
import app.sales.activity.SalesItemDetailsDialog;
import app.session.Session;
import app.ui.payment.UiUtils;

public class ActivityItemsAdapter extends RecyclerView.Adapter {

	/**
	 * Receives an API action with its row position and holder. Any implementation must also be a
	 * SalesItemDetailsDialog.ActionDialogBridge, since handleAction and the reload cast the stored
	 * listener to that type.
	 */
	public interface ActionListener {
		void onActionPressed(ActivityItemAPIActionResponse action, int position, DetailsViewHolder holder);
	}

	/**
	 * Starts the intents of handleAction, gives the context for its toasts and owns the reload's
	 * response handler.
	 */
	public BaseLocationFragment fragment;
	public ActionListener listener;
	/**
	 * Source of the styles and entry definitions that binding looks up; items is its item list,
	 * and a reload replaces both together.
	 */
	public ActivityItemsResponse itemsResponse;
	public List<ActivityItemResponse> items;

	/**
	 * itemsResponse must have non-null item and entry lists, and each item a non-null entry list,
	 * or the linking loops throw.
	 */
	public ActivityItemsAdapter(ActivityItemsResponse itemsResponse, BaseLocationFragment fragment, ActionListener listener) {
		this.itemsResponse = itemsResponse;
		items = itemsResponse.getItems();

		// link each data row to its entry definition
		for (int i = 0; i < items.size(); i++) {
			for (int e = 0; e < items.get(i).getEntries().size(); e++) {
				ActivityItemDataResponse dataRes = items.get(i).getEntries().get(e);
				for (int j = 0; j < itemsResponse.getEntries().size(); j++) {
					if (dataRes.getEntryId() != null && itemsResponse.getEntries().get(j).getId() != null) {
						// Ids are compared as long values because == on two Long objects compares
						// references. A row with id 7 takes the first definition with id 7; a null
						// id on either side skips the pair, and a row with no match keeps its
						// entry as it was.
						if (dataRes.getEntryId().longValue() == itemsResponse.getEntries().get(j).getId().longValue()) {
							dataRes.setEntry(itemsResponse.getEntries().get(j));
							break;
						}
					}
				}
			}
		}

		this.fragment = fragment;
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_activity_list_item_details, parent, false);
		return new DetailsViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
		final DetailsViewHolder holder = (DetailsViewHolder) viewHolder;
		final ActivityItemResponse item = items.get(position);
		final List<ActivityItemDataResponse> entries = item.getEntries();

		// Requests the item's image by id into the icon, with the bundled icon set as the error
		// request.
		RequestBuilder<Drawable> iconRequest = Glide.with(holder.icon.getContext()).load(item.getImageId());
		iconRequest.error(Glide.with(holder.icon.getContext()).load(R.drawable.icon_whish));
		iconRequest.into(holder.icon);

		// Holders are reused, so the rows of the item bound before are removed before new ones are
		// added.
		holder.rowContainer.removeAllViewsInLayout();

		for (int i = 0; i < entries.size(); i++) {
			View rowView = LayoutInflater.from(holder.rowContainer.getContext())
					.inflate(R.layout.view_sale_item_details_entry, holder.rowContainer, false);
			ViewGroup parent = (ViewGroup) rowView.findViewById(R.id.parent);
			// The row's view id comes from the data row's id, which must be non-null or unboxing
			// throws.
			rowView.setId(entries.get(i).getId().intValue());
			final TextView label = (TextView) rowView.findViewById(R.id.label);
			final TextView value = (TextView) rowView.findViewById(R.id.value);
			final ActivityItemDataResponse dataItem = entries.get(i);
			final ActivityItemEntryResponse entry = dataItem.getEntry();
			// A null or empty value hides the value view, and that visibility later decides
			// whether a value style is applied.
			if (dataItem.getValue() != null && !dataItem.getValue().isEmpty()) {
				value.setVisibility(View.VISIBLE);
				value.setText(dataItem.getValue());
			} else {
				value.setVisibility(View.GONE);
			}
			// Posted, so it runs later on the UI thread, after this row has been added to the
			// container.
			value.post(new LabelLayoutRunnable(this, value, entry, parent, label));

			// Only the first action is attached, as the tag of the tapped view: the value view
			// when the value is non-null, otherwise the label.
			if (dataItem.getActions() != null && !dataItem.getActions().isEmpty()) {
				ActivityItemClickListener clickListener = new ActivityItemClickListener(this, dataItem, holder);
				if (dataItem.getValue() != null) {
					value.setTag(dataItem.getActions().get(0));
					value.setOnClickListener(clickListener);
				} else {
					label.setTag(dataItem.getActions().get(0));
					label.setOnClickListener(clickListener);
				}
			}
			// With no linked definition, the label keeps its inflated state and no style is
			// applied.
			if (entry != null) {
				// A label of only spaces counts as empty and hides the label view.
				if (entry.getLabel() != null && !entry.getLabel().trim().isEmpty()) {
					label.setVisibility(View.VISIBLE);
					label.setText(entry.getLabel());

					// The style id is looked up among the response's styles; with no match the
					// label keeps its default look.
					ActivityItemStyleResponse labelStyle = UiUtils.findStyleById(entry.getLabelViewStyleId(), itemsResponse.getStyles());
					if (labelStyle != null) {
						UiUtils.applyStyle(labelStyle, label, entry.getLabel(), false);
					} else {
						new StringBuilder("label style is null label = ").append(entry.getLabel())
								.append(" entry.getLabelViewStyleId() = ").append(entry.getLabelViewStyleId())
								.toString();
					}
				} else {
					label.setVisibility(View.GONE);
				}
				if (value.getVisibility() == View.VISIBLE) {
					ActivityItemStyleResponse valueStyle = UiUtils.findStyleById(entry.getValueViewStyleId(), itemsResponse.getStyles());
					if (valueStyle != null) {
						UiUtils.applyStyle(valueStyle, value, dataItem.getValue(), false);
					}
				}
			}

			// A row flagged not to show is still added, only hidden, so its id and views exist in
			// the container.
			if (dataItem.getView()) {
				rowView.setVisibility(View.VISIBLE);
			} else {
				rowView.setVisibility(View.GONE);
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			holder.rowContainer.addView(rowView, params);
		}

		// The more button appears only for items with at least one action, and its listener gets
		// the item and its data rows.
		if (item.getActions() != null && item.getActions().size() > 0) {
			holder.moreButton.setVisibility(View.VISIBLE);
			holder.moreButton.setOnClickListener(new ActivityItemMenuClickListener(this, holder, item, entries));
		} else {
			holder.moreButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Dispatches on the action type string, which must be non-null because a switch on a null
	 * string throws. A null action does nothing, and an unknown type shows a toast.
	 */
	public static void handleAction(final ActivityItemsAdapter adapter, ActivityItemActionResponse actionRes, final DetailsViewHolder holder) {
		String s = "handleAction action " + actionRes;

		if (actionRes != null)
			switch (actionRes.getType()) {

				case "api":
					// Any action typed api must be this subclass, or the cast throws.
					ActivityItemAPIActionResponse apiRes = (ActivityItemAPIActionResponse) actionRes;
					if (apiRes.getFields() != null && !apiRes.getFields().isEmpty()) {
						// When there are fields to fill, the holder and action are stored on the
						// bridge's dialog, and then the fields dialog opens in that dialog's child
						// fragment manager.
						SalesItemDetailsDialog.ActionDialogBridge bridge = (SalesItemDetailsDialog.ActionDialogBridge) adapter.listener;
						SalesItemDetailsDialog detailsDialog = bridge.dialog;
						detailsDialog.adapterCallback = holder;
						detailsDialog.action = apiRes;
						SaleFieldsDialogFragment.newInstance(apiRes.getFields(), apiRes.getSubmit(),
								apiRes.getTitle(), null).show(bridge.dialog.getChildFragmentManager(), "fields_dialog");
					} else {
						// Without fields, the action value is sent at once as the request of
						// loadActivityItems, with this row's holder for its spinner.
						adapter.loadActivityItems(holder, apiRes.getValue(), null);
					}
					break;
				case "sms":
					// Opens a text message to the value, with an empty body.
					Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + actionRes.getValue()));
					smsIntent.putExtra("sms_body", "");
					adapter.fragment.startActivity(smsIntent);
					break;
				case "call":
					// ACTION_DIAL fills the dialer with the number without placing the call; the
					// chooser is titled with the call_us string.
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					callIntent.setData(Uri.parse("tel:" + actionRes.getValue()));
					adapter.fragment.startActivity(Intent.createChooser(callIntent, adapter.fragment.getString(R.string.call_us)));
					break;
				case "link":
					// Parsing and starting are guarded, so a value no app can open shows the
					// unable_to_open_url toast instead of throwing.
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(actionRes.getValue()));
						adapter.fragment.startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(adapter.fragment.getActivity(), R.string.unable_to_open_url, Toast.LENGTH_SHORT).show();
					}
					break;
				case "whatsapp":
					try {
						// The value goes in as the phone query parameter of a fixed web address; a
						// failure to start is only printed.
						String url = "https://api.whatsapp.com/send?phone=" + actionRes.getValue();
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(url));
						adapter.fragment.startActivity(i);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					Toast.makeText(adapter.fragment.getActivity(), "action is not supported", Toast.LENGTH_SHORT).show();
			}
	}

	/**
	 * Sends action as the request of an ApiTask and replaces the list with the items that come
	 * back. With a holder, that row's spinner tracks the request and showProgress is off; with a
	 * null holder, showProgress is on. A dialog passed in is dismissed after a successful
	 * response.
	 */
	public void loadActivityItems(final DetailsViewHolder holder, String action, final DialogFragment dialog) {
		ApiTask apiTask = new ApiTask(action, false);
		apiTask.typeRef = (TypeReference) new ActivityItemsResponseHolder();
		Session.instance.addDeviceInfo(apiTask);
		BaseResponseHandler.CallbackOptions options = new BaseResponseHandler.CallbackOptions();
		options.showProgress = holder == null;
		apiTask.listener = new BaseResponseHandler<ActivityItemsResponse>(fragment, options) {
			@Override
			public void onSuccess(ActivityItemsResponse response) {
				// The new data goes to the adapter held by the bridge's dialog, which need not be
				// this adapter. A missing or empty item list dismisses that dialog instead.
				SalesItemDetailsDialog.ActionDialogBridge bridge = (SalesItemDetailsDialog.ActionDialogBridge) ActivityItemsAdapter.this.listener;
				if (response != null && response.getItems() != null && !response.getItems().isEmpty()) {
					ActivityItemsAdapter adapter = bridge.dialog.adapter;
					adapter.itemsResponse = response;
					adapter.items = response.getItems();
					// link each data row to its entry definition
					for (int i = 0; i < adapter.items.size(); i++) {
						for (int e = 0; e < adapter.items.get(i).getEntries().size(); e++) {
							ActivityItemDataResponse dataRes = adapter.items.get(i).getEntries().get(e);
							for (int j = 0; j < response.getEntries().size(); j++) {
								if (dataRes.getEntryId() != null && response.getEntries().get(j).getId() != null) {
									if (dataRes.getEntryId().longValue() == response.getEntries().get(j).getId().longValue()) {
										dataRes.setEntry(response.getEntries().get(j));
										break;
									}
								}
							}
						}
					}
					// Every row is redrawn because the whole item list was swapped.
					adapter.notifyDataSetChanged();
				} else {
					bridge.dialog.dismiss();
				}
				// Reached on both branches, so a passed fields dialog closes whether or not items
				// came back.
				if (dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			public void onError(ApiTask apiTask, Exception e) {
				// super runs first so the base error handling still happens, and then the row
				// spinner is hidden.
				super.onError(apiTask, e);
				if (holder != null) {
					holder.progress.setVisibility(View.GONE);
				}
			}

			@Override
			public void onStart(ApiTask apiTask) {
				super.onStart(apiTask);
				if (holder != null) {
					holder.progress.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onSuccess(ApiTask apiTask, Response response) {
				// This raw overload only hides the row spinner; the typed onSuccess above updates
				// the data.
				super.onSuccess(apiTask, response);
				if (holder != null) {
					holder.progress.setVisibility(View.GONE);
				}
			}
		};
		apiTask.executeAsync();
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows.
		return items == null ? 0 : items.size();
	}

	/**
	 * Caches the views of one item card, found once at creation so binding does not search the
	 * layout again.
	 */
	public static class DetailsViewHolder extends RecyclerView.ViewHolder {
		public ProgressBar progress;
		public ImageView icon;
		public LinearLayout rowContainer;
		public View line;
		public ImageView moreButton;

		public DetailsViewHolder(View itemView) {
			super(itemView);
			progress = (ProgressBar) itemView.findViewById(R.id.progress);
			icon = (ImageView) itemView.findViewById(R.id.icon);
			line = itemView.findViewById(R.id.line);
			rowContainer = (LinearLayout) itemView.findViewById(R.id.row_container_layout);
			moreButton = (ImageView) itemView.findViewById(R.id.more_button);
		}
	}
}
