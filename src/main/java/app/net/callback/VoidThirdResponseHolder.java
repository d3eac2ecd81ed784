package app.net.callback;

import com.garsator.android.network.bean.Response;

/**
 * Void payload again; this class is distinct from VoidResponseHolder.
 */
public class VoidThirdResponseHolder extends l.c.a.b.x.b<Response<Void>> {}
