package app.net.callback;

import com.garsator.android.network.bean.Response;

import app.net.type.ResponseType;

/**
 * Keeps Response<Void> at runtime for confirm calls without data.
 */
public class ConfirmVoidResponseType extends ResponseType<Response<Void>> {
}
