// Stands in for the app's backend ("itel-service"): a small HTTPS server on 127.0.0.1 for the start and the tests.
package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** HTTPS transport: TLS 1.2 with an ECDHE-RSA GCM suite, JSON in and out, every call handed to Backend. */
public class StubServer {
    static final ObjectMapper JSON = new ObjectMapper();

    private final HttpsServer server;
    private final Backend backend;
    private final ExecutorService workers = Executors.newFixedThreadPool(4);

    private StubServer(HttpsServer server, Backend backend) {
        this.server = server;
        this.backend = backend;
    }

    public static StubServer start(int port) throws Exception {
        File dir = home();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "stub.p12"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLSv1.2");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters p = ssl.getDefaultSSLParameters();
                p.setProtocols(new String[]{"TLSv1.2"});
                p.setCipherSuites(new String[]{"TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256", "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384"});
                params.setSSLParameters(p);
            }
        });
        Backend backend = new Backend(JSON.readTree(new File(dir, "data.json")));
        StubServer result = new StubServer(https, backend);
        backend.server = result;
        https.createContext("/", result::handle);
        https.setExecutor(result.workers);
        https.start();
        return result;
    }

    /** The folder holding stub.p12 and data.json: -Dstub.home, else stubs/server under the working folder or a parent. */
    static File home() {
        String set = System.getProperty("stub.home");
        if (set != null) {
            return new File(set);
        }
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File candidate = new File(dir, "stubs/server");
            if (new File(candidate, "data.json").exists()) {
                return candidate;
            }
        }
        throw new IllegalStateException("stubs/server/data.json not found; set -Dstub.home");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "https://127.0.0.1:" + port();
    }

    /** The last activation code sent to this phone (matched on its digits, with or without the country code). */
    public String lastCode(String phone) {
        return backend.lastCode(phone);
    }

    /** The balance that the server holds for this phone's account (-1 if there is none). */
    public long balance(String phone) {
        synchronized (backend) {
            Backend.Account a = backend.accountByPhone(phone);
            return a == null ? -1 : a.balance;
        }
    }

    /** The last location that this phone's account sent ({latitude, longitude}), or null. */
    public double[] location(String phone) {
        synchronized (backend) {
            Backend.Account a = backend.accountByPhone(phone);
            return a == null || a.latitude == null ? null : new double[]{a.latitude, a.longitude};
        }
    }

    public void stop() {
        server.stop(0);
        workers.shutdownNow();
    }

    private void handle(HttpExchange ex) {
        try {
            String raw = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            String path = raw.startsWith("/itel-service/") ? raw.substring("/itel-service/".length()) : raw.replaceFirst("^/", "");
            byte[] in = ex.getRequestBody().readAllBytes();
            JsonNode body = in.length == 0 ? JSON.createObjectNode() : JSON.readTree(in);
            Backend.Reply reply = backend.handle(ex.getRequestMethod(), path, ex.getRequestURI().getQuery(), ex.getRequestHeaders(), body);
            for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                ex.getResponseHeaders().add(h.getKey(), h.getValue());
            }
            byte[] out;
            if (reply.bytes != null) {
                if (!reply.headers.containsKey("Content-Type")) {
                    ex.getResponseHeaders().add("Content-Type", "image/png");
                }
                out = reply.bytes;
            } else {
                ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
                out = JSON.writeValueAsBytes(reply.json);
            }
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                ObjectNode err = Backend.failure("general.error", "Error", "The request could not be read.");
                byte[] out = JSON.writeValueAsBytes(err);
                ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, out.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            } catch (Exception ignored) {
                ex.close();
            }
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("stand-in backend at " + s.baseUrl());
    }
}
