/*
 * Clears the session's category registry when the category header is tapped, but only if the host
 * activity's canProceed check allows it.
 */
package app.services.category;

import android.view.View;

import app.session.Session;

public class ClearOnClickListener implements View.OnClickListener {

    public final CategoryPagerFragment host;

    public ClearOnClickListener(CategoryPagerFragment host)
    {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        boolean canProceed = host.host.canProceed();
        if (!canProceed) {
            return;
        }
        Session.instance.categories.clear();

    }
}
