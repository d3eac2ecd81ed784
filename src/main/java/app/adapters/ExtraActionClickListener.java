/*
 * Runs one extra action when its row is tapped, choosing what to do from the action's type string.
 * Most branches build an Intent, start it from the dialog, and then close the dialog through
 * ExtraActionsDialog.dismissAndNotify. The "url", "copy" and "api" branches do their own work and
 * return early. The owning adapter's listener must be an ExtraActionsFragmentHolder, and each type
 * is cast to its matching response subclass.
 */
package app.adapters;

import app.util.RequestFactory;
import androidx.core.app.ShareCompat;

import com.fasterxml.jackson.core.type.TypeReference;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garsator.android.network.bean.ExtraAction;
import com.garsator.android.network.bean.Response;
import com.garsator.android.network.bean.ResponseExtraEmail;
import com.garsator.android.network.bean.ResponseExtraImage;
import com.garsator.android.network.bean.ResponseExtraShare;
import com.garsator.android.network.bean.ResponseExtraSms;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import money.whish.android.R;
import money.whish.android.activity.ImagesActivity;
import app.http.ApiTask;
import app.net.callback.BaseResponseHandler;
import app.net.callback.VoidResponseCallback;
import app.session.Session;
import app.ui.extras.DismissCallback;
import app.ui.extras.ExtraActionsDialog;
import app.ui.extras.ExtraActionsDialog.ExtraActionsFragmentHolder;

public class ExtraActionClickListener implements View.OnClickListener {

    public final ExtraActionAdapter owner;

    public ExtraActionClickListener(ExtraActionAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ExtraActionAdapter.ExtraActionListener listener = this.owner.listener;

        // The action that ExtraActionAdapter.onBindViewHolder stored as the view tag.
        final ExtraAction value = (ExtraAction) view.getTag();
        ExtraActionsFragmentHolder holder = (ExtraActionsFragmentHolder) listener;

        // Inactive actions show a toast and do nothing else; the dialog stays open.
        if (!value.isActive()) {
            Toast.makeText(holder.dialog.getContext(), R.string.whatsapp_not_installed, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = null;
        String type = value.getType();
        switch (type) {
            // "whatsapp" and "sms" share ResponseExtraSms. Both need a text and a recipient;
            // without either, the tap does nothing and the dialog stays open.
            case "whatsapp":
            case "sms":
                ResponseExtraSms extraSms = (ResponseExtraSms) value;
                String shareText = extraSms.getText();
                String to = extraSms.getTo();
                if (shareText != null && to != null) {
                    String text = null;
                    try {
                        // Only the messaging link uses the encoded text. The SMS body is passed
                        // raw as an extra, and if encoding fails the link falls back to the raw
                        // text.
                        text = URLEncoder.encode(shareText, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (value.getType().equals("sms")) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + to));
                        intent.putExtra("sms_body", shareText);
                    } else {
                        String url = "whatsapp://send?phone=" + to + "&text=" + (text != null ? text : shareText);
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                    }
                    break;
                } else {
                    return;
                }
            case "url":
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(((ResponseExtraShare) value).getText()));
                // If no app can open the URL, the error is caught and shown as a toast. The dialog
                // is dismissed either way.
                try {
                    holder.dialog.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(holder.dialog.getContext(), R.string.unable_to_open_url, Toast.LENGTH_SHORT).show();
                }
                ExtraActionsDialog.dismissAndNotify(holder.dialog);
                return;
            case "copy":
                // Copies the text to the clipboard and closes the dialog without starting any
                // activity.
                RequestFactory.copyToClipboard(((ResponseExtraShare) value).getText(), holder.anchor.getContext());
                ExtraActionsDialog.dismissAndNotify(holder.dialog);
                return;
            case "email":
                ResponseExtraEmail email = (ResponseExtraEmail) value;
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email.getTo()));
                intent.putExtra(Intent.EXTRA_SUBJECT, email.getSubject());
                intent.putExtra(Intent.EXTRA_TEXT, email.getText());
                // The mail intent is wrapped in a chooser titled with the action's button text.
                intent = Intent.createChooser(intent, email.getButton());
                break;

            case "api":
                String url = ((ResponseExtraShare) value).getText();
                ApiTask task = new ApiTask(url, true);
                task.setBody("");
                // The double cast through the raw TypeReference lets a VoidResponseCallback fill
                // the typed field. The call sends an empty body, and device info is added before
                // it runs.
                task.typeRef = (TypeReference<Response<?>>) (TypeReference) new VoidResponseCallback();
                Session.instance.addDeviceInfo(task);
                // This branch does not call dismissAndNotify itself; the task's listener is a
                // DismissCallback built from the holder and the host activity.
                task.listener = new DismissCallback(holder, ((BaseResponseHandler) holder.dialog.listener).getHostActivity());
                task.executeAsync();
                return;
            case "image":
                // Opens ImagesActivity with a one-image list, sharing turned on, and the action's
                // notification id.
                intent = new Intent(holder.dialog.getActivity(), ImagesActivity.class);
                ArrayList<String> images = new ArrayList<>();
                ResponseExtraImage responseExtraImage = (ResponseExtraImage) value;
                images.add(responseExtraImage.getText());
                intent.putExtra("images", images);
                intent.putExtra("share", true);
                intent.putExtra("notificationId", responseExtraImage.getNotificationId());
                intent.putExtra("id", false);
                break;
            default:
                // Any other type is shared as plain text through a chooser, but only if it is a
                // ResponseExtraShare. Otherwise the tap does nothing.
                if (value instanceof ResponseExtraShare) {
                    FragmentActivity activity = holder.dialog.getActivity();
                    ShareCompat.IntentBuilder builder = new ShareCompat.IntentBuilder(activity);
                    builder.setChooserTitle(((ResponseExtraShare) value).getButton());
                    builder.setType("text/plain");
                    builder.setText(((ResponseExtraShare) value).getText());
                    intent = builder.createChooserIntent();
                } else {
                    return;
                }
                break;
        }

        // Reached only by the branches that set intent: sms, whatsapp, email, image, and the share
        // default.
        holder.dialog.startActivity(intent);
        ExtraActionsDialog.dismissAndNotify(holder.dialog);

    }
}
