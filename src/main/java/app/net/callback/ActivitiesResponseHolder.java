package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ActivitiesResponse;

/**
 * Same type argument as ActivitiesAltResponseHolder, yet a distinct class.
 */
public class ActivitiesResponseHolder extends l.c.a.b.x.b<Response<ActivitiesResponse>> {
}
