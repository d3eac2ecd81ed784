/*
 * Handles a tap on a category row. It stores the row as the adapter's selection, scrolls the
 * carousel pager to the matching page, and then starts the child load of the fragment on that
 * page. The adapter's listener must be a CarouselAdapter.CarouselHolder.
 */
package app.adapters;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import app.form.CarouselAdapter;
import app.form.ItemDetailFragment;
import app.session.Session;

public class CategoryClickListener implements View.OnClickListener {
    public final CategoryAdapter adapter;
    public final CategoryAdapter.CategoryViewHolder holder;

    public CategoryClickListener(CategoryAdapter adapter, CategoryAdapter.CategoryViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int currentItem = holder.getAdapterPosition();
        adapter.selectedPosition = currentItem;
        CarouselAdapter.CarouselHolder carouselHolder = (CarouselAdapter.CarouselHolder) adapter.listener;
        // Non-English sessions use reversed page order. With 5 items, tapping position 1 moves to
        // page 5 - 1 - 1 = 3, while English moves to page 1.
        carouselHolder.carousel.pager.setCurrentItem(Session.instance.isEnglish() ? adapter.selectedPosition : carouselHolder.items.size() - 1 - adapter.selectedPosition, true);
        // The fragment at the current page must be an ItemDetailFragment.
        ItemDetailFragment list = (ItemDetailFragment) ((PagerAdapter) carouselHolder.carousel.pager.getAdapter()).instantiateItem(carouselHolder.carousel.pager, carouselHolder.carousel.pager.getCurrentItem());
        // pending is set before startChild is called. Any exception thrown by startChild is
        // printed and swallowed, so the tap itself never fails.
        list.pending = true;
        try {
            list.startChild();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
