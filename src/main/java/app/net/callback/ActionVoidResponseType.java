package app.net.callback;

import com.garsator.android.network.bean.Response;

import l.c.a.b.x.TypeReference;

/**
 * Keeps Response<Void> at runtime for action calls without data.
 */
public class ActionVoidResponseType extends TypeReference<Response<Void>> {
}
