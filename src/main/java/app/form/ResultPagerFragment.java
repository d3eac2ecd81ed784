/*
 * Hosts one child pane in R.id.fl_container and switches it as a lookup flow moves from an entry
 * pane to a result pane. The starting pane is chosen from the item's type string. Result callbacks
 * from the panes (bill retrieved, fines selected, carfax info received) store the response in a
 * field and push a result pane on the child back stack. The getters required by the pane
 * interfaces return those stored bill, carfax and fines responses, which also survive recreation
 * through the saved-state bundle. The pending flag from BaseLocationFragment is handed to each
 * pane and, when set, makes notifyChildFragmentReady post a per-pane runnable onto one of that
 * pane's views.
 */
package app.form;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.location2.BaseLocationFragment;
import app.widgets.BillLookup;

import java.util.ArrayList;

import money.whish.android.R;
import money.whish.android.activity.InternationalTopupActivity;
import money.whish.android.response.BillResponse;
import money.whish.android.response.GetBillBean;
import money.whish.android.response.InternationalTopupInfoResult;
import money.whish.android.response.ItemResponse;
import money.whish.android.response.ParkmeterFinesResponseData;
import money.whish.android.response.ResponseCarfax;
import money.whish.android.response.ResponseCarfaxInfo;
import money.whish.android.response.ResponseParkMeterFines;
import money.whish.android.response.RetrieveBillResponse;

public class ResultPagerFragment extends BaseLocationFragment implements BillPaymentFragment2.BillFragmentListener, BillPaymentFragment.Listener, ParkmeterFragment.FinesSelectionListener, CarfaxInfoFragment.CarfaxInfoListener, CarfaxPurchaseFragment.CarfaxInfoListener, ParkMeterResultFragment.ParkMeterHost {

	/**
	 * Set in onAttach from the host activity, else the parent fragment, and cleared in onDetach;
	 * stays null if neither implements PaneListener.
	 */
	public PaneListener listener;
	/**
	 * The lookup item passed through newInstance; its type string picks the first pane in
	 * onViewCreated.
	 */
	public ItemResponse item;
	/**
	 * bill, carfax and parkmeterFines hold the response behind the currently pushed result pane;
	 * each is set by its result callback, saved under its own key and set to null on back
	 * navigation or reset.
	 */
	public BillResponse bill;
	public ResponseCarfax carfax;
	public ResponseParkMeterFines parkmeterFines;

	/**
	 * Keeps the item in the arguments under "item" so onCreate can read it back, also after the
	 * system recreates the fragment.
	 */
	public static ResultPagerFragment newInstance(ItemResponse item) {
		ResultPagerFragment f = new ResultPagerFragment();
		Bundle args = new Bundle();
		args.putSerializable("item", item);
		f.setArguments(args);
		return f;
	}

	@Override
	public BillResponse getBillResponse() {
		return bill;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			item = (ItemResponse) getArguments().getSerializable("item");
		}

