package host;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.robolectric.Robolectric;

import app.home.MainMenuActivity;
import money.whish.android.response.CategoryResponseData;
import money.whish.android.response.ItemResponse;

/** What one part of a screen shows: a shown fragment of a class, a tap on a text inside one view (a pane or a dialog). */
public final class Shown {
    private Shown() {
    }

    /** The first resumed fragment of the class, searched through every child fragment manager. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            T found = fragment(activity.getSupportFragmentManager(), type);
            if (found != null && found.getView() != null) return found;
            Start.settle(activity, 1);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isResumed()) return type.cast(f);
            T found = f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** The menu's item with the label, at any depth. */
    public static ItemResponse item(java.util.List<ItemResponse> items, String label) {
        for (ItemResponse item : items) {
            if (label.equals(item.getLabel())) return item;
            if (item.getData() instanceof CategoryResponseData) {
                ItemResponse found = item(((CategoryResponseData) item.getData()).getItems(), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the menu item as the main menu does for an item it is handed, and builds the screen that it starts. */
    public static FragmentActivity open(MainMenuActivity menu, String label) throws Exception {
        ItemResponse item = item(menu.getItems2(), label);
        assertNotNull("menu item " + label, item);
        menu.handleClickEvent(item);
        Intent next = Start.waitForNext(menu);
        assertNotNull("the item opens a screen", next);
        FragmentActivity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(FragmentActivity.class), next).setup().get();
        Start.settle(screen, 5);
        return screen;
    }

    /** Taps the text inside root (its nearest clickable view), then lets the replies land. */
    public static void tap(Activity activity, View root, String text) throws InterruptedException {
        View view = Tap.find(root, text);
        for (int i = 0; view == null && i < 50; i++) {
            Start.settle(activity, 1);
            view = Tap.find(root, text);
        }
        assertNotNull("shown: " + text, view);
        while (!view.hasOnClickListeners() && !view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        Start.settle(activity, 10);
    }
}
