package country.picker;

import android.view.View;

public class CountryClickListener implements View.OnClickListener {
    public final Country country;
    public final CountryAdapter.CountrySelectListener listener;

    public CountryClickListener(CountryAdapter.CountryViewHolder holder, CountryAdapter.CountrySelectListener listener, Country country) {
        this.listener = listener;
        this.country = country;
    }
    @Override
    public void onClick(View v) {
        // The picker's listener reports the chosen country, hides the keyboard and dismisses the
        // dialog.
        this.listener.onCountrySelected(this.country);
    }
}
