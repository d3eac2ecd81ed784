/*
 * Holds one PhoneDetailFragment and flips its type popup on each tap, so the same control both
 * opens and closes the list.
 */
package app.form;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Toggles PhoneDetailFragment's type popup under typesDropdown; does nothing while the popup is
 * null.
 */
public class TypesDropdownListener implements View.OnClickListener {

    public final PhoneDetailFragment fragment;

    public TypesDropdownListener(PhoneDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        PopupWindow typesPopup = fragment.typesPopup;
        // Taps made before the fragment sets typesPopup have no effect.
        if (typesPopup != null) {
            if (typesPopup.isShowing()) {
                fragment.typesPopup.dismiss();
            } else {
                fragment.typesPopup.showAsDropDown(fragment.typesDropdown);
            }
        }
    }
}
