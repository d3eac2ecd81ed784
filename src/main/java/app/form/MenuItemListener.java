/*
 * Sends a field's popup menu choice to its fragment's media picker: "take" starts a capture and
 * "upload" starts picking, both with 1. It returns false.
 */
package app.form;

import android.view.MenuItem;
import android.widget.PopupMenu;

import money.whish.android.R;

public class MenuItemListener implements PopupMenu.OnMenuItemClickListener {
  public final FieldListener holder;

  public MenuItemListener(FieldListener fieldHolder) {
    this.holder = fieldHolder;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    if (item.getItemId() == R.id.action_take) {
      holder.fragment.mediaPicker.captureMedia(1);
    } else if (item.getItemId() == R.id.action_upload) {
      holder.fragment.mediaPicker.pickMedia(1);
    }
    return false;
  }
}
