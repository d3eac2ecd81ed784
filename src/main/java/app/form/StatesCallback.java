/*
 * Handles a loaded state list for a state and city field. It caches the list on the host activity
 * when the host is one of the two activity types that hold it. It then asks the owning
 * FieldListener to show the cities for the given field and position.
 */
package app.form;

import money.whish.android.activity.AccountDetailsAcivityNew;
import money.whish.android.activity.ProfileActivity;
import money.whish.android.response.ResponseStateCityField;
import money.whish.android.response.ResponseStates;

import app.net.callback.BaseResponseHandler;

public class StatesCallback extends BaseResponseHandler {

    public final FieldListener owner;
    public final ResponseStateCityField cityField;
    public final int position;

    public StatesCallback(FieldListener owner, BaseLayoutFragment screen, ResponseStateCityField cityField, int position) {
        super(screen);
        this.owner = owner;
        this.cityField = cityField;
        this.position = position;
    }

    @Override
    public void onSuccess(Object response) {
        ResponseStates states = (ResponseStates) response;

        // Any other host, or none, gets no cached copy, but the cities are still shown.
        if (getHostActivity() != null) {
            if (getHostActivity() instanceof AccountDetailsAcivityNew)
                ((AccountDetailsAcivityNew) getHostActivity()).states = states;
            else if (getHostActivity() instanceof ProfileActivity)
                ((ProfileActivity) getHostActivity()).states = states;
        }

        // clickedField is set first, so it already points at this field when showStateCities runs.
        owner.fragment.clickedField = cityField;
        owner.showStateCities(cityField, position);
    }
}
