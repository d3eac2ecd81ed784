/*
 * Reverse-geocodes one coordinate pair off the main thread and writes the first address found into
 * the host fragment's address fields. onPreExecute shows the host's loader, doInBackground asks
 * the platform Geocoder for at most one result, and onPostExecute hides the loader and fills the
 * inputs.
 */
package app.form;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddressLookupTask extends AsyncTask<Void, Void, List<Address>> {
    public final PhoneDetailFragment host;
    public final double latitude;
    public final double longitude;

    public AddressLookupTask(final PhoneDetailFragment host, final double latitude, final double longitude) {
        this.host = host;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public List<Address> doInBackground(final Void... devices) {
        final List<Address> addresses = new ArrayList<Address>();
        // The geocoder is built from the host's context, so the host must still be attached when
        // the background work starts.
        final Geocoder gcd = new Geocoder(host.getContext(), Locale.getDefault());
        try {
            final List<Address> newAddresses = gcd.getFromLocation(latitude, longitude, 1);
            return newAddresses;
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return addresses;
    }

    @Override
     public void onPostExecute(final List<Address> addresses) {
        super.onPostExecute(addresses);
        host.callbacks.hideLoader();
        // The geocoder may return null when no backend service is available
        if (addresses != null && addresses.size() > 0) {
            host.addressLine1Input.setText(addresses.get(0).getAddressLine(0));
            if (addresses.get(0).getAddressLine(1) != null) {
                host.addressLine2Input.setText(addresses.get(0).getAddressLine(1));
            }
            // Set only when at least one address came back.
            host.skipAddressLine2 = true;
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        host.callbacks.showLoader();
    }
}
