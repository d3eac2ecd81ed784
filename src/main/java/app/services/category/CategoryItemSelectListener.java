/*
 * Handles taps on the horizontal item strip of a category pager. When the tapped item's page has
 * content, the listener switches to that page; when the page is an empty-state page, it hands the
 * item to the host activity. It writes the pager fragment's public fields directly, so that
 * fragment's view must already be created. It also gates selection on the camera permission, and
 * prompts for it or explains it when the permission is missing.
 */
package app.services.category;

import android.content.pm.PackageManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import money.whish.android.R;
import money.whish.android.response.ItemResponse;

import app.adapters.ItemListAdapter3;
import app.form.EmptyStateFragment;
import app.form.MultiPageApplicationFragment;
import app.form.TransferFragment;
import app.form.ResultPagerFragment;
import app.session.Session;
import app.util.RequestFactory;

public class CategoryItemSelectListener implements ItemListAdapter3.ItemClickListener {

    public final CategoryPagerFragment host;

    public CategoryItemSelectListener(CategoryPagerFragment host)
    {
        this.host = host;
    }

    @Override
    public void onItemClick(final ItemResponse item, final int position) {
        // The target page is instantiated through the adapter only to test its type. An
        // empty-state page means the tap goes to the activity-level host instead of changing
        // pages.
        if (!(host.pagerAdapter.instantiateItem(host.pager , position ) instanceof EmptyStateFragment)) {
            host.position = position;
            host.itemRecycler.scrollToPosition(position);
            // reset the inputs of the page being left
            try {
                // getCurrentItem still returns the old page here because setCurrentItem runs only
                // afterwards, so the reset reaches the page being left.
                Fragment fragment = (Fragment) host.pagerAdapter.instantiateItem(host.pager, host.pager.getCurrentItem());
                if (fragment instanceof ResultPagerFragment) {
                    ((ResultPagerFragment) fragment).resetChildFragment();
                } else if (fragment instanceof TransferFragment) {
                    TransferFragment transferFragment = (TransferFragment) fragment;
                    EditText firstInput = transferFragment.phoneNumberInput;
                    if (firstInput != null) {
                        firstInput.setText("");
                    }
                    EditText secondInput = transferFragment.amountInput;
                    if (secondInput != null) {
                        secondInput.setText("");
                    }
                } else if (fragment instanceof MultiPageApplicationFragment) {
                    ((MultiPageApplicationFragment) fragment).resetFlow();
                }
            } catch (Exception e) {
                // A failure while resetting is printed and swallowed, so the page switch below
                // still happens.
                e.printStackTrace();
            }
            host.pager.setCurrentItem(position);
            host.showBanner(item);
            host.itemAdapter.notifyDataSetChanged();
        } else
            host.host.handleClickEvent(item);
    }

    @Override
    public boolean isSelectionEnabled() {
        // Returns true only when the camera permission is granted. Otherwise it returns false
        // after one of two things: asking for the permission with request code 1, when the session
        // allows another request, or showing an explanatory message.
        if (ContextCompat.checkSelfPermission(host.callbacks, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)  {
            return true;
        } else {
            if (Session.instance.shouldRequestCamera()) {
                host.requestPermissions(new String[]{android.Manifest.permission.CAMERA},
                        1);
                // Each prompt is counted in the session right after the request is made.
                Session.instance.incrementCameraRequests();
            } else {
                RequestFactory.showMessage(host.getActivity(), R.string.camera_permission_message);
            }
            return false;
        }
    }
}
