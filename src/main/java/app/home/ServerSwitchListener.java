/*
 * Reacts to the server switch being toggled by the user. It acts only when the new position moves
 * away from the side the switch response marks as current. If the response has a confirmation text
 * for this server's id, a confirm dialog decides whether to switch or to put the toggle back.
 * Otherwise it switches straight away.
 */
package app.home;

import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import money.whish.android.R;
import money.whish.android.response.ServerInfoResponse;
import money.whish.android.response.ServerInfoSwitchResponse;

import app.ui.payment.UiUtils;

/**
 * Server switch click listener
 */
public class ServerSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final MainMenuActivity activity;
    public final ServerInfoSwitchResponse switchResponse;
    public final ServerInfoResponse response;

    public ServerSwitchListener(MainMenuActivity activity, ServerInfoSwitchResponse switchResponse, ServerInfoResponse response) {
        this.activity = activity;
        this.switchResponse = switchResponse;
        this.response = response;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
        // Programmatic changes are ignored because the view is not pressed, and this includes the
        // revert to the previous position below.
        if (!buttonView.isPressed()) {
            return;
        }
        // Proceeds only when isChecked differs from isRight. For example, with isRight true,
        // unchecking gives false == !true and proceeds, while checking does nothing.
        if (isChecked == !switchResponse.isRight()) {
            if (switchResponse.getDialogs() != null && switchResponse.getDialogs().containsKey(response.getId())) {
                // The dialog text is looked up by the server's id in the response's dialogs map.
                UiUtils.showConfirmDialog(null, (String) switchResponse.getDialogs().get(response.getId()), activity.getString(R.string.cancel), activity.getString(R.string.ok), activity, new UiUtils.ConfirmListener() {
                    @Override
                    public void onClick(boolean action) {
                        if (!action) {
                            // apply the switch
                            activity.switchServer(null, response.getId(), !((SwitchCompat) activity.findViewById(R.id.toggle)).isChecked());
                        } else {
                            // reset switch to previous position
                            buttonView.setChecked(!isChecked);
                        }
                    }
                });
            } else {
                // apply the switch
                activity.switchServer(null, response.getId(), !((SwitchCompat) activity.findViewById(R.id.toggle)).isChecked());
            }
        }
    }
}
