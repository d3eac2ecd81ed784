/*
 * Called with the option the user tapped in a spinner list.
 */
package app.widgets;

public interface SpinnerOptionListener {
    void onSpinnerOptionClicked( Object obj);
}
