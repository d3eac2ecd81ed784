/*
 * Runs one HTTP call through OkHttp and turns the JSON reply into a Response object with Jackson,
 * reporting progress to an ApiCallback. A caller sets the URL, POST flag, headers, body and
 * timeout, then either calls execute() on its own thread or calls executeAsync(), which runs
 * execute() from doInBackground. execute() never throws: on failure it returns null and keeps the
 * exception in mException, which onPostExecute hands to onError; otherwise onSuccess gets the
 * parsed reply. onStart, onSuccess and onError fire only on the async path and run on the main
 * thread, while onResponse fires inside execute() on whichever thread runs it.
 */
package app.http;

import android.os.AsyncTask;
import android.os.Build;

import com.garsator.android.network.bean.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.json.JSONObject;

import okhttp3.CacheControl;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.TlsVersion;

/**
 * Builds one HTTP request from the URL, params, headers and optional body, runs it on a background
 * thread and hands the parsed Response to listener. Timeout defaults to 10,000 ms. T names the
 * type of the reply's data that the caller expects; typeRef describes it at runtime.
 */
public class ApiTask<T> extends AsyncTask implements Serializable, Cloneable {

    /**
     * Connect timeout in milliseconds; the read timeout is fixed separately in execute().
     */
    private long mTimeout;
    /**
     * Sent as the query string for GET, or as multipart form fields for a POST that has no body.
     */
    private HashMap<String, String> mParams;
    /**
     * When non-null on a POST, serialized to JSON by mapper and sent in place of the params.
     */
    private Object mBody;
    private HashMap<String, String> mHeaders;
    /**
     * Set by execute() when the call fails; onPostExecute reads it to choose onError.
     */
    private Exception mException;
    private String mUrl;
    private boolean mPost;


    /**
     * These three fields are transient, so Java serialization leaves them out; listener may stay
     * null because every callback site checks it first.
     */
    public transient ApiCallback listener;
    public transient ObjectMapper mapper;
    /**
     * Must be set before execute(), or reading its type fails and the call ends as an error.
     */
    public transient TypeReference<? extends Response<?>> typeRef;

    /**
     * The mapper is set to ignore JSON fields that the target type does not have.
     */
    public ApiTask(String url, boolean post) {
        (mapper = new ObjectMapper()).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        this.mTimeout = 10_000;
        this.mParams = new HashMap<>();
        this.mHeaders = new HashMap<>();
        this.mUrl = url;
        this.mPost = post;
    }

