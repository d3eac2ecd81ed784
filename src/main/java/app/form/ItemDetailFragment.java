/*
 * Shows the item passed in the "item" argument in one of two ways: as a single embedded child
 * screen, or as a two-column listing. onCreate fills items with that one item or, for a category,
 * with the category's items. When there is exactly one item and createChildFragment knows its
 * type, onViewCreated places the child in fl_container and shows an optional banner; otherwise it
 * hides the container and lists the items with a ListingAdapter whose clicks launch activities.
 * The QR result, a denied location, and a successful verification result each end by calling
 * onFinished on the host that onAttach stored and onDetach clears. refreshChild and startChild let
 * the host reset or prime whichever child is showing.
 */
package app.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsator.android.network.bean.ResponseQR;

import java.util.ArrayList;
import java.util.List;

import app.QrFragment;
import app.adapters.ListingAdapter;
import app.location2.BaseLocationFragment;
import app.session.Session;
import app.ui.payment.UiUtils;
import app.map.MapFragment;
import money.whish.android.R;
import money.whish.android.activity.AccountDetailsAcivityNew;
import money.whish.android.activity.GeneralTypeActivity;
import money.whish.android.activity.PaymentActivity;
import money.whish.android.activity.PhonesActivity;
import money.whish.android.activity.VoucherActivity;
import money.whish.android.response.ApplicationResponseOld;
import money.whish.android.response.CategoryResponseData;
import money.whish.android.response.CategoryResponseOld;
import money.whish.android.response.DynamicApplicationResponse;
import money.whish.android.response.ItemResponse;
import money.whish.android.response.PhoneResponse;
import money.whish.android.response.ResponseGeneral;
import money.whish.android.response.ResponseMapItem;
import money.whish.android.response.TransferResponse;
import money.whish.android.response.VoucherResponse;
import money.whish.android.response.WholeSaleResponse;
import money.whish.android.widget.RtlGridLayoutManager;

public class ItemDetailFragment extends BaseLocationFragment implements TransferFragment.TransferFragmentListener, MultiPageApplicationFragment.ApplicationListener, WholesaleFragment.WholesaleCallback, ResultPagerFragment.PaneListener, MapFragment.MapFragmentDelegate, QrFragment.QrListener {

  /**
   * Set in onAttach from the activity or the parent fragment, and null after onDetach. The
   * onFinished calls below assume the fragment is attached.
   */
  public ItemDetailCallback listener;
  /**
   * Holds either the single argument item or a category's items. Only index 0 is used in child
   * mode.
   */
  public List<ItemResponse> items = new ArrayList<>();
  public RecyclerView recyclerView;
  public ViewGroup banner;

  /**
   * Non-null only in listing mode; startChild uses that to tell the two modes apart.
   */
  public ListingAdapter adapter;

  /**
   * Opens PaymentActivity with the scan result and the item as extras, then tells the host this
   * screen is finished.
   */
  @Override public void onQrResult(ResponseQR result, ResponseGeneral general) {
    Intent i = new Intent(getActivity(), PaymentActivity.class);
    i.putExtra("item", general);
    i.putExtra("result", result);

    startActivity(i);

    listener.onFinished();
  }

