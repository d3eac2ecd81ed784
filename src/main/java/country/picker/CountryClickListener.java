package country.picker;

import android.view.View;

import app.ui.payment.u;

import app.client.main.dialogs.picker.CountryPickerDialog;

public class CountryClickListener implements View.OnClickListener {
    public final Country country;
    public final CountryAdapter.CountrySelectListener listener;

    public CountryClickListener(CountryAdapter.CountryViewHolder holder, CountryAdapter.CountrySelectListener listener, Country country) {
        this.listener = listener;
        this.country = country;
    }
    @Override
    public void onClick(View v) {
        // The listener must be a CountryPickerDialog.PickListener. Any other CountrySelectListener
        // implementation fails this cast with a ClassCastException.
        CountryPickerDialog.PickListener pickListener = (CountryPickerDialog.PickListener) this.listener;
        // The chosen country is reported before u.v runs and before the dialog is dismissed.
        pickListener.this$0.selectionListener.onCountrySelected(this.country);
        u.v(pickListener.val$mSearch.getContext(), pickListener.val$mSearch);
        pickListener.this$0.dismiss();
    }
}
