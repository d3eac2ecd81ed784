package app.form;

import app.http.ApiTask;
import app.util.RequestFactory;
import app.ui.payment.UiUtils;
import money.whish.android.response.AccountSessionSummaryResponse;

/**
 * Confirmation of a session delete: ends the session on the server; DeleteSessionCallback then
 * removes its row from the owner's list.
 */
public class AccountSessionsCallbacks implements UiUtils.ConfirmListener {
    public final AccountSessionsFragment owner;
    public final AccountSessionSummaryResponse session;

    public AccountSessionsCallbacks(AccountSessionsFragment owner, AccountSessionSummaryResponse session) {
        this.owner = owner;
        this.session = session;
    }

    @Override
    public void onClick(boolean cancelled) {
        // The positive button reports false.
        if (cancelled) {
            return;
        }
        ApiTask task = RequestFactory.logoutRequest(session.getSessionId());
        task.listener = new DeleteSessionCallback(this, owner, session);
        task.executeAsync();
    }
}
