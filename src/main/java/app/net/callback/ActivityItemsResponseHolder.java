package app.net.callback;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ActivityItemsResponse;

/**
 * Same type argument as ActivityItemsAltResponseHolder, yet a distinct class.
 */
public class ActivityItemsResponseHolder extends l.c.a.b.x.b<Response<ActivityItemsResponse>> {
}
