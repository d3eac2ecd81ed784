package app.form;

import java.util.List;

import app.adapters.CategoryAdapter;
import money.whish.android.response.ItemResponse;

/**
 * Links the category strip of a ListingPagerFragment to its pager: the strip's listener is a
 * CarouselHolder, through which a tapped category moves the pager (CategoryClickListener).
 */
public class CarouselAdapter {

    public static class CarouselHolder implements CategoryAdapter.CategoryListener {
        public final ListingPagerFragment carousel;
        public final List<ItemResponse> items;

        public CarouselHolder(ListingPagerFragment carousel, List<ItemResponse> items) {
            this.carousel = carousel;
            this.items = items;
        }
    }
}
