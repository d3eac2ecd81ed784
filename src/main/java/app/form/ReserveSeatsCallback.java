/*
 * Seat-reservation response handler that passes the layout fragment to BaseResponseHandler and
 * reads a success response as ResponseReserveSeats.
 */
package app.form;

import app.net.callback.BaseResponseHandler;
import money.whish.android.response.ResponseReserveSeats;

public class ReserveSeatsCallback extends BaseResponseHandler {

  public ReserveSeatsCallback(TicketingFragment i, BaseLayoutFragment manager) {
    super(manager);
  }

  @Override public void onSuccess(Object response) {
    ResponseReserveSeats result = (ResponseReserveSeats) response;
  }
}
