// Stand-in for the app's own server, which can't be had: a small HTTP server on this machine's
// loopback that answers the app's endpoints (HOST + "api/<name>") with the {code, msg, data}
// envelope, computed from what it holds (Store) and what it was sent; serves the web pages
// (HOST + "web/<page>.html") and the files it holds (HOST + "files/<name>").
package ticiserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TiciServer {
    public static final int OK = 200;
    public static final int FAIL = 400;
    public static final int NOT_LOGIN = 401;
    public static final int NOT_ENOUGH_MONEY = 4001;
    public static final int NOT_ENOUGH_COIN = 4002;
    public static final String DEFAULT_SEED = "stubs/ticiserver/seed.json";

    /** One endpoint: returns the envelope's data, or throws Fail. */
    public interface Handler {
        Object handle(Req r);
    }

    /** A refusal: the envelope's code and the message the app shows. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }

        public Fail(String msg) {
            this(FAIL, msg);
        }
    }

    /** An uploaded file part. */
    public static class Upload {
        public final String filename;
        public final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** One API request: headers, form fields, file parts; msg is the envelope's message on success. */
    public static class Req {
        public final Store store;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();
        final HttpExchange ex;
        public String msg = "success";

        Req(Store store, HttpExchange ex) {
            this.store = store;
            this.ex = ex;
        }

        public String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        /** The field, trimmed; "" when absent. */
        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        /** The field, refused with msg when empty. */
        public String need(String name, String msg) {
            String v = param(name);
            if (v.isEmpty()) throw new Fail(msg);
            return v;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The user whose token the request carries, or null. */
        public Store.User userOrNull() {
            return store.byToken(header("token"));
        }

        /** The logged-in user; 401 without a known token. */
        public Store.User user() {
            Store.User u = userOrNull();
            if (u == null) throw new Fail(NOT_LOGIN, "请先登录");
            return u;
        }
    }

    private static final Gson GSON = new Gson();
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final Map<String, Handler> routes = new HashMap<>();
    private final Store store;
    private final int wantedPort;
    private HttpServer server;
    private ExecutorService executor;

    public TiciServer(int port) {
        this(port, DEFAULT_SEED);
    }

    public TiciServer(int port, String seedPath) {
        wantedPort = port;
        store = Store.load(seedPath);
        new Accounts(this);
        new Catalog(this);
        new Chats(this);
        new Calls(this);
        new Dynamics(this);
        new Ranks(this);
        new Home(this);
        new Wallet(this);
        new Settings(this);
    }

    /** Adds the endpoint HOST + "api/" + name. */
    public void route(String name, Handler handler) {
        routes.put(name, handler);
    }

    /** The endpoint added as name, or null. */
    public Handler handler(String name) {
        return routes.get(name);
    }

    public Store store() {
        return store;
    }

    /** The SMS code last sent to phone for type (the stand-in's log shows it too), or null. */
    public String lastCode(String phone, String type) {
        synchronized (store) {
            return store.code(phone, type);
        }
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wantedPort), 0);
        server.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        InetAddress a = server.getAddress().getAddress();
        String host = a instanceof Inet6Address ? "[" + a.getHostAddress() + "]" : a.getHostAddress();
        return "http://" + host + ":" + port() + "/";
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                api(ex, path);
            } else if (path.startsWith("/web/") && path.endsWith(".html")) {
                String page = store.page(path.substring(5, path.length() - 5));
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8",
                        (page == null ? "not found" : page).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                byte[] bytes;
                synchronized (store) {
                    bytes = store.file(path.substring(7));
                }
                if (bytes == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, contentType(path), bytes);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        Req r = new Req(store, ex);
        readQuery(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            readMultipart(body, type.substring(type.indexOf("boundary=") + 9), r);
        } else {
            readQuery(new String(body, StandardCharsets.UTF_8), r.params);
        }
        Handler h = routes.get(path.substring(5));
        Map<String, Object> reply = new LinkedHashMap<>();
        if (h == null) {
            reply.put("code", 404);
            reply.put("msg", "not implemented: " + path);
        } else {
            try {
                Object data;
                synchronized (store) {
                    data = h.handle(r);
                }
                reply.put("code", OK);
                reply.put("msg", r.msg);
                reply.put("data", data);
            } catch (Fail f) {
                reply.put("code", f.code);
                reply.put("msg", f.getMessage());
            }
        }
        System.out.println("[ticiserver] " + path + " " + r.params.keySet() + " -> " + reply.get("code"));
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void readQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart/form-data body into form fields and file parts. */
    private static void readMultipart(byte[] body, String boundary, Req r) {
        byte[] b = new byte[body.length + 2];
        b[0] = '\r';
        b[1] = '\n';
        System.arraycopy(body, 0, b, 2, body.length);
        byte[] delim = ("\r\n--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0 && pos + delim.length + 2 <= b.length && b[pos + delim.length] != '-') {
            int start = pos + delim.length + 2;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(b, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(b, headEnd + 4, next);
            Matcher name = NAME.matcher(head);
            Matcher file = FILENAME.matcher(head);
            if (name.find()) {
                if (file.find()) r.files.put(name.group(1), new Upload(file.group(1), content));
                else r.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = from; i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (b[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        if (path.endsWith(".gif")) return "image/gif";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs on its own: java -cp <classes>:<gson jar> ticiserver.TiciServer [port] [seed file]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        TiciServer s = new TiciServer(port, args.length > 1 ? args[1] : DEFAULT_SEED);
        s.start();
        System.out.println("[ticiserver] listening on " + s.url());
    }
}
