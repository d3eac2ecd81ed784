/*
 * Callbacks for tapping and long-pressing an ItemResponse and for removing the pin code or all
 * entries.
 */
package money.whish.android.adapters.utils;

import money.whish.android.response.ItemResponse;

public interface MenuListenerNew {
    void handleClickEvent(ItemResponse book);

    void onLongClickListener(ItemResponse book);

    void onRemovePinCode();

    void removeAll();

}
