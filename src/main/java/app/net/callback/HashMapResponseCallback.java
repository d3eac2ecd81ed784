package app.net.callback;

import com.garsator.android.network.bean.Response;

import java.util.HashMap;

/**
 * Fixes the type parameter to Response<HashMap<String, Object>>. It declares no behavior of its
 * own.
 */
public class HashMapResponseCallback extends l.c.a.b.x.b<Response<HashMap<String, Object>>> {
}
