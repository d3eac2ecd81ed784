/*
 * Handles a tap on the submit button. It checks that a payment option is chosen and the delivery
 * fields are filled. It then either opens the credit card screen or hands the finished request to
 * the dialog's listener. It reads everything through the LayoutReadyListener it is given: the
 * dialog's fields, the scroll view, the root view and the list of ordered items. A failed check
 * scrolls the form and shows a toast or field errors, and nothing is sent.
 */
package app.picker.dialog;

import app.http.ApiTask;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.util.RequestFactory;
import app.session.Session;
import app.ui.payment.UiUtils;
import app.util.StringUtils;

import money.whish.android.R;
import money.whish.android.activity.PayWithCreditCardActivity;
import money.whish.android.request.WholesaleItemDeliveryRequest;
import money.whish.android.response.PhoneOption;

public class SubmitClickListener implements View.OnClickListener {

    public final LayoutReadyListener layoutListener;

    public SubmitClickListener(LayoutReadyListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    public void onClick(View v) {
        // A fresh request is built on every tap. The credit card result handled in the dialog's
        // onActivityResult later adds price and card to this same object.
        layoutListener.dialog.deliveryRequest = new WholesaleItemDeliveryRequest();
        // No tag means no payment option has been selected yet, so the user is told to choose one.
        if (layoutListener.dialog.submitButton.getTag() == null) {
            layoutListener.scrollView.fullScroll(120 + 10);
            Toast.makeText(layoutListener.dialog.submitButton.getContext(), R.string.choose_payment_option, Toast.LENGTH_SHORT).show();
        } else if (!StringUtils.isEmpty(layoutListener.dialog.fullNameField) && !StringUtils.isEmpty(layoutListener.dialog.address1Field) && (!StringUtils.isEmpty(layoutListener.dialog.address2Field) || layoutListener.dialog.address2Optional) && !StringUtils.isEmpty(layoutListener.dialog.phoneField)) {
            layoutListener.dialog.fullNameField.setError(null);
            layoutListener.dialog.phoneField.setError(null);
            layoutListener.dialog.address2Field.setError(null);
            layoutListener.dialog.address1Field.setError(null);
            //all good, we can proceed
            layoutListener.dialog.deliveryRequest.setLatitude(Session.instance.lastLatitude == null ? 0 : Session.instance.lastLatitude);
            layoutListener.dialog.deliveryRequest.setLongitude(Session.instance.lastLongitude == null ? 0 : Session.instance.lastLongitude);
            layoutListener.dialog.deliveryRequest.setAddress1(layoutListener.dialog.address1Field.getText().toString());
            layoutListener.dialog.deliveryRequest.setAddress2(layoutListener.dialog.address2Field.getText().toString());
            layoutListener.dialog.deliveryRequest.setPhone(layoutListener.dialog.phoneField.getText().toString());
            layoutListener.dialog.deliveryRequest.setName(layoutListener.dialog.fullNameField.getText().toString());
            layoutListener.dialog.deliveryRequest.setItems(layoutListener.items);
            // The tag holds the PhoneOption chosen in the options list or preselected when only
            // one option exists.
            PhoneOption object = (PhoneOption) v.getTag();
            layoutListener.dialog.deliveryRequest.setPaymentOptionId(object.getId());
            UiUtils.hideKeyboardForView(layoutListener.rootView.getContext(), layoutListener.rootView);
            // The option id is trimmed before comparing, so an id with surrounding spaces still
            // counts as the card option.
            if ("creditcard".equals(((PhoneOption) layoutListener.dialog.submitButton.getTag()).getId().trim())) {
                WholesaleFieldsDialog dialog = layoutListener.dialog;
                ApiTask request = RequestFactory.createWholesaleTask();
                request.setBody(dialog.deliveryRequest);
                Intent intent = new Intent(dialog.getActivity(), PayWithCreditCardActivity.class);
                intent.putExtra("request", request);
                intent.putExtra("image", dialog.response.getIcon());
                intent.putExtra("imageUrl", dialog.response.getIconUrl());
                intent.putExtra("label", dialog.response.getLabel());
                // Request code 2 is the value the dialog's onActivityResult checks before
                // finishing the order with the card result.
                dialog.startActivityForResult(intent, 2);
            } else {
                // Any option other than card completes at once: the dialog closes and the listener
                // receives the request.
                layoutListener.dialog.dismiss();
                layoutListener.dialog.listener.onOrderSubmitted(layoutListener.dialog.deliveryRequest, layoutListener.dialog);
            }

        } else {
            layoutListener.scrollView.fullScroll(120 + 10);
            // one or all are empty
            if (StringUtils.isEmpty(layoutListener.dialog.fullNameField)) {
                layoutListener.dialog.fullNameField.setError(layoutListener.dialog.getString(R.string.error_name));
            }
            if (StringUtils.isEmpty(layoutListener.dialog.address1Field)) {
                layoutListener.dialog.address1Field.setError(layoutListener.dialog.getString(R.string.error_address1));
            }
            if (StringUtils.isEmpty(layoutListener.dialog.address2Field) && !layoutListener.dialog.address2Optional) {
                layoutListener.dialog.address2Field.setError(layoutListener.dialog.getString(R.string.error_address2));
            }
            if (StringUtils.isEmpty(layoutListener.dialog.phoneField)) {
                layoutListener.dialog.phoneField.setError(layoutListener.dialog.getString(R.string.error_phone));
            }
        }
    }
}
