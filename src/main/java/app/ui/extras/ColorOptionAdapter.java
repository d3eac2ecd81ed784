package app.ui.extras;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import money.whish.android.R;
import money.whish.android.response.PhonePrice;

/**
 * Spinner adapter for a phone's colour or capacity names. Only the names in enabledItems can be
 * picked; the others show greyed out. A colour row shows the colour's swatch from the price list.
 */
public class ColorOptionAdapter<T> extends ArrayAdapter<String> {

    public final int layoutRes;
    public final List<PhonePrice> prices;
    public final boolean isColor;
    public ArrayList<String> enabledItems;

    public ColorOptionAdapter(Context context, int layoutRes, List<String> items, List<PhonePrice> prices, boolean isColor) {
        super(context, layoutRes, R.id.text, items);
        this.layoutRes = layoutRes;
        this.prices = prices;
        this.isColor = isColor;
        // Every name is enabled until a selection narrows the list.
        this.enabledItems = new ArrayList<>(items);
    }

    /**
     * Marks the item at position as selectable; parent is the spinner whose choice made it so.
     */
    public void enable(int position, AdapterView<?> parent) {
        String item = getItem(position);
        if (!enabledItems.contains(item)) {
            enabledItems.add(item);
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return enabledItems.contains(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent);
    }

    public View bind(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        TextView text = view.findViewById(R.id.text);
        View swatch = view.findViewById(R.id.color);
        String name = getItem(position);
        text.setText(name);
        text.setAlpha(isEnabled(position) ? 1f : .4f);
        String hex = null;
        if (isColor && prices != null) {
            for (PhonePrice price : prices) {
                if (price.getColor() != null && name.equals(price.getColor().getName())) {
                    hex = price.getColor().getHex();
                    break;
                }
            }
        }
        if (hex != null && !hex.isEmpty()) {
            swatch.setVisibility(View.VISIBLE);
            swatch.setBackgroundColor(Color.parseColor(hex.startsWith("#") ? hex : "#" + hex));
        } else {
            swatch.setVisibility(View.GONE);
        }
        return view;
    }
}
