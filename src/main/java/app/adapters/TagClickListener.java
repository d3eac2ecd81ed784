/*
 * Passes a tap on to the adapter's onClick, handing it the view stored in the tapped view's tag in
 * place of the tapped view.
 */
package app.adapters;

import android.view.View;

public class TagClickListener implements View.OnClickListener {

    public final SessionInfoAdapter adapter;

    public TagClickListener(SessionInfoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.onClick((View) v.getTag());
    }
}
