// Stand-in for the program's backend (the JSON API the app calls, its H5 pages and files), plus the
// SMS gateway and WeChat's token exchange at api.weixin.qq.com. It answers on 127.0.0.1:80 (http)
// and 127.0.0.1:443 (https) whatever the Host header, working on the data of seed.json.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stand-in server. Tests call {@link #ensureStarted()} (once per JVM it binds the ports) and
 * reach its data through {@link #store()}; {@link #main(String[])} runs it alone.
 *
 * <p>Its data lives as long as the JVM, so tests share it: each test signs up its own mobile.
 * "Once per JVM" holds per class loader: under Robolectric, tests of one SDK share one sandbox; a
 * second sandbox would find the ports taken.
 */
public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static StubServer sInstance;

    private final Store mStore;
    private final List<Route> mRoutes = new ArrayList<>();

    private StubServer(Store store) {
        mStore = store;
        AccountApi.register(this);
        DataApi.register(this);
        NewsApi.register(this);
        PlanApi.register(this);
        TzyApi.register(this);
        Pages.register(this);
    }

    /** Starts the server on first call (http :80, https :443 with the key named by stub.keystore). */
    public static synchronized StubServer ensureStarted() {
        if (sInstance == null) {
            StubServer server = new StubServer(Store.fromSeed());
            try {
                server.listen();
            } catch (Exception e) {
                server.stop();
                throw new IllegalStateException("stand-in server could not start (ports 80/443 taken or no key?): " + e, e);
            }
            sInstance = server;
        }
        return sInstance;
    }

    /** The server's data, for tests: the only place where anything can be marked paid. */
    public static Store store() {
        return ensureStarted().mStore;
    }

    public static void main(String[] args) throws Exception {
        ensureStarted();
        log("ready; stop with Ctrl-C");
        Thread.currentThread().join();
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    private HttpServer mHttp;
    private HttpServer mHttps;
    private java.net.ServerSocket mRelay;
    private java.net.ServerSocket mTlsRelay;

    private void stop() {
        try {
            if (mRelay != null) {
                mRelay.close();
            }
            if (mTlsRelay != null) {
                mTlsRelay.close();
            }
        } catch (IOException ignored) {
            // closing anyway
        }
        if (mHttp != null) {
            mHttp.stop(0);
        }
        if (mHttps != null) {
            mHttps.stop(0);
        }
    }

    private void listen() throws Exception {
        // the address stubs/hosts maps the code's hosts to (another loopback address lets two test
        // runs share a machine: -Dstub.address=127.0.0.2 with a hosts file naming it)
        String address = System.getProperty("stub.address", "127.0.0.1");
        // http: the server on a free port behind the relay on port 80 (see Relay)
        HttpServer http = mHttp = HttpServer.create(new InetSocketAddress(address, 0), 64);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4, daemon("stub-http")));
        http.start();
        mRelay = Relay.start(new java.net.ServerSocket(), new InetSocketAddress(address, 80), http.getAddress());
        log("http on " + address + ":80");

        String keystore = System.getProperty("stub.keystore");
        if (keystore == null) {
            log("no -Dstub.keystore given: https is off");
            return;
        }
        char[] password = System.getProperty("stub.keystore.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // https: TLS ends at a relay on port 443 in front of a second server, as for http
        HttpServer https = mHttps = HttpServer.create(new InetSocketAddress(address, 0), 64);
        https.createContext("/", this::serve).getAttributes().put("https", true);
        https.setExecutor(Executors.newFixedThreadPool(4, daemon("stub-https")));
        https.start();
        mTlsRelay = Relay.start(ssl.getServerSocketFactory().createServerSocket(), new InetSocketAddress(address, 443),
                https.getAddress());
        log("https on " + address + ":443");
    }

    private static java.util.concurrent.ThreadFactory daemon(String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }

    // ---- routing ---------------------------------------------------------------------------

    enum Auth { NONE, OPTIONAL, REQUIRED }

    interface Handler {
        Object handle(Call c) throws Exception;
    }

    private record Route(Pattern pattern, Auth auth, Handler handler) {
    }

    /**
     * Adds a route. API paths are given without "/v2_1/client/{province}"; "{x}" matches one path
     * segment and is read with {@link Call#p(int)}. Paths starting with "=" are matched as given
     * (pages, files, the version check, WeChat).
     */
    void route(String path, Auth auth, Handler handler) {
        boolean whole = path.startsWith("=");
        String regex = (whole ? path.substring(1) : path).replaceAll("\\{[a-zA-Z]+}", "([^/]+)");
        mRoutes.add(new Route(Pattern.compile((whole ? "" : "api:") + regex), auth, handler));
    }

    private static final Pattern API = Pattern.compile("^/+v2_1/client/(?:(\\d+)/)?(.*)$");

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        try (ex) {
            if (path.endsWith("opt.do")) {
                OlderApi.handle(ex);
                return;
            }
            Call c = new Call(ex, mStore);
            Matcher api = API.matcher(path);
            String key;
            if (api.matches()) {
                c.province = api.group(1);
                key = "api:/" + api.group(2);
            } else {
                key = path.replaceAll("^/+", "/");
            }
            key = URLDecoder.decode(key, StandardCharsets.UTF_8);
            Object reply;
            synchronized (mStore) {
                reply = dispatch(c, key);
            }
            send(ex, reply);
            log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + ex.getResponseCode());
        } catch (RuntimeException | IOException e) {
            log("failed " + path + ": " + e);
            e.printStackTrace(System.out);
        }
    }

    private Object dispatch(Call c, String key) {
        for (Route r : mRoutes) {
            Matcher m = r.pattern.matcher(key);
            if (!m.matches()) {
                continue;
            }
            c.params = new String[m.groupCount()];
            for (int i = 0; i < m.groupCount(); i++) {
                c.params[i] = m.group(i + 1);
            }
            ApiError error;
            try {
                c.authenticate(r.auth);
                return r.handler.handle(c);
            } catch (ApiError e) {
                error = e;
            } catch (Exception e) {
                e.printStackTrace(System.out);
                error = new ApiError(Err.UNKNOWN, "服务器内部错误");
            }
            // pages opened in a WebView get their error as a page
            boolean page = key.startsWith("/v2_1/mobile/") || key.startsWith("/tzywxNew/");
            return page ? new Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>"
                    + Pages.esc(error.getMessage()) + "</p></body></html>", 404) : error;
        }
        return new NotFound();
    }

    private static void send(HttpExchange ex, Object reply) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        if (reply instanceof ApiError e) {
            status = 400;
            body = json(map("code", e.code, "msg", e.getMessage())).getBytes(StandardCharsets.UTF_8);
        } else if (reply instanceof NotFound) {
            status = 404;
            body = json(map("code", Err.NOT_FOUND, "msg", "没有这个接口")).getBytes(StandardCharsets.UTF_8);
        } else if (reply instanceof Raw r) {
            body = r.json.getBytes(StandardCharsets.UTF_8);
        } else if (reply instanceof Html h) {
            status = h.status;
            type = "text/html; charset=utf-8";
            body = h.html.getBytes(StandardCharsets.UTF_8);
        } else if (reply instanceof Bytes b) {
            type = b.type;
            body = b.data;
            ex.getResponseHeaders().set("Content-Disposition", "inline; filename=\"" + b.name + "\"");
        } else {
            Map<String, Object> envelope = map("code", 1, "msg", "成功");
            envelope.put("result", reply == null ? new JsonObject() : reply);
            body = json(envelope).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    // ---- replies ---------------------------------------------------------------------------

    /** A body sent as it is, without the {code,msg,result} envelope. */
    record Raw(String json) {
    }

    record Html(String html, int status) {
        Html(String html) {
            this(html, 200);
        }
    }

    record Bytes(String type, String name, byte[] data) {
    }

    private static final class NotFound {
    }

    /** A failure: HTTP 400 with {code,msg}. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static ApiError fail(int code, String msg) {
        return new ApiError(code, msg);
    }

    static String json(Object o) {
        return GSON.toJson(o);
    }

    /** An ordered map from key/value pairs; null values are left out. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return m;
    }

    // ---- one request ------------------------------------------------------------------------

    /** One request: its parameters (JSON body first, then the query), its user and its base URL. */
    static final class Call {
        final HttpExchange ex;
        final Store store;
        final Map<String, String> query = new LinkedHashMap<>();
        final byte[] body;
        String province;
        String[] params;
        Store.User user;
        private JsonObject mJson;

        Call(HttpExchange ex, Store store) throws IOException {
            this.ex = ex;
            this.store = store;
            this.body = ex.getRequestBody().readAllBytes();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
                }
            }
        }

        String p(int i) {
            return params[i];
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** "http://host" or "https://host" as the client asked, for links in replies. */
        String base() {
            String host = header("Host");
            return (ex.getHttpContext().getAttributes().containsKey("https") ? "https://" : "http://")
                    + (host == null ? "127.0.0.1" : host);
        }

        /** The province in the path, else the user's, else 330000. */
        String province() {
            if (province != null) {
                return province;
            }
            return user != null ? user.province : Store.DEFAULT_PROVINCE;
        }

        JsonObject json() {
            if (mJson == null) {
                mJson = new JsonObject();
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    try {
                        mJson = JsonParser.parseString(text).getAsJsonObject();
                    } catch (RuntimeException e) {
                        throw fail(Err.PARAM, "请求内容不是合法的JSON");
                    }
                }
            }
            return mJson;
        }

        private JsonElement value(String k) {
            JsonElement e = json().get(k);
            if (e != null && !e.isJsonNull()) {
                return e;
            }
            String q = query.get(k);
            return q == null ? null : new com.google.gson.JsonPrimitive(q);
        }

        /** A text parameter, or null when absent or blank. */
        String str(String k) {
            JsonElement e = value(k);
            if (e == null) {
                return null;
            }
            String s = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            return s.trim().isEmpty() ? null : s.trim();
        }

        String need(String k) {
            String s = str(k);
            if (s == null) {
                throw fail(Err.PARAM, "缺少参数 " + k);
            }
            return s;
        }

        int num(String k, int def) {
            String s = str(k);
            if (s == null) {
                return def;
            }
            return (int) Math.round(decimal(k, def));
        }

        double decimal(String k, double def) {
            String s = str(k);
            if (s == null) {
                return def;
            }
            try {
                return Double.parseDouble(s);
            } catch (NumberFormatException e) {
                throw fail(Err.PARAM, "参数 " + k + " 不是数字");
            }
        }

        List<Integer> ints(String k) {
            List<Integer> out = new ArrayList<>();
            JsonElement e = value(k);
            if (e != null && e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) {
                    try {
                        out.add((int) Math.round(Double.parseDouble(x.getAsString())));
                    } catch (RuntimeException ignored) {
                        throw fail(Err.PARAM, "参数 " + k + " 含有非数字");
                    }
                }
            }
            return out;
        }

        JsonArray array(String k) {
            JsonElement e = value(k);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }

        Store.User user() {
            if (user == null) {
                throw fail(Err.LACK_UID_TOKEN, "请先登录");
            }
            return user;
        }

        void authenticate(Auth auth) {
            if (auth == Auth.NONE) {
                return;
            }
            String token = header("token");
            String userId = header("userId");
            if (token == null || userId == null) {
                if (auth == Auth.REQUIRED) {
                    throw fail(Err.LACK_UID_TOKEN, "请先登录");
                }
                return;
            }
            user = store.userByToken(userId, token);
            if (user == null) {
                throw fail(Err.TOKEN_INVALID, "登录已失效，请重新登录");
            }
        }
    }
}
