/*
 * Shows a row of PIN dots that fill from the left as digits are typed. The constructor reads the
 * empty and full dot images from XML attributes, falling back to built-in drawables, and inflates
 * one of two layouts into this view. It then collects the dot ImageViews in order and draws them
 * all empty. Callers report the typed length through updateDots, which repaints every dot. The
 * drawable setters only store a value, and setForPincode changes nothing already built, because
 * the layout and dot count are chosen only in the constructor.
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


public class PinCodeRoundView extends RelativeLayout {
    public int currentLength;
    public List<ImageView> dots;
    public Drawable emptyDotDrawable;
    public Drawable fullDotDrawable;
    public Context context;
    /**
     * Read only in the constructor, where it picks the layout and decides whether dots five and
     * six are collected.
     */
    public boolean forPincode = false;

    public PinCodeRoundView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;

        // Without attributes, or in the layout editor, nothing is inflated: dots and both
        // drawables stay null, so updateDots must not be called on such an instance.
        if (attrs == null || isInEditMode()) {
            return;
        }

        TypedArray a = this.context.getTheme().obtainStyledAttributes(attrs, R.styleable.PinCodeRoundView, 0, 0);

        emptyDotDrawable = a.getDrawable(R.styleable.PinCodeRoundView_pin_empty_dot);
        if (emptyDotDrawable == null) {
            emptyDotDrawable = getResources().getDrawable(R.drawable.pin_code_round_empty);
        }

        fullDotDrawable = a.getDrawable(R.styleable.PinCodeRoundView_pin_full_dot);
        if (fullDotDrawable == null) {
            fullDotDrawable = getResources().getDrawable(R.drawable.pin_code_round_full);
        }
        // Recycled only after both drawables have been read; the TypedArray must not be used
        // afterward.
        a.recycle();

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this view as root attaches the layout to it and returns this view, which
        // is why the cast holds and findViewById finds the dots.
        final RelativeLayout rootView = (PinCodeRoundView) inflater
                .inflate(forPincode ? R.layout.view_round_pincode_4 : R.layout.view_round_pin_code, this);

        dots = new ArrayList();

        // Order matters: the dot at list index i is filled once the length exceeds i.
        dots.add((ImageView) rootView.findViewById(R.id.pin_code_round1));
        dots.add((ImageView) rootView.findViewById(R.id.pin_code_round2));
        dots.add((ImageView) rootView.findViewById(R.id.pin_code_round3));
        dots.add((ImageView) rootView.findViewById(R.id.pin_code_round4));
        if (!forPincode) {
            dots.add((ImageView) rootView.findViewById(R.id.pin_code_round5));
            dots.add((ImageView) rootView.findViewById(R.id.pin_code_round6));
        }

        updateDots(0);
    }

    /**
     * Dot i gets the full image when i is below length; for example, length 3 with six dots fills
     * indices 0–2 and empties 3–5. Zero or a negative length fills none, a length above the dot
     * count fills all, and currentLength keeps the value unclamped.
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

    /**
     * The new image is used only from the next updateDots call; dots already drawn keep their
     * current image.
     */
    public void setEmptyDotDrawable(Drawable emptyDotDrawable) {
        this.emptyDotDrawable = emptyDotDrawable;
    }

    public void setForPincode(boolean forPincode) {
        this.forPincode = forPincode;
    }

    public void setFullDotDrawable(Drawable fullDotDrawable) {
        this.fullDotDrawable = fullDotDrawable;
    }

    public void setEmptyDotDrawable(int dotId) {
        emptyDotDrawable = getResources().getDrawable(dotId);
    }

    public void setFullDotDrawable(int dotId) {
        fullDotDrawable = getResources().getDrawable(dotId);
    }
}
