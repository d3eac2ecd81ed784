/*
 * Jackson type token for a Response whose payload is a List of ResponseEventSeatType, keeping both
 * generic levels.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

import java.util.List;

import money.whish.android.response.ResponseEventSeatType;

public class SeatTypeListHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<List<ResponseEventSeatType>>> {}
