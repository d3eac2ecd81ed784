/*
 * Responds to a switch change. When the switch is tagged as a "printer" item, it stores the state
 * under "show button print" and, when turned on, passes the item to the parent adapter's listener;
 * any other item sets the user toggle in ServerConfig.
 */
package app.adapters;

import android.widget.CompoundButton;

import app.prefs.PrinterSettings;
import app.prefs.ServerConfig;
import money.whish.android.response.ItemResponse;

public class PrinterToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final ExpandedMenuAdapter parent;
    public final ItemResponse item;

    public PrinterToggleListener(ExpandedMenuAdapter parent, ItemResponse item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The type comes from the button's tag, not from the item field, so the tag must be an
        // ItemResponse.
        if(((ItemResponse) buttonView.getTag()).getType().equals("printer")){
            // commit writes the preference before the call returns.
            PrinterSettings.instance.getPrefs().edit().putBoolean("show button print",isChecked).commit();
            if(isChecked){
                parent.listener.handleClickEvent(item);
            }
        }else{
            ServerConfig.instance.setUserToggle(isChecked);
        }


    }
}
