/*
 * Shows a fixed row of four PIN dots that fill from the left. The constructor reads the empty and
 * full dot images from the attribute set declared for PinCodeRoundView, falling back to built-in
 * drawables. It then inflates the four-dot layout into this view, collects the four ImageViews in
 * order and draws them empty. updateDots repaints every dot for the typed length, and the drawable
 * setters affect only later updateDots calls.
 */
package money.whish.android.lock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import money.whish.android.R;


public class PinCodeRoundViewFour extends RelativeLayout {
    public int currentLength;
    public List<ImageView> dots;
    public Drawable emptyDotDrawable;
    public Drawable fullDotDrawable;
    public Context context;

    public PinCodeRoundViewFour(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;

        // In the layout editor, or without attributes, the constructor returns before inflating
        // and dots stays null, so updateDots would fail on such an instance.
        if (attrs == null || isInEditMode()) {
            return;
        }

        // Uses the same attribute set as PinCodeRoundView, so the same XML attributes style both
        // views.
        TypedArray a = this.context.getTheme().obtainStyledAttributes(attrs, R.styleable.PinCodeRoundView, 0, 0);

        emptyDotDrawable = a.getDrawable(R.styleable.PinCodeRoundView_pin_empty_dot);
        if (emptyDotDrawable == null) {
            emptyDotDrawable = getResources().getDrawable(R.drawable.pin_code_round_empty);
        }

        fullDotDrawable = a.getDrawable(R.styleable.PinCodeRoundView_pin_full_dot);
        if (fullDotDrawable == null) {
            fullDotDrawable = getResources().getDrawable(R.drawable.pin_code_round_full);
        }
        a.recycle();

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this view as root returns this view, so the cast holds.
        final RelativeLayout rootView = (PinCodeRoundViewFour) inflater
                .inflate(R.layout.view_round_pincode_4, this);

        dots = new ArrayList();

        dots.add((ImageView) rootView.findViewById(R.id.pin_code_round1));
        dots.add((ImageView) rootView.findViewById(R.id.pin_code_round2));
        dots.add((ImageView) rootView.findViewById(R.id.pin_code_round3));
        dots.add((ImageView) rootView.findViewById(R.id.pin_code_round4));

        updateDots(0);
    }

    /**
     * With four dots, length 2 fills indices 0 and 1 and empties 2 and 3. A length of 4 or more
     * fills all, 0 or less fills none, and currentLength stores the length as passed.
     */
    public void updateDots(int length) {
        currentLength = length;
        for (int i = 0; i < dots.size(); i++) {
            if (length - 1 >= i) {
                dots.get(i).setImageDrawable(fullDotDrawable);
            } else {
                dots.get(i).setImageDrawable(emptyDotDrawable);
            }
        }
    }

    public int getCurrentLength() {
        return currentLength;
    }

    public void setEmptyDotDrawable(Drawable emptyDotDrawable) {
        this.emptyDotDrawable = emptyDotDrawable;
    }

    public void setFullDotDrawable(Drawable fullDotDrawable) {
        this.fullDotDrawable = fullDotDrawable;
    }

    /**
     * Looks the resource up once here; the new image shows only after the next updateDots.
     */
    public void setEmptyDotDrawable(int dotId) {
        emptyDotDrawable = getResources().getDrawable(dotId);
    }

    public void setFullDotDrawable(int dotId) {
        fullDotDrawable = getResources().getDrawable(dotId);
    }
}
