/*
 * Handles the Yes button of the purchase confirmation dialog by resending the request. It copies
 * the task and applies the price and confirmation values that the server sent in the stored
 * response's extras. The copy runs with the original listener, so the same handler receives the
 * new result. Only requests whose body is a sale request are resent.
 */
package app.net.callback;

import android.content.DialogInterface;

import app.http.ApiTask;

import java.util.HashMap;

import money.whish.android.request.RequestBaseSale;
import money.whish.android.request.WholesaleItemDeliveryRequest;
import money.whish.android.request.WholesaleItemRequestData;

public class RetryClickListener implements DialogInterface.OnClickListener {
    public final BaseResponseHandler handler;
    public final ApiTask task;

    public RetryClickListener(BaseResponseHandler handler, ApiTask task) {
        this.handler = handler;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The copy is given the original body and type reference, so it sends the same request and
        // parses the answer the same way.
        ApiTask cloneTask = task.clone();
        cloneTask.setBody(task.getBody());
        cloneTask.typeRef = task.typeRef;
        if (cloneTask.getBody() instanceof RequestBaseSale) {
            boolean found = false;
            if (handler.response != null && handler.response.getExtra() != null) {
                // A single price applies to the whole sale; it is read through toString and parsed
                // as a long, so an extra of 500 becomes 500L.
                if (handler.response.getExtra().containsKey("price") || handler.response.getExtra().containsKey("prices")) {
                    // make sure to attach the current price in the request
                    if (handler.response.getExtra().containsKey("price")) {
                        ((RequestBaseSale) cloneTask.getBody()).setPrice(Long.valueOf(handler.response.getExtra().get("price").toString()));
                    } else {
                        // A prices map keyed by item id as text applies only to wholesale delivery
                        // requests. With prices {"12": "500"}, item 12 gets price 500 and item 13
                        // keeps its own price.
                        if (cloneTask.getBody() instanceof WholesaleItemDeliveryRequest) {
                            HashMap<String, String> prices =
                                    (HashMap<String, String>) handler.response.getExtra().get("prices");
                            WholesaleItemDeliveryRequest r = (WholesaleItemDeliveryRequest) cloneTask.getBody();
                            for (int i = 0; i < r.getItems().size(); i++) {
                                WholesaleItemRequestData item = r.getItems().get(i);
                                if (prices.containsKey(item.getId() + ""))
                                    item.setPrice(Long.parseLong(prices.get(item.getId() + "")));
                            }
                        }
                    }
                }

                // A confirmation value from the server is copied into the request; when there is
                // none, the request is marked with "server" below.
                if (handler.response.getExtra().containsKey("confirmation")) {
                    ((RequestBaseSale) cloneTask.getBody()).setConfirmation(
                            (String) handler.response.getExtra().get("confirmation"));
                    found = true;
                }
            }
            if (!found)
                ((RequestBaseSale) cloneTask.getBody()).setConfirmation("server");
            // Keeping the original listener sends the retried result back to the same handler.
            cloneTask.listener = task.listener;
            cloneTask.executeAsync();
        }
    }
}
