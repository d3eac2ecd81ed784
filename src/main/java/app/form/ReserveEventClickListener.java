/*
 * Handles the confirm click of a seat-reservation dialog. It checks that name, phone and email
 * were entered. It then closes the dialog, hides the keyboard and hides the ticketing content.
 * Finally it posts a reserve request for the fragment's current seat retrieval id to the session
 * server and hands the reply to ReserveSeatsCallback together with the fragment.
 */
package app.form;

import com.fasterxml.jackson.core.type.TypeReference;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garsator.android.network.bean.Response;

import androidx.appcompat.app.AlertDialog;

import app.http.ApiTask;
import app.session.Session;
import app.ui.payment.UiUtils;

import app.util.StringUtils;

import money.whish.android.R;
import money.whish.android.request.ReserveEventRequest;

public class ReserveEventClickListener implements View.OnClickListener {
    public final TicketingFragment fragment;
    public final EditText nameField;
    public final EditText phoneField;
    public final EditText emailField;

    public final AlertDialog dialog;

    public ReserveEventClickListener(final TicketingFragment fragment, final EditText nameField, final EditText phoneField, final EditText emailField, final AlertDialog dialog) {
        this.fragment = fragment;
        this.nameField = nameField;
        this.phoneField = phoneField;
        this.emailField = emailField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        // If any field is empty, the dialog stays open and only a toast is shown, so the user can
        // correct the input.
        if (StringUtils.isEmpty(nameField) || StringUtils.isEmpty(phoneField) ||
                StringUtils.isEmpty(emailField)) {
            Toast.makeText(fragment.getContext(), R.string.missing_fields, Toast.LENGTH_SHORT).show();
        } else {
            dialog.dismiss();
            UiUtils.hideKeyboardForView(fragment.getActivity(), nameField);
            UiUtils.hideKeyboardForView(fragment.getActivity(), phoneField);
            // The quantity field belongs to the fragment rather than the dialog, but it may still
            // hold the keyboard.
            UiUtils.hideKeyboardForView(fragment.getActivity(), fragment.quantityField);
            UiUtils.hideKeyboardForView(fragment.getActivity(), emailField);

            final TicketingFragment ticketing = fragment;
            final String name = StringUtils.getText(nameField);
            final String phone = StringUtils.getText(phoneField);
            final String email = emailField.getText().toString().trim();
            // The content is hidden before the request starts and stays hidden while it runs.
            ticketing.setContentVisibility(View.GONE);
            // Ties the reservation to the seats from the fragment's earlier seat response;
            // seatResponse must be set before this click.
            final long retrievalId = ticketing.seatResponse.getRetrievalId();
            final ReserveEventRequest request = new ReserveEventRequest();
            request.setEmailAddress(email);
            request.setName(name);
            request.setPhoneNumber(phone);
            request.setRetrievalId(retrievalId);
            final String requestUrl = StringUtils.concat(new StringBuilder(), Session.instance.url, "sale/event/reserve");
            final ApiTask task = new ApiTask(requestUrl, true);
            task.setBody(request);
            task.typeRef = (TypeReference<Response<?>>) (TypeReference) new app.net.callback.ReserveSeatsCallback();
            // Device details are attached to the task before it is executed.
            Session.instance.addDeviceInfo(task);
            task.listener = new ReserveSeatsCallback(ticketing, ticketing);
            task.executeAsync();
        }
    }
}
