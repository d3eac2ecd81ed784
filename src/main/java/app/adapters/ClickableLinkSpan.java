/*
 * Click span for a URL shown in a sold-item row. A tap passes the stored URL to the adapter
 * listener's onSecretClick, and the text is drawn in the blue_0064c3 colour with no underline.
 */
package app.adapters;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import money.whish.android.R;

public class ClickableLinkSpan extends ClickableSpan {

    public final String url;
    public final SoldItemsAdapter.SoldItemViewHolder holder;
    public final SoldItemsAdapter owner;

    public ClickableLinkSpan(SoldItemsAdapter soldItemsAdapter, String url, SoldItemsAdapter.SoldItemViewHolder holder) {
        owner = soldItemsAdapter;
        this.url = url;
        this.holder = holder;
    }

    @Override
    public void onClick(View widget) {
        this.owner.listener.onSecretClick(this.url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the default link colour and underline first; the next two calls then
        // override both.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(holder.urlText.getContext().getResources().getColor(R.color.blue_0064c3));
    }

}
