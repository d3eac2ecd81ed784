/*
 * Jackson type token keeping Response<ResponseReserveSeats> available for deserialization.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ResponseReserveSeats;

public class ReserveSeatsCallback extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseReserveSeats>> {
}
