/*
 * Fragment for buying event tickets, driven by the event passed in its arguments. onCreate reads
 * that event, and onViewCreated needs it, so that order is required. onViewCreated binds the
 * views, hides the tickets area and starts the seat-types request. Seat retrieval reads the shared
 * selectedSeatType and the typed quantity. Its results go into ticketsContainer and seatResponse,
 * which setTicketsVisibility reads and clears.
 */
package app.form;

import com.fasterxml.jackson.core.type.TypeReference;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.garsator.android.network.bean.Response;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import app.http.ApiTask;
import app.location2.BaseLocationFragment;
import app.net.callback.BaseResponseHandler;
import app.net.callback.SeatRetrievalCallback;
import app.net.callback.SeatTypeListHolder;
import app.session.Session;
import app.ui.payment.UiUtils;
import money.whish.android.R;
import money.whish.android.request.SeatRetrievalRequest;
import money.whish.android.response.EventResponse;
import money.whish.android.response.ResponseEventSeatType;
import money.whish.android.response.ResponseSeatRetrieval;

/**
 * Event tickets: the event's seat types are shown as zones (SeatClickListener picks one), a
 * quantity is typed, the seats are retrieved (SeatsCallback lists them), and Reserve asks for
 * name, phone and email before ReserveEventClickListener sends the reservation.
 */
public class TicketingFragment extends BaseLocationFragment {

    /**
     * Read once in onCreate; its getData() id is used in the seat-types URL and in the seat
     * request.
     */
    public EventResponse event;
    /**
     * retrieveSeats refuses to send a request while this is null.
     */
    public ResponseEventSeatType selectedSeatType;
    public View selectedZone;
    /**
     * Read for the total label when the tickets area is shown, and reset to null whenever it is
     * hidden.
     */
    public ResponseSeatRetrieval seatResponse;

    public ScrollView scrollView;
    public View contentView;
    public LinearLayout zonesContainer;
    public EditText quantityField;
    public View ticketsLayout;
    public ViewGroup ticketsContainer;
    public TextView totalView;
    public View buttonsLayout;

    @Override
    public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.fragment_ticketing;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "event" argument leaves this null, and onViewCreated then throws on
        // event.getData().
        event = (EventResponse) getArguments().getSerializable("event");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scrollView = view.findViewById(R.id.scroll);
        contentView = view.findViewById(R.id.content);
        zonesContainer = view.findViewById(R.id.zones);
        quantityField = view.findViewById(R.id.quantity);
        ticketsLayout = view.findViewById(R.id.tickets);
        ticketsContainer = view.findViewById(R.id.tickets_container);
        totalView = view.findViewById(R.id.total);
        buttonsLayout = view.findViewById(R.id.buttons);

