package app.ui.core;

import money.whish.android.R;

/**
 * Attribute sets of the app's custom views, in the index order their constructors read.
 */
public class Styleable {

    /** [0] fill color, [1] stroke width. */
    public static final int[] CIRCLE_BUTTON = R.styleable.CircleButton;

    /** [0] preferred (maximum) height. */
    public static final int[] NESTED_RECYCLER_VIEW = R.styleable.NestedRecyclerView;
}
