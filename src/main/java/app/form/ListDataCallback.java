/*
 * On a successful response, casts the payload to a List, stores it as the fragment's voided items
 * and has that fragment refresh.
 */
package app.form;

import app.net.callback.BaseResponseHandler;

import java.util.List;

public class ListDataCallback extends BaseResponseHandler {
	public final VoidedItemsFragment presenter;

	public ListDataCallback(VoidedItemsFragment presenter, BaseLayoutFragment host) {
		super(host);
		this.presenter = presenter;
	}

	@Override
	public void onSuccess(Object data) {
		List generated = (List) data;
		presenter.voidedItems = generated;
		presenter.refreshItems();
	}
}