		// Only responses that were non-null when saved have keys, so absent keys simply leave the
		// fields null.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("mBill")) {
				bill = (BillResponse) savedInstanceState.getSerializable("mBill");
			}

			if (savedInstanceState.containsKey("mCarfax")) {
				carfax = (ResponseCarfax) savedInstanceState.getSerializable("mCarfax");
			}

			if (savedInstanceState.containsKey("mParkmeterData")) {
				parkmeterFines = (ResponseParkMeterFines) savedInstanceState.getSerializable("mParkmeterData");
			}
		}
	}


	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		if (bill != null) outState.putSerializable("mBill", bill);
		if (carfax != null) outState.putSerializable("mCarfax", carfax);
		if (parkmeterFines != null) outState.putSerializable("mParkmeterData", parkmeterFines);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Fragment f = null;

		// "bill" and "intltopup" share the bill entry pane; a type matching no case leaves f null,
		// so no pane is added and nothing is notified.
		switch (item.getType()) {
			case "parkmeterfine":
				ResponseParkMeterFines parkmeter = (ResponseParkMeterFines) item;
				f = new ParkmeterFragment();
				Bundle b = new Bundle();
				b.putSerializable("item", parkmeter);
				f.setArguments(b);
				break;

			case "bill":
			case "intltopup":
				BillResponse br = (BillResponse) item;
				f = new BillPaymentFragment2();
				Bundle b2 = new Bundle();
				b2.putSerializable("bill", br);
				f.setArguments(b2);
				break;

			case "carfax":
				ResponseCarfax cf = (ResponseCarfax) item;
				f = new CarfaxInfoFragment();
				Bundle b3 = new Bundle();
				b3.putSerializable("item", cf);
				f.setArguments(b3);
				break;
		}
		// The new pane inherits this fragment's pending flag before it is attached.
		if (f != null) {
			((BaseLocationFragment) f).pending = pending;
			// After recreation the child fragment manager restores the previous pane and its back
			// stack itself, so a transaction is added only on first creation; adding one again
			// would replace the restored pane.
			if (savedInstanceState == null) {
				FragmentManager fm = getChildFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				transaction.replace(R.id.fl_container, f, null);
				transaction.commit();
			}

			// Runs after recreation too, so a pending restored pane gets its runnable again; on
			// first creation commit() is asynchronous, so findFragmentById may not yet return the
			// new pane and the call can return early.
			notifyChildFragmentReady();
		}
	}

	/**
	 * Returns the current pane to its starting state. Result panes are popped immediately and the method recurses;
	 * entry panes have their inputs cleared. Stored results are cleared only when a resumed pane
	 * was found.
	 */
	public void resetChildFragment() {
		FragmentManager fm = getChildFragmentManager();
		Fragment f = fm.findFragmentById(R.id.fl_container);
		if(f == null || !f.isAdded() || !f.isResumed())
			return;
		if (f instanceof BillPaymentFragment) {
			// popBackStackImmediate runs synchronously, so the recursive call finds the pane
			// underneath; e.g. from the fines result pane it returns to the parkmeter entry pane,
			// whose plate input is then cleared.
			getChildFragmentManager().popBackStackImmediate();
			resetChildFragment();

		} else if (f instanceof CarfaxPurchaseFragment) {
			getChildFragmentManager().popBackStackImmediate();
			resetChildFragment();

		} else if (f instanceof CarfaxInfoFragment) {
			CarfaxInfoFragment c = (CarfaxInfoFragment) f;
			if(c.plateField != null)
				c.plateField.setText("");

		} else if (f instanceof ParkMeterResultFragment) {
			getChildFragmentManager().popBackStackImmediate();
			resetChildFragment();

		} else if (f instanceof ParkmeterFragment) {
			ParkmeterFragment p = (ParkmeterFragment) f;
			// The plate code view is reset to the default code carried in the fines data, and only
			// when that data has been loaded.
			p.plateNumberInput.setText("");
			p.selectedPlateCode = null;
			if (p.fines != null)
				p.plateCodeView.setText(((ParkmeterFinesResponseData) p.fines.getData()).getDefaultCarPlateCode());

		} else if (f instanceof BillPaymentFragment2) {
			BillPaymentFragment2 c = (BillPaymentFragment2) f;
			// phoneInput may be null and is checked, while contactNameView is cleared and hidden
			// unconditionally.
			if(c.phoneInput != null)
				c.phoneInput.setText("");
			c.contactNameView.setText("");
			c.contactNameView.setVisibility(View.GONE);
		}
		// Reached for every found, resumed pane, including once per recursive pop, so all three
		// stored responses end up null.
		bill = null;
		carfax = null;
		parkmeterFines = null;
	}

	/**
	 * Does nothing unless this fragment is pending; otherwise it marks the current pane pending
	 * and posts the runnable for that pane's type, which View.post defers to the UI thread's
	 * queue.
	 */
	public void notifyChildFragmentReady() {
		if (!pending) return;
		FragmentManager fm = getChildFragmentManager();
		Fragment childFragment = fm.findFragmentById(R.id.fl_container);
		// Returns early when no pane is current or it is not yet added, e.g. while its transaction
		// has not executed.
		if (childFragment == null || !childFragment.isAdded()) return;
		((BaseLocationFragment) childFragment).pending = true;
		// Each pane type gets its own runnable posted on a view of that pane, such as the plate
		// code view of the parkmeter entry pane; a pane of any other type gets nothing.
		if (childFragment instanceof ParkmeterFragment) {
			ParkmeterFragment p = (ParkmeterFragment) childFragment;
			if (p.pending) {
				p.plateCodeView.post(new AccessibilityNudge(p));
			}
		} else if (childFragment instanceof BillPaymentFragment2) {
			BillPaymentFragment2 b2 = (BillPaymentFragment2) childFragment;
			if (b2.pending) {
				b2.phoneInput.post(new FocusRunnable(b2));
			}
		} else if (childFragment instanceof CarfaxInfoFragment) {
			CarfaxInfoFragment cf = (CarfaxInfoFragment) childFragment;
			if (cf.pending) {
				cf.plateField.post(new AccessibilityFocusTask(cf));
			}
		} else if (childFragment instanceof BillPaymentFragment) {
			BillPaymentFragment b = (BillPaymentFragment) childFragment;
			if (b.pending) {
				b.phoneNumberView.post(new AltViewFocusRunnable(b));
			}
		} else if (childFragment instanceof ParkMeterResultFragment) {
			ParkMeterResultFragment p = (ParkMeterResultFragment) childFragment;
			if (p.pending) {
				p.plateNumber.post(new ViewFocusRunnable(p));
			}
		} else if (childFragment instanceof CarfaxPurchaseFragment) {
			CarfaxPurchaseFragment c = (CarfaxPurchaseFragment) childFragment;
			if (c.pending) {
				c.vinView.post(new AccessibilityFocusRunnable(c));
			}
		}
	}

	@Override
	public int getLayoutResource(Bundle savedInstanceState) {
		return R.layout.fragment_two_pages;
	}

	/**
	 * Stores the bill for getBillResponse and pushes the bill result pane onto the back stack, so
	 * back returns to the entry pane.
	 */
	@Override
	public void onBillRetrieved(BillResponse billResponse, RetrieveBillResponse result) {
		bill = billResponse;
		BillPaymentFragment f = new BillPaymentFragment();
		Bundle b = new Bundle();
		b.putSerializable("result", result);
		f.setArguments(b);
		// Set before the commit, so the result pane is pending whatever this fragment's own flag
		// is.
		f.pending = true;
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.fl_container, f, null);
		transaction.addToBackStack(null);
		// commitAllowingStateLoss lets the push go through even after state was saved, for example
		// when a response arrives in the background; such a push is not kept if state is later
		// restored.
		transaction.commitAllowingStateLoss();
		// The commit is asynchronous, so this call may still find the entry pane as current.
		notifyChildFragmentReady();

	}

	@Override
	public void onSubmitted() {
		listener.onLocationDenied();

	}

	@Override
	public void onSalesDetailsResult(boolean success) {
		listener.onLocationDenied();

	}

	@Override
	public void onInternationalTopupFetched(BillResponse billResponse, String pinNumber, String expiryDate, InternationalTopupInfoResult internationalTopup) {
		Intent in = new Intent(getActivity(), InternationalTopupActivity.class);
		in.putExtra("internationaltopup", internationalTopup);
		in.putExtra("phone", expiryDate);
		in.putExtra("code", pinNumber);
		in.putExtra("item", billResponse);
		startActivity(in);
	}

	@Override
	public void onBackPressed() {
		// With no current pane nothing changes. Otherwise the pane loses pending, the back stack is popped, the
		// pane then current is notified, and the stored results are cleared.
		BaseLocationFragment f = (BaseLocationFragment) getChildFragmentManager().findFragmentById(R.id.fl_container);
		if (f == null) return;
		// Cleared before popping so the departing pane stops being pending; the pane underneath is
		// re-marked only if this fragment is pending.
		f.pending = false;
		// With an empty back stack nothing is popped and the entry pane stays current, yet the
		// stored responses are still cleared below.
		getChildFragmentManager().popBackStackImmediate();
		notifyChildFragmentReady();
		bill = null;
		carfax = null;
		parkmeterFines = null;

	}

	/**
	 * Implemented by the host activity or a parent fragment to receive the end of a flow.
	 */
	public interface PaneListener {
		void onLocationDenied();
	}

	@Override
	public ResponseParkMeterFines getFines() {
		return parkmeterFines;
	}

	@Override
	public void onFinesSelected(ArrayList<GetBillBean> fines, ResponseParkMeterFines parkmeter, String phone, String plate) {
		if (fines == null || fines.isEmpty()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setMessage(R.string.no_tickets);
			builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
				dialog.dismiss();
			});
			AlertDialog dialog = builder.show();
			Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			// The color is set after show() because AlertDialog.getButton returns null until the
			// dialog has been created.
			button.setTextColor(dialog.getContext().getResources().getColor(R.color.pink));
		} else {
			parkmeterFines = parkmeter;

			BillLookup bl = new BillLookup();
			bl.setTickets(fines);
			// The plate travels in the lookup's retrieved-contact field.
			bl.setRetrievedContact(plate);


			// This pane's pending flag is not set here; it is marked only if
			// notifyChildFragmentReady finds it current while this fragment is pending.
			Fragment f = new ParkMeterResultFragment();
			Bundle b = new Bundle();
			b.putSerializable("tickets", bl);
			f.setArguments(b);
			FragmentManager fm = getChildFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.replace(R.id.fl_container, f, null);
			transaction.addToBackStack(null);
			transaction.commitAllowingStateLoss();
			notifyChildFragmentReady();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof PaneListener) {
			listener = (PaneListener) context;
		} else if (getParentFragment() instanceof PaneListener) {
			listener = (PaneListener) getParentFragment();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public void onCarfaxInfoReceived(ResponseCarfaxInfo carfaxInfo, ResponseCarfax carfax) {
		this.carfax = carfax;

		CarfaxPurchaseFragment f = new CarfaxPurchaseFragment();
		Bundle b = new Bundle();
		b.putSerializable("info", carfaxInfo);
		f.setArguments(b);
		f.pending = true;
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.fl_container, f, null);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
		notifyChildFragmentReady();

	}

	@Override
	public ResponseCarfax getCarfax() {
		return carfax;
	}
}
