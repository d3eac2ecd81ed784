/*
 * Shows a form for looking up parking fines by plate: a plate code picked from a searchable dialog
 * plus a typed plate number. The fines configuration arrives as the "item" argument in onCreate
 * and sets the button text, hint, default code, code list and whether the form is enabled.
 * Pressing retrieve posts a ticket retrieval request. The returned bills, the combined plate and
 * the car name go to the FinesSelectionListener found in onAttach. The selected code is saved
 * under the "selected" key and restored when the fragment is recreated.
 */
package app.form;

import com.fasterxml.jackson.core.type.TypeReference;
import com.garsator.android.network.bean.Response;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapters.SpinnerAdapter3;
import app.http.ApiTask;
import app.location2.BaseLocationFragment;
import app.net.callback.BaseResponseHandler;
import app.net.callback.GetBillListHolder;
import app.session.Session;
import app.ui.payment.UiUtils;
import money.whish.android.R;
import money.whish.android.request.CarTicketRequest;
import money.whish.android.response.GetBillBean;
import money.whish.android.response.ParkmeterFinesResponseData;
import money.whish.android.response.ResponseParkMeterFines;

public class ParkmeterFragment<T> extends BaseLocationFragment {

    /**
     * Receives a successful lookup; onAttach takes the parent fragment, or else the host context,
     * and onDetach clears it.
     */
    public interface FinesSelectionListener {
        void onFinesSelected(ArrayList<GetBillBean> data, ResponseParkMeterFines service, String plate, String name);
    }

    public FinesSelectionListener listener;
    public ResponseParkMeterFines fines;


    public EditText plateNumberInput;
    public TextView plateCodeView, carNameView;
    /**
     * Restored from saved state or taken from the fines default, then shown in plateCodeView.
     */
    public String selectedPlateCode;

    @Override
    public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.fragment_parkmeter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A restored code takes priority over the default, so recreation keeps the code that was
        // saved.
        if (savedInstanceState != null && savedInstanceState.containsKey("selected")) {
            selectedPlateCode = savedInstanceState.getString("selected");
        }

        if (selectedPlateCode == null) {
            // Needs fines to be set, which happens in onCreate only when arguments are present.
            selectedPlateCode = fines.getData().getDefaultCarPlateCode();
        }

        plateNumberInput = view.findViewById(R.id.plate_number);
        plateCodeView = view.findViewById(R.id.plate_code);
        carNameView = view.findViewById(R.id.car_name);

        Button retrieveButton = view.findViewById(R.id.retrieve);

        final ViewGroup plateLayout = view.findViewById(R.id.platell);

        retrieveButton.setText(fines.getData().getRetrieve());

        plateNumberInput.setHint(fines.getData().getHint());
        plateCodeView.setText(selectedPlateCode);

        // When enabled, every edit of the plate number asks UiUtils to fill carNameView with a
        // matching contact name.
        if (fines.getData().isRetrieveSavedContact()) {
          plateNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
              UiUtils.showContactName(getActivity(), plateNumberInput, carNameView);
            }
          });
        }


        if (pending) {
            // When pending is set, AccessibilityNudge is posted so it runs after the view is
            // attached.
            plateCodeView.post(new AccessibilityNudge(this));
        }


        plateCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code list comes from casting the fines data to the parkmeter-specific type;
                // plateLayout is passed on as the container for inflating the dialog.
                selectSpinnerItem(((ParkmeterFinesResponseData) fines.getData()).getCarPlateCode(), plateLayout);
            }
        });

        retrieveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only number marks the field with an error and sends
                // nothing.
                if (plateNumberInput.getText().toString().trim().isEmpty()) {
                    plateNumberInput.setError(getString(R.string.required_input));
                    return;
                }

                UiUtils.hideKeyboardForView(plateNumberInput.getContext(), plateNumberInput);

                String id = fines.getData().getId();
                // The code is read from the label text rather than from selectedPlateCode.
                String plateCode = plateCodeView.getText().toString();

                String plateNumber = plateNumberInput.getText().toString().trim();
                CarTicketRequest request = new CarTicketRequest();
                request.setId(id);
                request.setPlateCode(plateCode);
                request.setPlateNumber(plateNumber);

                ApiTask task = new ApiTask(Session.instance.url + "sale" + "/car/ticket/retrieval", true);
                task.setBody(request);

                // The holder is cast through the raw TypeReference so it fits the task's
                // TypeReference<Response<?>> field; it gives the type the response body is read
                // as.
                task.typeRef = (TypeReference<Response<?>>) (TypeReference) new GetBillListHolder();
                Session.instance.addDeviceInfo(task);
                task.listener = new BaseResponseHandler(ParkmeterFragment.this) {
                    @Override
                    public void onSuccess(Object response) {
                        ArrayList<GetBillBean> data = (ArrayList) response;
                        // The plate passed on is the code and the trimmed number joined with no
                        // separator; for example, code "A" and number "1234" give "A1234".
                        listener.onFinesSelected(data, fines, plateCodeView.getText().toString() + plateNumberInput.getText().toString().trim(),
                                carNameView.getText().toString());
                    }
                };

                task.executeAsync();
            }
        });




        // An inactive fines service still shows the form, but UiUtils disables the parent group.
        if (!this.fines.isActive()) {
            ViewGroup parent = view.findViewById(R.id.parent);
            UiUtils.disableGroup(parent);
        }
    }


    /**
     * Shows the plate codes in a dialog with a title, a list and a search box.
     */
    private void selectSpinnerItem(List data, ViewGroup container) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Inflating with the container and attachToRoot false gives the view layout params without
        // adding it. The parent check below detaches it if it has a parent anyway, since a dialog
        // cannot take a view that already has one.
        View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.view_spinner_dialog, container, false);

        if (dialogLayout.getParent() != null) {
            ((ViewGroup)dialogLayout.getParent()).removeView(dialogLayout);
        }

        TextView label = dialogLayout.findViewById(R.id.label);
        label.setText("Select");

        builder.setView(dialogLayout);

        RecyclerView recycler = dialogLayout.findViewById(R.id.recycler);
        EditText searcher = dialogLayout.findViewById(R.id.search);

        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The dialog is created before the adapter so ItemSelectListener can be given it together
        // with the search box.
        final AlertDialog dialog = builder.create();

        SpinnerAdapter3 simpleAdapter = new SpinnerAdapter3(data, false, new ItemSelectListener(this, dialog, searcher));

        recycler.setAdapter(simpleAdapter);


        dialog.show();

        // The watcher gets the adapter and the unfiltered list it was built from.
        searcher.addTextChangedListener(new SearchTextWatcher(this, simpleAdapter, data));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is preferred; the host context is used only when the parent does not
        // implement the interface.
        if (getParentFragment() instanceof FinesSelectionListener) {
            listener = (FinesSelectionListener) getParentFragment();
        } else if (context instanceof FinesSelectionListener) {
            this.listener = (FinesSelectionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // onViewCreated reads fines right away, so this fragment has to be created with an
            // "item" argument.
            this.fines = (ResponseParkMeterFines) getArguments().getSerializable("item");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Feeds the restore step at the start of onViewCreated.
        outState.putString("selected", selectedPlateCode);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the keyboard when the view goes away so it does not stay open over the next
        // screen.
        UiUtils.hideKeyboard(getActivity());
    }
}
