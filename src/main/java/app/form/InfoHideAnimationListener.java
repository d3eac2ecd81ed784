/*
 * Finishes hiding the voucher info panel: when the hide animation ends, the panel is removed from
 * layout and the toggle button shows the info icon again.
 */
package app.form;

import android.view.View;
import android.view.animation.Animation;

import money.whish.android.R;

public class InfoHideAnimationListener implements Animation.AnimationListener {
    public final VoucherItemFragment host;

    public InfoHideAnimationListener(final VoucherItemFragment host) {
        this.host = host;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // GONE rather than INVISIBLE, so the panel stops taking space once hidden.
        host.infoPanel.setVisibility(View.GONE);
        host.infoButton.setImageResource(R.drawable.ic_info);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }

}
