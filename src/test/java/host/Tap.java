package host;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** Finds what a screen shows and taps it as a user would. */
public final class Tap {
    private Tap() {
    }

    /** The first shown view under root that shows the text. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row that shows the text (the nearest clickable view around it), after laying the screen out. */
    public static void text(Activity activity, String text) throws InterruptedException {
        Start.settle(activity, 3);
        if (find(activity.getWindow().getDecorView(), text) == null) {
            scrollDown(activity.getWindow().getDecorView());
            Start.settle(activity, 3);
        }
        text(activity, activity.getWindow().getDecorView(), text);
    }

    /** Scrolls every list on the screen to its end, as a user looking for a row further down. */
    public static void scrollDown(View root) {
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() != null) {
            ((RecyclerView) root).scrollToPosition(((RecyclerView) root).getAdapter().getItemCount() - 1);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) scrollDown(((ViewGroup) root).getChildAt(i));
        }
    }

    /** The same within one part of the screen (a fragment's view, a dialog's window). */
    public static void text(Activity activity, View root, String text) throws InterruptedException {
        View view = find(root, text);
        if (view == null) throw new AssertionError("no view shows " + text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        Start.settle(activity, 3);
    }
}
