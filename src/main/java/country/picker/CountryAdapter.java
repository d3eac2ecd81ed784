/*
 * RecyclerView adapter listing countries, with each row showing a flag, a name and a code. Binding
 * a row attaches a CountryClickListener that passes that row's Country to the adapter's
 * CountrySelectListener.
 */
package country.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;

import money.whish.android.R;

public class CountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference. Changes to it need a notify call before rows update.
     */
    public ArrayList<Country> countries;

    public CountrySelectListener listener;
    @Override
    public int getItemCount() {
        // A null list throws here.
        return countries.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only creates CountryViewHolder.
        CountryViewHolder holder = (CountryViewHolder) viewHolder;
        final Country country = countries.get(position);
        holder.country = country;
        // flagId is loaded as a drawable resource id.
        Glide.with(holder.itemView.getContext()).load(holder.country.flagId).into(holder.flagView);
        holder.countryView.setText(holder.country.name);
        // This view shows the country code, not the currency.
        holder.currencyView.setText(holder.country.code);
        // A new listener is set on each bind, so a recycled row reports the country it currently
        // shows.
        holder.itemView.setOnClickListener(new CountryClickListener(holder, listener, country));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_picker, parent, false);
        return new CountryViewHolder(view);
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    public class CountryViewHolder extends RecyclerView.ViewHolder {

        public ImageView flagView;
        public TextView countryView, currencyView;
        public Country country;
        public CountryViewHolder(View itemView) {
            super(itemView);
            flagView = itemView.findViewById(R.id.flag);
            countryView = itemView.findViewById(R.id.country);
            currencyView = itemView.findViewById(R.id.currorcode);
        }
    }

    /**
     * Told by CountryClickListener which row's country was tapped.
     */
    public interface CountrySelectListener extends Serializable {
        void onCountrySelected(Country country);
    }

    /**
     * Stores the list reference without copying it.
     */
    public CountryAdapter(ArrayList<Country> countries, CountrySelectListener listener) {
        this.countries = countries;
        this.listener = listener;
    }
}