  /**
   * Resets whichever child currently sits in fl_container: the pager is reset, the transfer inputs
   * are cleared, and the application flow restarts. This does nothing when the fragment is
   * detached or the container is empty.
   */
  public void refreshChild() {
    if (!isAdded()) return;
    final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fl_container);
    if (fragment != null) {
      if (fragment instanceof ResultPagerFragment) {
        ((ResultPagerFragment) fragment).resetChildFragment();
      } else if (fragment instanceof TransferFragment) {
        // Each transfer input is null-checked separately before it is cleared.
        if (((TransferFragment) fragment).phoneNumberInput != null) {
          ((TransferFragment) fragment).phoneNumberInput.setText("");
        }
        if (((TransferFragment) fragment).amountInput != null) {
          ((TransferFragment) fragment).amountInput.setText("");
        }
      } else if (fragment instanceof MultiPageApplicationFragment) {
        ((MultiPageApplicationFragment) fragment).resetFlow();
      }
    }
  }

  /**
   * Chooses the child screen from the first item's type string. Each cast assumes the item's class
   * matches its type, and a mismatch throws ClassCastException. "parkmeterfine", "carfax", "bill"
   * and "intltopup" all share ResultPagerFragment. Unknown types return null, which makes
   * onViewCreated fall back to the listing.
   */
  public final BaseLocationFragment createChildFragment() {
    switch (items.get(0).getType()) {
      case "app":
        return MultiPageApplicationFragment.newInstance((ApplicationResponseOld) items.get(0));
      case "dynamicapp":
        return MultiPageApplicationFragment.newInstance((DynamicApplicationResponse) items.get(0));
      case "map":
        return MapFragment.newInstance((((ResponseMapItem) items.get(0)).getData().getId()));

      case "parkmeterfine":
      case "carfax":
      case "bill":
        return ResultPagerFragment.newInstance(items.get(0));
      case "transfer":
        return TransferFragment.newInstance((TransferResponse) items.get(0));
      // The QR and wholesale children receive the item under the "item" argument key instead of
      // through a factory method.
      case "qr": {
        ItemResponse item = items.get(0);
        QrFragment qrFragment = new QrFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        qrFragment.setArguments(args);
        return qrFragment;
      }
      case "wholesale": {
        WholeSaleResponse item = (WholeSaleResponse) items.get(0);
        WholesaleFragment wholesaleFragment = new WholesaleFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", item);
        wholesaleFragment.setArguments(args);
        return wholesaleFragment;
      }

      case "intltopup":
        return ResultPagerFragment.newInstance(items.get(0));
      default:
        return null;
    }
  }

  // Only runs for a single item shown as a child fragment, not for the listing.
  public void startChild() {
    // Nothing is primed unless the inherited pending flag is set.
    if (!pending) return;
    if (adapter == null) {
      // getChildFragmentManager() throws if the fragment is not attached.
      if (!isAdded()) return;
      final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fl_container);
      // Each child type has its own readiness hook; any other child is left alone.
      if (fragment instanceof ResultPagerFragment) {
        ((ResultPagerFragment) fragment).notifyChildFragmentReady();
      } else if (fragment instanceof MultiPageApplicationFragment) {
        ((MultiPageApplicationFragment) fragment).refreshCurrentPage();
      } else if (fragment instanceof WholesaleFragment) {
        ((WholesaleFragment) fragment).focusFirstItem();
      } else if (fragment instanceof TransferFragment) {
        ((TransferFragment) fragment).refocusPhoneNumber();
      }
    }
  }

  @Override public void onLocationDenied() {
    listener.onFinished();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 543 is the request code the banner uses when it opens verification. Only a successful result
    // ends this screen; other results leave it open.
    if (requestCode == 543 && resultCode == Activity.RESULT_OK) {
      listener.onFinished();
    }
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);

    // The activity takes priority over the parent fragment. If neither implements the callback,
    // listener stays null.
    if (context instanceof ItemDetailCallback) {
      this.listener = (ItemDetailCallback) context;
    } else if (getParentFragment() instanceof ItemDetailCallback) {
      listener = (ItemDetailCallback) getParentFragment();
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      // When arguments exist they are expected to hold "item". A "category" item is replaced by
      // the item list from its category data.
      ItemResponse item = (ItemResponse) getArguments().getSerializable("item");
      if (!item.getType().equals("category")) {
        items.add(item);
      } else {
        items = ((CategoryResponseData) ((CategoryResponseOld) item).getData()).getItems();
      }
    }
  }

  @Override public void onDetach() {
    super.onDetach();
    this.listener = null;
  }

  @Override public int getLayoutResource(Bundle savedInstanceState) {
    return R.layout.frag_sub_listing;
  }

  /**
   * Re-enables the banner that its click handler disabled, so it can be tapped again after
   * returning.
   */
  @Override public void onResume() {
    super.onResume();
    if (banner != null) {
      banner.setClickable(true);
    }
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    recyclerView = view.findViewById(R.id.recycler);
    RtlGridLayoutManager mLayoutManager;
    // Two columns, laid out right-to-left whenever the session language is not English.
    mLayoutManager = new RtlGridLayoutManager(getContext(), 2);

    mLayoutManager.rtl = !Session.instance.isEnglish();
    recyclerView.setLayoutManager(mLayoutManager);

    boolean resultChild = false;
    // Only a single item can be shown as a child; zero or several items always use the listing.
    if (items.size() == 1) {
      BaseLocationFragment fragment = createChildFragment();
      if (fragment != null) {
        // On recreation the child fragment manager restores the earlier child, so the transaction
        // runs only on first creation to avoid adding a second copy.
        if (savedInstanceState == null) {
          FragmentManager fragmentManager = getChildFragmentManager();
          FragmentTransaction ft = fragmentManager.beginTransaction();
          ft.replace(R.id.fl_container, fragment, null);
          ft.commit();
        }
        // The new child inherits this fragment's pending flag.
        fragment.pending = this.pending;
        try {
          // Any exception while priming the child is printed and ignored, so view setup continues.
          startChild();
        } catch (Exception e) {
          e.printStackTrace();
        }
        resultChild = true;
      }
    }

    if (!resultChild) {
      recyclerView.setVisibility(View.VISIBLE);
      view.findViewById(R.id.fl_container).setVisibility(View.GONE);
      adapter = new ListingAdapter(items, new ListingAdapter.ListingClickListener() {
        @Override
        public void onItemClick(ItemResponse response, int position) {
          // A category is built on each click and stored as Session.instance.currentCategory
          // before the activity starts. It stays empty for the default branch.
          CategoryResponseOld categoryResponse = new CategoryResponseOld();
          categoryResponse.setData(new CategoryResponseData());

          Intent intent = null;
          switch (response.getType()) {
            case "phone":
              ArrayList<ItemResponse> brands = new ArrayList<>();
              // Only items of the clicked kind are kept: for [phone A, voucher B, phone C],
              // clicking a phone passes [A, C].
              for (int k = 0; k < items.size(); k++) {
                if (items.get(k) instanceof PhoneResponse) {
                  brands.add(((PhoneResponse) items.get(k)));
                }
              }
              ((CategoryResponseData) categoryResponse.getData()).setItems(brands);
              intent = new Intent(getActivity(), PhonesActivity.class);
              intent.putExtra("parentId", "none");
              intent.putExtra("itemId", response.getId());
              break;
            case "voucher":
              ArrayList<ItemResponse> items_ = new ArrayList<>();
              for (int k = 0; k < items.size(); k++) {
                if (items.get(k) instanceof VoucherResponse) {
                  items_.add(((VoucherResponse) items.get(k)));
                }
              }
              ((CategoryResponseData) categoryResponse.getData()).setItems(items_);
              intent = new Intent(getActivity(), VoucherActivity.class);
              intent.putExtra("voucherId", response.getId());
              intent.putExtra("parentId", "none");
              break;
            default:
              intent = new Intent(getActivity(), GeneralTypeActivity.class);
              intent.putExtra("item", response);
          }
          Session.instance.currentCategory = categoryResponse;
          // Started from the activity with code 1245, so the result goes to the activity and not
          // to this fragment's onActivityResult.
          getActivity().startActivityForResult(intent, 1245);

          // The slide direction follows the reading direction: in English the new screen enters
          // from the right, otherwise from the left.
          if (Session.instance.isEnglish()) {
            getActivity().overridePendingTransition(R.anim.enter_from_right,
                R.anim.exit_to_left);
          } else {
            getActivity().overridePendingTransition(R.anim.enter_from_left,
                R.anim.exit_to_right);
          }
        }
      });
      recyclerView.setAdapter(adapter);
    } else {
      // Child mode: the banner is shown only when the item carries one.
      banner = (ViewGroup) view.findViewById(R.id.banner);
      view.findViewById(R.id.fl_container).setVisibility(View.VISIBLE);
      recyclerView.setVisibility(View.GONE);
      if (items.get(0).getBanner() != null) {
        TextView bannerText = banner.findViewById(R.id.banner_text);
        banner.setVisibility(View.VISIBLE);
        // The banner text is underlined between the start and end offsets the banner provides.
        bannerText.setText(UiUtils.underlineText(
            items.get(0).getBanner().getText(),
            items.get(0).getBanner().getUnderlineStart(),
            items.get(0).getBanner().getUnderlineEnd()
        ));
        // A click handler is added only for a non-empty action. Any non-empty action opens the
        // same verification screen.
        if (items.get(0).getBanner().getAction() != null && !items.get(0).getBanner().getAction().isEmpty()) {
          banner.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              // Disabled until onResume so repeated taps cannot open verification twice.
              banner.setClickable(false);
              Intent intent = new Intent(getActivity(), AccountDetailsAcivityNew.class);
              intent.putExtra("showBack", true);
              intent.putExtra("target", "verification");
              // Called on the fragment so the result with code 543 reaches onActivityResult here.
              startActivityForResult(intent, 543);
            }
          });
        }
      } else {
        banner.setVisibility(View.GONE);
      }
    }

  }

  /**
   * Implemented by the hosting activity or parent fragment to learn when this screen's flow has
   * ended.
   */
  public interface ItemDetailCallback {
    void onFinished();
  }
}
