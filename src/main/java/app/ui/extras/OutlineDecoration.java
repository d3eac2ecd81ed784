package app.ui.extras;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces every item of a list or grid by the given dimension resource on all sides.
 */
public class OutlineDecoration extends RecyclerView.ItemDecoration {

    public final int dividerHeightResource;

    public OutlineDecoration(int dividerHeightResource) {
        this.dividerHeightResource = dividerHeightResource;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int size = parent.getContext().getResources().getDimensionPixelSize(dividerHeightResource);
        outRect.set(size, size, size, size);
    }
}
