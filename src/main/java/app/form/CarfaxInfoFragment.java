/*
 * Displays a form built from the ResponseCarfax passed in the arguments under "item" and sends the
 * entered text to the server as a VIN. onAttach resolves the listener, and onCreate reads carfax.
 * onViewCreated then sets button labels and hints from carfax.getData(), so carfax must be
 * non-null by then. A tap on the info button with a non-empty plate field posts a
 * CarfaxInfoRequest to Session.instance.url + "sale/carfax/info". On success, the parsed
 * ResponseCarfaxInfo and the original carfax go to the listener.
 */
package app.form;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.http.ApiTask;
import app.location2.BaseLocationFragment;
import app.net.callback.BaseResponseHandler;
import app.net.callback.CarfaxInfoHolder;
import app.session.Session;
import app.ui.payment.UiUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.garsator.android.network.bean.Response;

import money.whish.android.R;
import money.whish.android.request.CarfaxInfoRequest;
import money.whish.android.response.ResponseCarfax;
import money.whish.android.response.ResponseCarfaxInfo;

/**
 * All three buttons use this fragment as their click listener, but onClick acts only on the
 * buttonInfo id.
 */
public class CarfaxInfoFragment extends BaseLocationFragment implements View.OnClickListener {
    /**
     * Read from the arguments in onCreate and dereferenced throughout onViewCreated and onClick
     * without null checks.
     */
    public ResponseCarfax carfax;
    public Button infoButton;
    public Button carfaxButton;
    public Button cancelButton;
    public EditText phoneOrEmailField;
    public EditText plateField;
    public String vin;
    public TextView carNameView;

    /**
     * Set in onAttach and cleared in onDetach; it receives the result of the info request.
     */
    public CarfaxInfoListener listener;

    @Override
    public int getLayoutResource(Bundle args) {
        return R.layout.fragment_carfax;
    }

    public interface CarfaxInfoListener {

        void onCarfaxInfoReceived(ResponseCarfaxInfo carfaxInfo,ResponseCarfax carfax);
    }

    /**
     * The parent fragment is checked before the host activity, so if both implement
     * CarfaxInfoListener the parent fragment wins. If neither does, attaching fails with a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof CarfaxInfoListener) {
            listener = (CarfaxInfoListener) getParentFragment();
        }
        else if (context instanceof CarfaxInfoListener) {
            listener = (CarfaxInfoListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.buttonInfo) {

            // An empty plate field only shows a short toast and sends nothing; whitespace-only
            // text is not empty and passes.
            if (plateField.getText().toString().isEmpty()) {
                Toast.makeText(getContext(), R.string.missing_fields, Toast.LENGTH_SHORT).show();

            } else {
                UiUtils.hideKeyboardForView(plateField.getContext(), plateField);
                // The plate field's text is used as the VIN and is kept in the vin field.
                vin = plateField.getText().toString();

                CarfaxInfoRequest request = new CarfaxInfoRequest();
                // The request pairs the carfax record's id with the typed VIN.
                request.setId(carfax.getData().getId());
                request.setVin(vin);

                String url = Session.instance.url + "sale" + "/carfax/info";

                ApiTask task = new ApiTask(
                        url, true);
                task.setBody(request);

                // The holder is a Jackson TypeReference describing how to parse the reply. The raw
                // intermediate cast lets it be stored in the field typed for Response<?>.
                task.typeRef = (TypeReference<Response<?>>) (TypeReference) new CarfaxInfoHolder();

                Session.instance.addDeviceInfo( task);

                // The handler is bound to this fragment; the typed onSuccess receives the body
                // already parsed as ResponseCarfaxInfo.
                task.listener = new BaseResponseHandler<ResponseCarfaxInfo>(this) {
                    @Override
                    public void onSuccess(ResponseCarfaxInfo response) {
                        // Copies whatever the car name view currently shows into the response.
                        // When retrieveSavedContact is on, the text watcher below fills that view
                        // as the plate changes.
                        response.setRetrievedContact(carNameView.getText().toString());
response.toString();
                        UiUtils.hideKeyboardForView(plateField.getContext(), plateField);


                        listener.onCarfaxInfoReceived(response, carfax);
                    }
                };
                task.executeAsync();



            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            carfax= (ResponseCarfax) getArguments().getSerializable("item");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        infoButton = (Button) view.findViewById(R.id.buttonInfo);
        infoButton.setText(carfax.getData().getButtonInfo());
        plateField=  (EditText)view.findViewById(R.id.carnumber);
        plateField.setHint( carfax.getData().getPlateHint());
        carNameView=  (TextView) view.findViewById(R.id.car_name);

        phoneOrEmailField=  (EditText) view.findViewById(R.id.phoneoremail);
        phoneOrEmailField.setHint( carfax.getData().getInputHint());
        carfaxButton = (Button) view.findViewById(R.id.carfax);
        // Line breaks in the server-supplied label are flattened to spaces.
        carfaxButton.setText(carfax.getData().getButtonCarfax().replace("\n", " "));
        cancelButton = (Button) view.findViewById(R.id.cancel);
        cancelButton.setText(carfax.getData().getButtonCancel());

        carfaxButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);

        RelativeLayout upperView = view.findViewById(R.id.upperview);
        RelativeLayout lowerView = view.findViewById(R.id.lowerview);
        TextView info = view.findViewById(R.id.info);

        // When the record is inactive, the whole parent group is disabled, although the click
        // listeners above stay set.
        if(!carfax.isActive()){
            UiUtils.disableGroup((ViewGroup) view.findViewById(R.id.parent));
        }

     // Posting defers the accessibility focus until the plate field's current UI work has
     // finished.
     if(pending) plateField.post(new AccessibilityFocusTask(this));


        // Only when the data asks for it does each edit of the plate field look up a contact name
        // into carNameView.
        if(carfax.getData().isRetrieveSavedContact()) {
            plateField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    UiUtils.showContactName(getActivity(), plateField, carNameView);
                }
            });
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the soft keyboard when the view goes away.
        UiUtils.hideKeyboard(getActivity());
    }
}
