/*
 * Reverse-geocodes one latitude and longitude off the main thread for a WholesaleFieldsDialog and
 * writes the result into that owner's address fields. onPreExecute creates the owner's progress
 * dialog the first time and shows it, doInBackground asks Geocoder for at most one address, and
 * onPostExecute hides the progress dialog and fills the fields. It reads and writes the owner's
 * progressDialog, ignoreAddressEdits, address fields and address2Optional directly.
 */
package app.picker.dialog;

import android.app.ProgressDialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import money.whish.android.R;

public class GeocodeTask extends AsyncTask<Void, Void, List<Address>> {

    public final double longitude;
    public final double latitude;
    public final WholesaleFieldsDialog owner;

    public GeocodeTask(WholesaleFieldsDialog owner, double latitude, double longitude) {
        super();
        this.owner = owner;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public List<Address> doInBackground(Void... voids) {
        // Starts as an empty list so an IOException returns no addresses instead of null.
        List<Address> addresses = new ArrayList<>();

        Geocoder geocoder = new Geocoder(owner.getContext(), Locale.getDefault());
        try {
            addresses = geocoder.getFromLocation(
                    latitude,
                    longitude,
                    1);
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }

        return addresses;
    }

    @Override
    public void onPostExecute(List<Address> addressList) {
        super.onPostExecute(addressList);

        if (owner.progressDialog != null) {
            owner.progressDialog.hide();
        }

        // With no result, the address fields and address2Optional stay untouched.
        if (addressList != null && addressList.size() > 0) {

            // The flag is true only while the first address line is written by code.
            owner.ignoreAddressEdits = true;
            owner.address1Field.setText(addressList.get(0).getAddressLine(0));
            owner.ignoreAddressEdits = false;

            // The second line is written only when the address has one, so an existing value stays
            // otherwise.
            if (addressList.get(0).getAddressLine(1) != null) {
                owner.address2Field.setText(addressList.get(0).getAddressLine(1));
            }

            owner.address2Optional = true;

        }

    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        if(owner.progressDialog == null) {
            owner.progressDialog = new ProgressDialog(owner.getContext());
            owner.progressDialog.setMessage(owner.getString(R.string.loading));
        }

        owner.progressDialog.show();
    }
}
