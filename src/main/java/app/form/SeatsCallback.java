/*
 * Handles a successful seat lookup for the ticketing screen. It stores the response on the screen,
 * reveals the ticket area and adds one row per seat showing its name, then schedules a scroll. The
 * base handler gets a separate layout fragment, while the rows go into the ticketing screen's
 * container.
 */
package app.form;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.callback.BaseResponseHandler;
import money.whish.android.R;
import money.whish.android.response.ResponseSeatRetrieval;

public class SeatsCallback extends BaseResponseHandler {

    public final TicketingFragment screen;

    public SeatsCallback(TicketingFragment screen, BaseLayoutFragment baseLayoutScreen) {
        super(baseLayoutScreen);
        this.screen = screen;
    }

    @Override
    public void onSuccess(Object response) {

        ResponseSeatRetrieval data = (ResponseSeatRetrieval) response;

        screen.seatResponse = data;

        screen.setTicketsVisibility(View.VISIBLE);



        for (int i = 0; i < data.getSeats().size(); ++i) {
            // Inflated against the container for its layout params but not attached; addView below
            // attaches it with full width and content height.
            View view = screen.getLayoutInflater().inflate(R.layout.view_ticket, screen.ticketsContainer, false);
            TextView ticketView = view.findViewById(R.id.ticket);
            ticketView.setText(data.getSeats().get(i).getName());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            screen.ticketsContainer.addView(view, layoutParams);
        }

        Handler handler = new Handler();

        // Posting runs the scroll later on this thread's message queue, after the rows just added.
        handler.post(new ScrollToViewTask(screen));
    }
}
