/*
 * Reacts to a capacity pick on the phone detail screen by reconciling it with the color spinner
 * against the price list in the fragment's phone response. If no price entry pairs the chosen
 * capacity with the current color, it moves the color spinner to a color listed for that capacity.
 * Otherwise it enables, in the color adapter, the colors offered at this capacity. In both cases
 * it then enables the capacities listed for the current color, and the fragment refreshes its
 * image pager and shows the price from calculateTotal. All state read or written lives in the
 * fragment passed in.
 */
package app.form;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.ui.payment.UiUtils;
import money.whish.android.response.PhonePrice;
import money.whish.android.response.PhoneResponseData;

public class CapacitySelectListener implements AdapterView.OnItemSelectedListener {
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        // Read from the spinner that fired the event, which is the capacity spinner this listener
        // is attached to.
        String selectedCapacity = (String) adapterView.getSelectedItem();
        // The response data is cast to PhoneResponseData, so any other data type throws
        // ClassCastException here.
        List<PhonePrice> phonePrices = ((PhoneResponseData) fragment.phoneResponse.getData()).getPrices();
        boolean fallback = true;
        for(int i = 0; i < phonePrices.size(); i++ ){
            // Capacity is compared with String.equals on the price entry, so a null capacity in
            // the list throws; color uses Objects.equals, so a null color name simply fails to
            // match.
            if(phonePrices.get(i).getCapacity().equals(selectedCapacity)&&Objects.equals(phonePrices.get(i).getColor().getName(), fragment.colorSpinner.getSelectedItem())){
                fallback = false;
                break;
            }
        }
        // Fallback case: the current color has no entry at this capacity.
        if(fallback){
            List<PhonePrice> prices = ((PhoneResponseData) fragment.phoneResponse.getData()).getPrices();
            for(int i = 0; i < prices.size(); i++ ){
                if(prices.get(i).getCapacity().equals(selectedCapacity)){
                    // Every matching entry calls setSelection, so the last match in price-list
                    // order wins; with entries [128/Black, 128/White] and Red selected, choosing
                    // 128 ends on White.
                    for(int j = 0; j < fragment.colorSpinner.getAdapter().getCount(); j++){
                        String color = (String) fragment.colorSpinner.getAdapter().getItem(j);
                        if(color.equals(prices.get(i).getColor().getName())){
                            fragment.colorSpinner.setSelection(j);
                        }
                    }
                }
            }

            fragment.setupImagePager();
        } else{
            ArrayList<String> enabledValues = new ArrayList<>();
            ArrayList<Integer> enabledPositions = new ArrayList<>();
            List<PhonePrice> prices = ((PhoneResponseData) fragment.phoneResponse.getData()).getPrices();
            for(int i = 0; i < prices.size(); i++ ){
                if(prices.get(i).getCapacity().equals((String)fragment.capacitySpinner.getSelectedItem())){
                    for(int j = 0; j < fragment.colorSpinner.getAdapter().getCount(); j++){
                        if(Objects.equals(prices.get(i).getColor().getName(), fragment.colorSpinner.getAdapter().getItem(j))){
                            enabledValues.add((String)fragment.colorSpinner.getAdapter().getItem(j));
                            enabledPositions.add(j);
                        }
                    }
                }
            }

            // The same enabled list is assigned on every pass and enable runs once per matching
            // position; when nothing matched, the color adapter is left untouched.
            for(int i=0;i<enabledPositions.size();i++){
                fragment.colorAdapter.enabledItems = enabledValues;
                fragment.colorAdapter.enable(enabledPositions.get(i),adapterView);
                fragment.colorAdapter.notifyDataSetChanged();
            }
            fragment.setupImagePager();
        }
        // This pass runs after both branches and reads the color spinner's current selection,
        // enabling every capacity that the price list offers in that color.
        ArrayList<String> enabledValues2 = new ArrayList<>();
        ArrayList<Integer> enabledPositions2 = new ArrayList<>();
        List<PhonePrice> prices = ((PhoneResponseData) fragment.phoneResponse.getData()).getPrices();
        for(int i = 0; i < prices.size(); i++ ){
            if(Objects.equals(prices.get(i).getColor().getName(), fragment.colorSpinner.getSelectedItem())){
                for(int j = 0; j < fragment.capacitySpinner.getAdapter().getCount(); j++){
                    if(prices.get(i).getCapacity().equals(fragment.capacitySpinner.getAdapter().getItem(j))){
                        enabledValues2.add((String)fragment.capacitySpinner.getAdapter().getItem(j));
                        enabledPositions2.add(j);
                    }
                }
            }
        }
        for(int i=0;i<enabledPositions2.size();i++){
            fragment.capacityAdapter.enabledItems = enabledValues2;
            fragment.capacityAdapter.enable(enabledPositions2.get(i),adapterView);
            fragment.capacityAdapter.notifyDataSetChanged();
        }
        // The capacity comes from the event rather than a second read of the capacity spinner.
        double calculatedPrice = (double) fragment.calculateTotal((String)fragment.colorSpinner.getSelectedItem(),selectedCapacity);
        fragment.priceValue.setText(UiUtils.formatAmount(calculatedPrice));

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
    /**
     * The screen whose spinners, adapters, phone response and price view every callback reads and
     * writes; set once in the constructor.
     */
    public final PhoneDetailFragment fragment;

    public CapacitySelectListener(PhoneDetailFragment phoneDetailFragment) {
        this.fragment = phoneDetailFragment;
    }
}
