package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ResponseStates;

/**
 * Payload is ResponseStates; the class adds no fields or methods.
 */
public class StatesResponseHolder extends l.c.a.b.x.b<Response<ResponseStates>> {
}