        TextView dateView = view.findViewById(R.id.date);
        // The date is written only when both data and date exist; otherwise the layout's own text
        // stays. Locale.ENGLISH keeps day/month/year and 24-hour time in Western digits whatever
        // the device locale.
        if (event.getData() != null && event.getData().getEventDate() != null) {
            dateView.setText(new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH).format(event.getData().getEventDate()));
        }
        quantityField.setOnEditorActionListener(new EditorDoneListener(this, quantityField));
        view.findViewById(R.id.retrieve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retrieveSeats();
            }
        });
        view.findViewById(R.id.reserve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReserveDialog();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getContext())
                        .setMessage(R.string.cancel_tickets)
                        .setPositiveButton(android.R.string.ok, new DismissOwnerClickListener(TicketingFragment.this))
                        .setNegativeButton(R.string.cancel, new DialogDismissListener(TicketingFragment.this))
                        .show();
            }
        });
        // Hiding at start also empties ticketsContainer and nulls seatResponse, so only the zones
        // show until seats are retrieved.
        setTicketsVisibility(View.GONE);
        loadSeatTypes();
    }

    /** GET sale/event/seattypes/{eventId}: one zone row per seat type, tagged with it. */
    public final void loadSeatTypes() {
        // The event id is appended to the path, so an id of 42 requests
        // ".../sale/event/seattypes/42".
        ApiTask task = new ApiTask(Session.instance.url + "sale/event/seattypes/" + event.getData().getId(), false);
        // The cast through the raw TypeReference is what lets the holder fit the typeRef field's
        // declared type.
        task.typeRef = (TypeReference<Response<?>>) (TypeReference) new SeatTypeListHolder();
        Session.instance.addDeviceInfo(task);
        task.listener = new BaseResponseHandler(this) {
            @Override
            public void onSuccess(Object response) {
                List<ResponseEventSeatType> types = (List<ResponseEventSeatType>) response;
                // Old rows are removed first, so a repeated load replaces the zones rather than
                // adding duplicates.
                zonesContainer.removeAllViews();
                LayoutInflater inflater = getLayoutInflater();
                // A null list adds no zones and leaves the container empty.
                for (int i = 0; types != null && i < types.size(); i++) {
                    View zone = inflater.inflate(R.layout.view_seat_zone, zonesContainer, false);
                    ((TextView) zone.findViewById(R.id.label)).setText(types.get(i).getName());
                    ((TextView) zone.findViewById(R.id.price)).setText(UiUtils.formatAmount(types.get(i).getPrice()));
                    // The tag carries the seat type that the row shows, so the click listener can
                    // read it from the clicked view.
                    zone.setTag(types.get(i));
                    zone.setOnClickListener(new SeatClickListener(TicketingFragment.this));
                    zonesContainer.addView(zone);
                }
            }
        };
        task.executeAsync();
    }

    /** POST sale/event/seats for the chosen seat type and quantity; SeatsCallback shows the seats. */
    public final void retrieveSeats() {
        int quantity;
        try {
            // Trimming lets "3 " parse as 3. Empty text, letters or a number beyond int range fall
            // to 0 and are then rejected.
            quantity = Integer.parseInt(quantityField.getText().toString().trim());
        } catch (NumberFormatException e) {
            quantity = 0;
        }
        // A quantity of 0 or a negative one such as "-2" is refused here, as is a missing seat
        // type, with one shared toast.
        if (selectedSeatType == null || quantity <= 0) {
            Toast.makeText(getContext(), R.string.missing_fields, Toast.LENGTH_SHORT).show();
            return;
        }
        UiUtils.hideKeyboardForView(getActivity(), quantityField);
        // The previous seats are cleared before sending, so a new retrieval never mixes with old
        // rows.
        ticketsContainer.removeAllViews();
        SeatRetrievalRequest request = new SeatRetrievalRequest();
        request.setEventId(event.getData().getId());
        request.setSeatTypeId(selectedSeatType.getId());
        request.setQuantity(quantity);
        ApiTask task = new ApiTask(Session.instance.url + "sale/event/seats", true);
        task.setBody(request);
        task.typeRef = (TypeReference<Response<?>>) (TypeReference) new SeatRetrievalCallback();
        Session.instance.addDeviceInfo(task);
        task.listener = new SeatsCallback(this, this);
        task.executeAsync();
    }

    /** The reservation dialog: name, phone and email, sent by ReserveEventClickListener. */
    public final void showReserveDialog() {
        // The dialog is created before its view is set, so the same instance can be handed to both
        // button listeners.
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_reserve_event, null);
        EditText nameField = dialogView.findViewById(R.id.name);
        EditText phoneField = dialogView.findViewById(R.id.phone);
        EditText emailField = dialogView.findViewById(R.id.email);
        dialogView.findViewById(R.id.reserve).setOnClickListener(new ReserveEventClickListener(this, nameField, phoneField, emailField, dialog));
        dialogView.findViewById(R.id.cancel).setOnClickListener(new ClearFieldsClickListener(this, phoneField, nameField, emailField, dialog));
        dialog.setView(dialogView);
        dialog.show();
    }

    public void setContentVisibility(int visibility) {
        contentView.setVisibility(visibility);
    }

    /** Shows or hides the retrieved seats with their buttons; hiding also drops the retrieval. */
    public void setTicketsVisibility(int visibility) {
        ticketsLayout.setVisibility(visibility);
        buttonsLayout.setVisibility(visibility);
        // Showing with no retrieval yet leaves totalView's text unchanged.
        if (visibility == View.VISIBLE && seatResponse != null) {
            totalView.setText(seatResponse.getTotalPriceLabel());
        } else if (visibility != View.VISIBLE) {
            ticketsContainer.removeAllViews();
            seatResponse = null;
        }
    }

    /** Adds child's offset inside each parent up to ancestor into point. */
    public void offsetPointToAncestor(ScrollView ancestor, ViewParent parent, View child, Point point) {
        point.x += child.getLeft();
        point.y += child.getTop();
        // The recursion stops at the ancestor or at the first parent that is not a View. For
        // example, a child at top 10 inside a layout at top 30 that sits directly in the scroll
        // view adds 40 to point.y.
        if (parent != ancestor && parent instanceof View) {
            offsetPointToAncestor(ancestor, parent.getParent(), (View) parent, point);
        }
    }
}
