package app.net.callback;

import com.garsator.android.network.bean.Response;
import com.garsator.android.network.bean.ResponseQR;

/**
 * ResponseQR comes from the network bean package, not the response package.
 */
public class QrResponseHolder extends l.c.a.b.x.b<Response<ResponseQR>> {}
