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

import l.c.a.b.k_2;
import l.c.a.b.x.b;
import l.c.a.c.h_2;
import l.c.a.c.j_2;
import l.c.a.c.l_2;
import l.c.a.c.s_2;

import org.json.JSONObject;

import r.a0;
import r.e0;
import r.f0.c;
import r.f_2;
import r.n_2;
import r.p_2;
import r.t_2;
import r.u;
import r.w;
import r.x;
import r.z;

/**
 * Builds one HTTP request from the URL, params, headers and optional body, runs it on a background
 * thread and hands the parsed Response to listener. Timeout defaults to 10,000 ms.
 */
public class ApiTask extends AsyncTask implements Serializable, Cloneable {

    private long mTimeout;
    private HashMap<String, String> mParams;
    private Object mBody;
    private HashMap<String, String> mHeaders;
    private Exception mException;
    private String mUrl;
    private boolean mPost;


    /**
     * These three are transient, so they are not part of the serialized state. The constructor
     * rebuilds mapper, but listener and typeRef must be set again. If typeRef is unset, execute()
     * fails and the exception lands in mException.
     */
    public transient ApiCallback listener;
    public transient s_2 mapper;
    public transient b<Response<?>> typeRef;

    public ApiTask(String url, boolean post) {
        (mapper = new s_2(null, null, null)).h(h_2.FAIL_ON_UNKNOWN_PROPERTIES, false);
        this.mTimeout = 10_000;
        this.mParams = new HashMap<>();
        this.mHeaders = new HashMap<>();
        this.mUrl = url;
        this.mPost = post;
    }

    /**
     * Returns url unchanged when params is null or empty. Joins with '&' when a query already
     * exists, e.g. "a?x=1" plus {y: "b c"} gives "a?x=1&y=b+c". Only values are encoded, and pairs
     * follow HashMap order, which is unspecified.
     */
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
            // Checked exceptions such as UnsupportedEncodingException pass through unwrapped, with
            // no throws clause.
            throw sneakyThrow(e);
        }
    }

    public ApiTask addHeader(String k, String v) {
        mHeaders.put(k, v);
        return this;
    }

    /**
     * The copy carries only URL, method and headers. Params, body, timeout, listener and typeRef
     * start fresh.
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

    /**
     * Blocks the calling thread and never throws. Any Exception returns null and is kept in
     * mException for onPostExecute.
     */
    public Response execute() {
        Response result = null;
        try {
            if (!mPost) {
                // mUrl itself is rewritten, so getUrl() then returns the URL with the query
                // attached.
                mUrl = appendQuery(mUrl, mParams);
            }

            u.b okBuilder = new u.b();
            r.h_2[] connectionSpecs = new r.h_2[1];
            r.h_2.a specBuilder = new r.h_2.a(r.h_2.g);
            // Connections are limited to TLS 1.2 and the three suites listed here.
            specBuilder.f(e0.TLS_1_2);
            specBuilder.c(f_2.l_3, f_2.n, f_2.i);
            connectionSpecs[0] = new r.h_2(specBuilder);
            okBuilder.c = c.o(Arrays.asList(connectionSpecs));
            // mTimeout sets only this timeout; the next one stays fixed at 60,000 ms.
            okBuilder.s = c.c("timeout", mTimeout, TimeUnit.MILLISECONDS);
            okBuilder.t = c.c("timeout", 60000L, TimeUnit.MILLISECONDS);
            okBuilder.r_3 = false;

            u client = new u(okBuilder);
            x.a builder = new x.a();
            builder.d(mUrl);

            String cc_raw_value = r.c.n.toString();
            if (cc_raw_value.isEmpty()) {
                builder.c.b("Cache-Control");
            } else {
                builder.b("Cache-Control", cc_raw_value);
            }

            // Headers are added in HashMap order and values are trimmed. A null name or value
            // throws here, so the call ends in onError.
            for (String key : mHeaders.keySet()) {
                String value = mHeaders.get(key);
                p_2.a headers = builder.c;
                // validate the header name and value before adding them
                p_2.a(key);
                p_2.b(value, key);
                headers.a.add(key);
                headers.a.add(value.trim());
            }

            if (mPost) {
                z o;
                // A set body takes precedence, and mParams are then not sent. The body is
                // serialized by mapper as UTF-8 bytes; both branches yield the same bytes.
                if (mBody != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        o = z.c(r.s_2.b("application/json; charset=utf-8"), mapper.k(mBody).getBytes(StandardCharsets.UTF_8));
                    } else {
                        o = z.c(r.s_2.b("application/json; charset=utf-8"), mapper.k(mBody).getBytes(Charset.forName("UTF-8")));
                    }
                } else {
                    // Without a body, params go as a multipart form. Empty mParams throws, so a
                    // POST needs a body or at least one param.
                    t_2.a formBuilder = new t_2.a();
                    formBuilder.b(t_2.f);
                    Iterator keys = mParams.keySet().iterator();

                    while (keys.hasNext()) {
                        String k = (String) keys.next();
                        formBuilder.a(k, mParams.get(k));
                    }

                    if (formBuilder.c_3.isEmpty()) {
                        throw new IllegalStateException("Multipart body must have at least one part.");
                    }
                    o = new t_2(formBuilder.a, formBuilder.b, formBuilder.c_3);
                }
                builder.c("POST", o);
            }

            x request_data = builder.a();
            w call = new w(client, request_data, false);
            call.k = ((n_2) client.m).a;
            a0 handle = call.a();

            // Line breaks are dropped while reading, and the reader uses the platform default
            // charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(handle.n.b().m0()));
            StringBuilder builder_response = new StringBuilder();
            String inputStr;
            while ((inputStr = reader.readLine()) != null) {
                builder_response.append(inputStr);
            }

            builder_response.toString();

            // deserialize the body into the type described by typeRef
            String content = builder_response.toString();
            mapper.b("content", content);
            j_2 responseType = mapper._typeFactory.b(null, typeRef.h, l.c.a.c.m0.n_2.j);
            mapper.b("content", content);
            Object parsedValue;
            try {
                parsedValue = mapper.f(mapper._jsonFactory.d(content), responseType);
            } catch (k_2 e) {
                throw e;
            } catch (IOException e) {
                throw l_2.e(e);
            }

            Response parsed = (Response) parsedValue;
            (new JSONObject(builder_response.toString())).toString(4);
            // onResponse runs on the worker thread, before onPostExecute.
            ApiCallback callback_listener = this.listener;
            if (callback_listener != null) {
                callback_listener.onResponse(this, handle, parsed);
            }

            result = parsed;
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
     * Uses the shared thread pool, so several tasks may run in parallel rather than one after
     * another.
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

    /**
     * Runs on the UI thread. Nothing is reported if cancelled or without a listener.
     */
    @Override
    public void onPostExecute(Object result) {
        Response response = (Response) result;
        super.onPostExecute(response);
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

    /**
     * onStart fires on the UI thread before doInBackground.
     */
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
        throw (T) thrown;
    }

    public interface ApiCallback {
        void onStart(ApiTask task);

        void onSuccess(ApiTask task, Response<Object> response);

        void onResponse(ApiTask task, a0 rawResponse, Response<Object> response);

        void onError(ApiTask task, Exception error);
    }
}
