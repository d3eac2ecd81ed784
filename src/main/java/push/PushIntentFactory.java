package push;

import android.content.Intent;

import java.util.Map;

/**
 * Turns the data of a push message (or the launch extras of a notification tap) into an Intent:
 * the "action" value becomes the action, a "link" alone means "action.open.link", a "reference"
 * alone means "actin.open.transaction"; every value is copied as a String extra.
 */
public class PushIntentFactory {

    public static Intent fromData(Map<String, String> data) {
        Intent intent = new Intent();
        String action = data.get("action");
        if (action == null && data.get("link") != null) {
            action = "action.open.link";
        } else if (action == null && data.get("reference") != null) {
            action = "actin.open.transaction";
        }
        if (action != null) {
            intent.setAction(action);
        }
        for (Map.Entry<String, String> entry : data.entrySet()) {
            if (entry.getValue() != null) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        return intent;
    }
}
