/*
 * Handles the reply to a next-page request: refreshes the balance, reports the sent request to the
 * listener, then either passes new fields on for display or, when the reply has no fields and no
 * next page, copies its URL into the response data and submits again, which now takes the
 * final-submit path.
 */
package app.form;

import money.whish.android.response.ApplicationResponseData;

import app.net.callback.BaseResponseHandler;
import app.session.Session;

public class FormSubmitSuccessCallback extends BaseResponseHandler {
    public final FormSubmitRunnable runnable;

    public FormSubmitSuccessCallback(FormSubmitRunnable runnable, BaseLayoutFragment host) {
        super(host);
        this.runnable = runnable;
    }

    @Override
    public void onSuccess(Object _data) {
        ApplicationResponseData data = (ApplicationResponseData) _data;
        Session.instance.requestBalanceRefresh();

        this.runnable.fragment.listener.onSubmitRequest(
                this.runnable.fragment.submissionRequest
        );

        // A reply with no fields that still has a next page does nothing further.
        if (data.getFields() != null) {
            this.runnable.fragment.listener.onDataUpdated(data);
        } else if (!data.isHasNextPage()) {
            this.runnable.fragment.responseData.setHasNextPage(data.isHasNextPage());
            this.runnable.fragment.responseData.setUrl(data.getUrl());
            this.runnable.fragment.submitApplication();
        }
    }
}
