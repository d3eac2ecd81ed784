/*
 * Jackson TypeReference subclass capturing Response<Void> for payload-free replies.
 */
package app.net.callback;

import com.garsator.android.network.bean.Response;

public class VoidResponseHolder extends com.fasterxml.jackson.core.type.TypeReference<Response<Void>> {}
