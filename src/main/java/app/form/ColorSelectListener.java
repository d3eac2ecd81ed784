/*
 * Reacts to a color pick on the phone detail screen by reconciling it with the capacity spinner
 * against the price list in the fragment's phone response. If no price entry pairs the chosen
 * color with the current capacity, it moves the capacity spinner to a capacity listed for that
 * color. Otherwise it enables, in the capacity adapter, the capacities offered in this color. In
 * both cases it then enables the colors listed for the current capacity, and the fragment
 * refreshes its image pager and shows the price from calculateTotal using both spinners' current
 * selections.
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

public class ColorSelectListener implements AdapterView.OnItemSelectedListener {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The color is read from the fragment's color spinner, not from the parent passed to the
        // event.
        String selectedColor = (String) fragment.colorSpinner.getSelectedItem();
        // The response data is cast to PhoneResponseData, so any other data type throws
        // ClassCastException.
        List<PhonePrice> phonePrices = ((PhoneResponseData) fragment.phoneResponse.getData()).getPrices();
        boolean fallback = true;
        for(int i = 0; i < phonePrices.size(); i++ ){
            // Color names are compared with Objects.equals, so a null name just fails to match;
            // capacity uses String.equals on the price entry, so a null capacity throws.
            if(Objects.equals(phonePrices.get(i).getColor().getName(), selectedColor)&&phonePrices.get(i).getCapacity().equals(fragment.capacitySpinner.getSelectedItem())){
                fallback = false;
                break;
            }
        }
        // Fallback case: the chosen color has no entry at the current capacity.
        if(fallback){
            List<PhonePrice> prices = ((PhoneResponseData) fragment.phoneResponse.getData()).getPrices();
            for(int i = 0; i < prices.size(); i++ ){
                if(Objects.equals(prices.get(i).getColor().getName(), fragment.colorSpinner.getSelectedItem())){
                    // setSelection runs for every matching entry, so the last match in price-list
                    // order wins; with entries [Black/64, Black/256] and 128 selected, picking
                    // Black ends on 256.
                    for(int j = 0; j < fragment.capacitySpinner.getAdapter().getCount(); j++){
                        String capacity = (String) fragment.capacitySpinner.getAdapter().getItem(j);
                        if(capacity.equals(prices.get(i).getCapacity())){
                            fragment.capacitySpinner.setSelection(j);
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
                if(Objects.equals(prices.get(i).getColor().getName(), fragment.colorSpinner.getSelectedItem())){
                    for(int j = 0; j < fragment.capacitySpinner.getAdapter().getCount(); j++){
                        if(prices.get(i).getCapacity().equals(fragment.capacitySpinner.getAdapter().getItem(j))){
                            enabledValues.add((String)fragment.capacitySpinner.getAdapter().getItem(j));
                            enabledPositions.add(j);
                        }
                    }
                }
            }

            // The same enabled list is assigned on every pass and enable runs once per matching
            // position; when nothing matched, the capacity adapter is left as it was.
            for(int i=0;i<enabledPositions.size();i++){
                fragment.capacityAdapter.enabledItems = enabledValues;
                fragment.capacityAdapter.enable(enabledPositions.get(i),parent);
                fragment.capacityAdapter.notifyDataSetChanged();
            }
            fragment.setupImagePager();
        }
        // This pass runs after both branches and reads the capacity spinner's current selection,
        // enabling every color that the price list offers at that capacity.
        ArrayList<String> enabledValues2 = new ArrayList<>();
        ArrayList<Integer> enabledPositions2 = new ArrayList<>();
        List<PhonePrice> prices = ((PhoneResponseData) fragment.phoneResponse.getData()).getPrices();
        for(int i = 0; i < prices.size(); i++ ){
            if(prices.get(i).getCapacity().equals((String)fragment.capacitySpinner.getSelectedItem())){
                for(int j = 0; j < fragment.colorSpinner.getAdapter().getCount(); j++){
                    if(Objects.equals(prices.get(i).getColor().getName(), fragment.colorSpinner.getAdapter().getItem(j))){
                        enabledValues2.add((String)fragment.colorSpinner.getAdapter().getItem(j));
                        enabledPositions2.add(j);
                    }
                }
            }
        }
        for(int i=0;i<enabledPositions2.size();i++){
            fragment.colorAdapter.enabledItems = enabledValues2;
            fragment.colorAdapter.enable(enabledPositions2.get(i),parent);
            fragment.colorAdapter.notifyDataSetChanged();
        }
        // Both values are read back from the spinners, so the price reflects any selection the
        // fallback branch made.
        double calculatedPrice = (double) fragment.calculateTotal((String)fragment.colorSpinner.getSelectedItem(),(String)fragment.capacitySpinner.getSelectedItem());
        fragment.priceValue.setText(UiUtils.formatAmount(calculatedPrice));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * The screen whose spinners, adapters, phone response and price view this listener reads and
     * writes; set once in the constructor.
     */
    public final PhoneDetailFragment fragment;

    public ColorSelectListener(PhoneDetailFragment phoneDetailFragment) {
        this.fragment = phoneDetailFragment;
    }
}
