package lock.res.attrs;

import money.whish.android.R;

/**
 * Attribute sets of the PIN views, in the index order their constructors read.
 */
public class Styleables {

    /** [0] empty dot drawable, [1] full dot drawable. */
    public static final int[] PIN_CODE_ROUND_VIEW = R.styleable.PinCodeRoundView;
}
