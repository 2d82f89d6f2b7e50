package stubserver.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's REST API server (the service behind OwnerApiService and PayService, and
 * the upload host), which can't be had. A small HTTP server on loopback (the JDK's HttpServer)
 * that answers the endpoints the app calls from an in-memory {@link State} seeded from seed.json
 * beside this file: users with MD5 passwords, sms codes, access and refresh tokens, regions,
 * goods types, unit prices, orders, warehouses, certificates, notices, wallet, bank cards, VIP
 * data, coupons, uploaded files and the H5 pages it hands out. Replies are computed from the
 * request and the state, in the JSON shapes of the app's models.
 * <p>
 * The app is pointed at it with its environment preferences: CommPrefs "environment" = "custom"
 * and "custom_url" = {@link #url()} (API and upload base URL).
 * <p>
 * Payments stay unpaid: only the test calls {@link #markOrderPaid}, {@link #markVipPaid} and
 * {@link #addBankTransfer} make the payment side report money as received.
 */
public class ApiServer {

    /** Where the seed lives, from the project directory. */
    public static final String SEED = "stubs/stubserver/api/seed.json";

    static final int NONE = 0;
    /** The user is taken when the token is valid; the endpoint also answers without one. */
    static final int OPTIONAL = 1;
    static final int LOGIN = 2;

    interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A reply that is not JSON: a file or a page. */
    static final class Raw {
        final int status;
        final String contentType;
        final byte[] bytes;

        Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final class Route {
        String method;
        String[] segments;
        int auth;
        Handler handler;
    }

    final State state;
    private final List<Route> routes = new ArrayList<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final UserEndpoints users;
    private final OrderEndpoints orders;
    private final PayEndpoints pay;
    private final ProfileEndpoints profile;
    private final SysEndpoints sys;
    private HttpServer server;
    private ExecutorService executor;
    private volatile String base;
    private int port;

    public ApiServer() {
        this(new File(SEED));
    }

    public ApiServer(File seed) {
        state = State.load(seed);
        users = new UserEndpoints(this, state);
        sys = new SysEndpoints(this, state);
        orders = new OrderEndpoints(this, state);
        new StoreEndpoints(this, state);
        pay = new PayEndpoints(this, state, orders);
        profile = new ProfileEndpoints(this, state);
        new WalletEndpoints(this, state);
        new VipEndpoints(this, state);
        new H5Pages(this, state);
    }

    /** Starts on a free port of 127.0.0.1; after a stop, on the port it had (the app keeps its address). */
    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "api-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
        server.start();
        port = server.getAddress().getPort();
        base = "http://127.0.0.1:" + port + "/";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            base = null;
        }
    }

    /** The base URL the app's environment setting must hold, e.g. "http://127.0.0.1:40123/". */
    public String url() {
        if (base == null) {
            throw new IllegalStateException("not started");
        }
        return base;
    }

    // ---------- calls for tests and the launcher ----------

    /** The last sms code the server "sent" to this mobile, or null. */
    public String smsCode(String mobile) {
        synchronized (state) {
            State.Sms sms = state.sms.get(mobile);
            return sms == null ? null : sms.code;
        }
    }

    /** The id of the user with this mobile, or 0. */
    public long userId(String mobile) {
        synchronized (state) {
            State.User user = state.userByMobile(mobile);
            return user == null ? 0 : user.userId;
        }
    }

    /** Makes every access token of the user expired: its next request gets code 993. */
    public void expireAccessToken(long userId) {
        synchronized (state) {
            users.expire(userId);
        }
    }

    /** The carrier side moves the order to this status (1 taken, 3 loaded/to pay, 5 delivered, ...). */
    public void setOrderStatus(long orderId, int status) {
        synchronized (state) {
            orders.changeStatus(orderId, status);
        }
    }

    /** The payment provider reports the order's freight as paid. */
    public void markOrderPaid(long orderId) {
        synchronized (state) {
            pay.providerPaid(orderId, 1);
        }
    }

    /** The payment provider reports the user's VIP purchase as paid. */
    public void markVipPaid(long userId) {
        synchronized (state) {
            pay.providerPaid(userId, 2);
        }
    }

    /** The service's bank account received a transfer: remitter name, date "yyyy-MM-dd", amount. */
    public long addBankTransfer(String billName, String billDate, double amount) {
        synchronized (state) {
            return pay.addRemittance(billName, billDate, amount);
        }
    }

    /** The review of the user's certificate (authType 1 individual, 2 enterprise) passes or rejects it. */
    public void reviewCertificate(long userId, int authType, boolean passed) {
        synchronized (state) {
            profile.review(userId, authType, passed);
        }
    }

    /** A new notice for the user (message centre). */
    public long addNotice(long userId, String title, String content) {
        synchronized (state) {
            return profile.addNotice(userId, title, content);
        }
    }

    /** Publishes a new app version; the package bytes are served at the version's url. */
    public void publishVersion(long versionCode, String version, String content, boolean force, byte[] apk) {
        synchronized (state) {
            sys.publishVersion(versionCode, version, content, force, apk);
        }
    }

    /** The customer service hours ("HH:mm") that home/homeInfo gives. */
    public void setServiceHours(String start, String end) {
        synchronized (state) {
            state.home.startServerTime = start;
            state.home.endServerTime = end;
        }
    }

    // ---------- routing ----------

    void get(String pattern, int auth, Handler handler) {
        route("GET", pattern, auth, handler);
    }

    void post(String pattern, int auth, Handler handler) {
        route("POST", pattern, auth, handler);
    }

    void put(String pattern, int auth, Handler handler) {
        route("PUT", pattern, auth, handler);
    }

    void delete(String pattern, int auth, Handler handler) {
        route("DELETE", pattern, auth, handler);
    }

    /** pattern: a path without leading slash; "{name}" segments are variables, a last "*" takes the rest. */
    void route(String method, String pattern, int auth, Handler handler) {
        Route route = new Route();
        route.method = method;
        route.segments = pattern.split("/");
        route.auth = auth;
        route.handler = handler;
        routes.add(route);
    }

    private Route match(String method, String path, Map<String, String> vars) {
        String[] segments = path.split("/");
        for (Route route : routes) {
            if (!route.method.equals(method)) {
                continue;
            }
            Map<String, String> found = new LinkedHashMap<>();
            boolean ok = true;
            int i = 0;
            for (; i < route.segments.length && ok; i++) {
                String s = route.segments[i];
                if (s.equals("*") && i == route.segments.length - 1) {
                    StringBuilder rest = new StringBuilder();
                    for (int j = i; j < segments.length; j++) {
                        rest.append(j > i ? "/" : "").append(segments[j]);
                    }
                    found.put("*", rest.toString());
                    i = segments.length;
                    break;
                }
                if (i >= segments.length) {
                    ok = false;
                } else if (s.startsWith("{") && s.endsWith("}")) {
                    found.put(s.substring(1, s.length() - 1), segments[i]);
                } else if (!s.equals(segments[i])) {
                    ok = false;
                }
            }
            if (ok && i == segments.length) {
                vars.putAll(found);
                return route;
            }
        }
        return null;
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                headers.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            }
            Req req = new Req(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), headers,
                    read(ex.getRequestBody()), url());
            Object reply;
            synchronized (state) {
                reply = dispatch(req);
            }
            if (reply instanceof Raw) {
                Raw raw = (Raw) reply;
                send(ex, raw.status, raw.contentType, raw.bytes);
            } else {
                send(ex, 200, "application/json;charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=utf-8",
                    gson.toJson(Json.fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object dispatch(Req req) {
        Route route = match(req.method, req.path, req.vars);
        if (route == null) {
            return new Raw(404, "application/json;charset=utf-8",
                    gson.toJson(Json.fail(404, "no such endpoint: " + req.method + " " + req.path))
                            .getBytes(StandardCharsets.UTF_8));
        }
        if (route.auth != NONE) {
            String token = req.header("accessToken");
            Object refusal = users.authenticate(req, token);
            if (refusal != null && route.auth == LOGIN) {
                return refusal;
            }
        }
        try {
            return route.handler.handle(req);
        } catch (Req.BadRequest e) {
            return Json.fail(e.getMessage());
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