    public static String appendQuery(String url, HashMap<String, String> params) {
        try {
            if (params != null && params.size() > 0) {
                StringBuilder builder = new StringBuilder(url);
                if (!url.contains("?")) {
                    builder.append('?');
                } else {
                    builder.append("&");
                }
                Iterator it = params.keySet().iterator();

                boolean first = true;
                while (it.hasNext()) {
                    String k = (String) it.next();
                    if (!first) {
                        builder.append("&");
                    }
                    first = false;
                    builder.append(k).append("=").append(URLEncoder.encode(params.get(k), "UTF-8"));
                }
                url = builder.toString();
            }

            return url;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public ApiTask addHeader(String k, String v) {
        mHeaders.put(k, v);
        return this;
    }

    /**
     * Copies only the URL, POST flag and headers; the copy gets a new mapper, the default timeout,
     * empty params, and no body, listener or typeRef.
     */
    @Override
    public ApiTask clone() {
        ApiTask task = new ApiTask(mUrl, mPost);
        for (String k : mHeaders.keySet()) {
            String v = mHeaders.get(k);
            task.mHeaders.put(k, v);
        }

        return task;
    }

    public Response execute() {
        Response result = null;
        try {
            // For GET the query is written back into mUrl, so getUrl() afterwards returns the URL
            // with its params.
            if (!mPost) {
                mUrl = appendQuery(mUrl, mParams);
            }

            // A new client is built for each call. Only TLS 1.2 with the three listed cipher
            // suites is allowed, and because no cleartext spec is listed, OkHttp refuses plain
            // http URLs. Failed connections are not retried.
            OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
            ConnectionSpec[] connectionSpecs = new ConnectionSpec[1];
            ConnectionSpec.Builder specBuilder = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS);
            specBuilder.tlsVersions(TlsVersion.TLS_1_2);
            specBuilder.cipherSuites(CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256);
            connectionSpecs[0] = specBuilder.build();
            okBuilder.connectionSpecs(Arrays.asList(connectionSpecs));
            okBuilder.connectTimeout(mTimeout, TimeUnit.MILLISECONDS);
            okBuilder.readTimeout(60000L, TimeUnit.MILLISECONDS);
            okBuilder.retryOnConnectionFailure(false);

            OkHttpClient client = okBuilder.build();
            Request.Builder builder = new Request.Builder();
            builder.url(mUrl);

            // FORCE_NETWORK makes the request skip any cache and go to the server; if its header
            // text were empty, the header would be removed instead.
            String cc_raw_value = CacheControl.FORCE_NETWORK.toString();
            if (cc_raw_value.isEmpty()) {
                builder.removeHeader("Cache-Control");
            } else {
                builder.header("Cache-Control", cc_raw_value);
            }

            // Values are trimmed; a null value fails here and ends the call as an error.
            for (String key : mHeaders.keySet()) {
                String value = mHeaders.get(key);
                // validate the header name and value before adding them
                builder.addHeader(key, value.trim());
            }

            // Without this branch the builder keeps its default GET method, so a body set on a GET
            // task is never sent.
            if (mPost) {
                RequestBody o;
                if (mBody != null) {
                    // Both branches encode the JSON as UTF-8; StandardCharsets is only available
                    // from KitKat on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        o = RequestBody.create(MediaType.get("application/json; charset=utf-8"), mapper.writeValueAsString(mBody).getBytes(StandardCharsets.UTF_8));
                    } else {
                        o = RequestBody.create(MediaType.get("application/json; charset=utf-8"), mapper.writeValueAsString(mBody).getBytes(Charset.forName("UTF-8")));
                    }
                } else {
                    MultipartBody.Builder formBuilder = new MultipartBody.Builder();
                    formBuilder.setType(MultipartBody.FORM);
                    Iterator keys = mParams.keySet().iterator();

                    while (keys.hasNext()) {
                        String k = (String) keys.next();
                        formBuilder.addFormDataPart(k, mParams.get(k));
                    }

                    // build() throws IllegalStateException("Multipart body must have at least one part.") when empty
                    o = formBuilder.build();
                }
                builder.method("POST", o);
            }

            Request request_data = builder.build();
            Call call = client.newCall(request_data);
            // Blocking call. Any HTTP status whose body parses counts as a result, because the
            // status code is never checked.
            okhttp3.Response handle = call.execute();
            try {

            // readLine drops line breaks, so the body is rebuilt as a single line, decoded with
            // the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(handle.body().source().inputStream()));
            StringBuilder builder_response = new StringBuilder();
            String inputStr;
            while ((inputStr = reader.readLine()) != null) {
                builder_response.append(inputStr);
            }

            builder_response.toString();

            // deserialize the body into the type described by typeRef
            String content = builder_response.toString();
            // The target type comes from typeRef at runtime. A Jackson failure is rethrown as is
            // and an IO failure is wrapped as JsonMappingException; both end in the outer catch.
            JavaType responseType = mapper.getTypeFactory().constructType(typeRef.getType());
            Object parsedValue;
            try {
                parsedValue = mapper.readValue(content, responseType);
            } catch (JsonProcessingException e) {
                throw e;
            } catch (IOException e) {
                throw JsonMappingException.fromUnexpectedIOE(e);
            }

            Response parsed = (Response) parsedValue;
            (new JSONObject(builder_response.toString())).toString(4);
            // onResponse runs while the raw response is still open; the finally block closes it
            // right after.
            ApiCallback callback_listener = this.listener;
            if (callback_listener != null) {
                callback_listener.onResponse(this, handle, parsed);
            }

            result = parsed;
            } finally {
                handle.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.mException = e;
        }

        return result;
    }

    public Object getBody() {
        return this.mBody;
    }

    public String getUrl() {
        return this.mUrl;
    }

    /**
     * THREAD_POOL_EXECUTOR lets several tasks run at once instead of queuing on AsyncTask's
     * default serial executor.
     */
    public void executeAsync() {
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public ApiTask setBody(Object body) {
        this.mBody = body;
        return this;
    }

    public void setTimeout(long timeout) {
        this.mTimeout = timeout;
    }

    @Override
    public void onPostExecute(Object result) {
        Response response = (Response) result;
        super.onPostExecute(response);
        // A cancelled task reports nothing. A null result or a stored exception both go to
        // onError.
        if (!this.isCancelled() && this.listener != null) {
            if (response != null && this.mException == null) {
                this.listener.onSuccess(this, response);
            } else {
                this.mException.printStackTrace();
                this.listener.onError(this, this.mException);
            }

        }
    }

    @Override
    public Object doInBackground(Object[] params) {
        return execute();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (this.listener != null) {
            this.listener.onStart(this);
        }

    }

    @Override
    public void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);
        String message = "onProgressUpdate values = " + values;
    }

    // rethrows the original exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so a checked exception passes through without a
        // compile-time check; the declared RuntimeException is never actually returned.
        throw (T) thrown;
    }

    /**
     * Callers get onResponse with the raw OkHttp response before the outcome is reported through
     * onSuccess or onError.
     */
    public interface ApiCallback {
        void onStart(ApiTask task);

        void onSuccess(ApiTask task, Response<Object> response);

        void onResponse(ApiTask task, okhttp3.Response rawResponse, Response<Object> response);

        void onError(ApiTask task, Exception error);
    }
}
