/*
 * Network response handler that, once a session delete request succeeds, removes that session from
 * the presenter owner's session list; the response body is ignored.
 */
package app.form;

import money.whish.android.response.AccountSessionSummaryResponse;

import app.net.callback.BaseResponseHandler;

public class DeleteSessionCallback extends BaseResponseHandler {

    public final AccountSessionsCallbacks presenter;
    public final AccountSessionSummaryResponse session;

    public DeleteSessionCallback(AccountSessionsCallbacks presenter, BaseLayoutFragment host, AccountSessionSummaryResponse session) {
        super(host);
        this.presenter = presenter;
        this.session = session;
    }

    @Override
    public void onSuccess(Object response) {
        presenter.owner.sessions.delete(session);
    }
}
