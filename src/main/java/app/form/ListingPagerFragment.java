/*
 * Shows items as a horizontal strip above a pager of item detail pages and keeps the strip's
 * highlight and scroll position in step with the shown page. newInstance passes the items and
 * image flag through the arguments, and onCreate reads them back. The listener comes from the host
 * activity or the parent fragment. In non-English sessions the pager runs over a reversed copy
 * while the strip keeps the original order, so pager positions are mirrored with size - 1 -
 * position. On view creation the pager opens on the listener's selected item, matched by id, and
 * then asks the listener to reset that selection.
 */
package app.form;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import money.whish.android.R;
import money.whish.android.response.ItemResponse;
import money.whish.android.widget.RtlLinearLayouttManager;

import app.adapters.CategoryAdapter;
import app.location2.BaseLocationFragment;
import app.session.Session;

public class ListingPagerFragment extends BaseLocationFragment implements ItemDetailFragment.ItemDetailCallback {

  public RecyclerView recycler;
  public ViewPager pager;
  /**
   * Must be non-null by onViewCreated, which copies it, so the fragment relies on being created
   * through newInstance.
   */
  public List<ItemResponse> items;
  public ListingListener listener;
  public boolean showImages = true;

  /**
   * The cast requires the passed list to be Serializable at runtime; otherwise it throws
   * ClassCastException.
   */
  public static ListingPagerFragment newInstance(List<ItemResponse> items, boolean showImages) {

    ListingPagerFragment fragment = new ListingPagerFragment();
    Bundle args = new Bundle();
    args.putBoolean("showimages", showImages);
    args.putSerializable("items", (Serializable) items);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public int getLayoutResource(Bundle savedInstance) {
    return R.layout.frag_listing;
  }

  @Override
  public void onFinished() {
    // A finished item page is reported to the listener as a location denial.
    listener.onLocationDenied();
  }

  /**
   * If neither the activity nor the parent implements ListingListener, listener stays null, and
   * onViewCreated dereferences it.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof ListingListener) {
      listener = (ListingListener) context;
    } else if (getParentFragment() instanceof ListingListener) {
      listener = (ListingListener) getParentFragment();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      items = (List<ItemResponse>) getArguments().getSerializable("items");
      showImages = getArguments().getBoolean("showimages");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  /**
   * Holds the strip index, in original item order, of the page last selected. In English sessions
   * this equals the pager position.
   */
  public int currentPage = 0;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    pager = view.findViewById(R.id.pager);
    recycler = view.findViewById(R.id.recycler);
    RtlLinearLayouttManager manager = new RtlLinearLayouttManager(getContext(), RecyclerView.HORIZONTAL, false);
    // Mirrors the strip's layout direction for non-English sessions.
    manager.rtl = !Session.instance.isEnglish();
    recycler.setLayoutManager(manager);
    // Reversing a copy leaves items in original order for the strip adapter and the English pager.
    final List<ItemResponse> itemsDouble = new ArrayList<>(items);
    if (!Session.instance.isEnglish()) {
      Collections.reverse(itemsDouble);
    }
    recycler.setAdapter(new CategoryAdapter(items, showImages, new CarouselAdapter.CarouselHolder(this, items)));
    if (Session.instance.isEnglish()) {
      // Only the visible detail page is resumed; neighbouring pages the adapter keeps stay in a
      // lower lifecycle state.
      pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        @Override
        public int getCount() {
          if (items == null) return 0;
          return items.size();
        }

        @Override
        public Fragment getItem(int i) {
          ItemResponse item = items.get(i);
          Fragment f = new ItemDetailFragment();
          Bundle b = new Bundle();
          b.putSerializable("item", item);
          f.setArguments(b);
          return f;
        }
      });
      pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
          // currentPage still holds the page being left at this point, so that page is refreshed
          // before currentPage moves to the new position.
          ItemDetailFragment f = (ItemDetailFragment) pager.getAdapter().instantiateItem(pager, currentPage);
          if (f != null) f.refreshChild();
          currentPage = position;
          ((CategoryAdapter) recycler.getAdapter()).selectedPosition = position;
          recycler.smoothScrollToPosition(position);
          recycler.getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
      });
      // With no id match the pager stays put and the selection is not reset.
      if (listener.getSelectedItem2() != null) {
        for (int i = 0; i < items.size(); i++) {
          if (listener.getSelectedItem2().getId().equals(items.get(i).getId())) {
            pager.setCurrentItem(i, true);
            listener.onSelectionReset();
            break;
          }
        }
      } else {
        pager.setCurrentItem(0, true);
      }
    } else {
      // right-to-left: pages run over the reversed list, positions are mirrored for the strip
      pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        @Override
        public int getCount() {
          return itemsDouble.size();
        }

        @Override
        public Fragment getItem(int i) {
          ItemResponse item = itemsDouble.get(i);
          Fragment f = new ItemDetailFragment();
          Bundle b = new Bundle();
          b.putSerializable("item", item);
          f.setArguments(b);
          return f;
        }
      });
      pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
          // Converts the stored strip index back to a pager position; with 5 items and currentPage
          // 1 this refreshes pager page 3.
          ItemDetailFragment f = (ItemDetailFragment) pager.getAdapter().instantiateItem(pager, itemsDouble.size() - 1 - currentPage);
          if (f != null) f.refreshChild();
          // With 5 items, pager position 4 maps to strip index 0, the first item in original
          // order.
          currentPage = itemsDouble.size() - 1 - position;
          ((CategoryAdapter) recycler.getAdapter()).selectedPosition = itemsDouble.size() - 1 - position;
          recycler.smoothScrollToPosition(itemsDouble.size() - 1 - position);
          recycler.getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
      });
      if (listener.getSelectedItem2() != null) {
        for (int i = 0; i < itemsDouble.size(); i++) {
          if (listener.getSelectedItem2().getId().equals(itemsDouble.get(i).getId())) {
            // ViewPager does not report a page selection when asked for the page already shown, so
            // the strip is synced by hand in that case.
            if (i == pager.getCurrentItem()) {
              currentPage = itemsDouble.size() - 1 - i;
              ((CategoryAdapter) recycler.getAdapter()).selectedPosition = currentPage;
              recycler.smoothScrollToPosition(currentPage);
              recycler.getAdapter().notifyDataSetChanged();
            }
            pager.setCurrentItem(i, true);
            listener.onSelectionReset();
            break;
          }
        }
      } else {
        // Pager page size - 1 is the first item in original order, so the list opens at its start.
        pager.setCurrentItem(itemsDouble.size() - 1, true);
      }
    }
  }

  /**
   * Host contract. getSelectedItem2 returns the item to open first or null, and onSelectionReset
   * is called once that item has been shown.
   */
  public interface ListingListener {
    void onLocationDenied();

    void onSelectionReset();

    ItemResponse getSelectedItem2();
  }


}
