/*
 * The replacement back-end server (stand-in for the platform's server at UrlConstants.MP_HOST and MP_UPLOAD_URL).
 * A JDK HttpServer on 127.0.0.1 answering the "<service>.biz.ext" JSON posts the app sends, with the reply
 * conventions the app reads (errCode "S"/"E", errMsg, dates "yyyy-MM-dd HH:mm:ss", page objects). Its state is
 * kept in memory, seeded from the tables of stubs/backend/seed*.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MpBackend {

    /** One endpoint: the request body in, the reply body out; headers may be added to the exchange. */
    public interface Handler {
        JsonObject handle(JsonObject body, HttpExchange exchange) throws IOException;
    }

    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(8);
    private final Map<String, Handler> routes = new HashMap<>();
    /** The whole state: the seed's arrays, changed by the requests. */
    public final JsonObject db;
    /** Sessions handed out at login: vsessionid to userId. */
    public final Map<String, Long> sessions = new HashMap<>();
    /** Validate codes sent to accounts. */
    public final Map<String, String> validateCodes = new HashMap<>();
    /** Files kept by the upload server (and the packages it offers), by id: see FileRoutes. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** When above 0: the next download of a part of a file (a closed Range) breaks off after so many bytes, as a lost link does. */
    public volatile int breakNextPartAt;
    private final Random random = new Random();
    private long seq = 1000;

    public MpBackend() throws IOException {
        db = new JsonObject();
        try (DirectoryStream<Path> seeds = Files.newDirectoryStream(Paths.get("stubs/backend"), "seed*.json")) {
            for (Path seed : seeds) {
                JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : part.entrySet())
                    table(e.getKey()).addAll(e.getValue().getAsJsonArray());
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        StartRoutes.register(this);
        MineRoutes.register(this);
        ContactRoutes.register(this);
        ChatRoutes.register(this);
        CircleRoutes.register(this);
        FileRoutes.register(this);
        AppshopRoutes.register(this);
        WalletRoutes.register(this);
        MeetingRoutes.register(this);
    }

    public static MpBackend start() throws IOException {
        MpBackend backend = new MpBackend();
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** What UrlConstants.MP_HOST is set to. */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/vapp/";
    }

    /** What UrlConstants.MP_UPLOAD_URL is set to. */
    public String uploadUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
    }

    /** Serves the path (after MP_HOST) with the handler. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public synchronized long nextId() {
        return ++seq;
    }

    public String randomCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    public String newSession(long userId) {
        String id = UUID.randomUUID().toString();
        synchronized (sessions) {
            sessions.put(id, userId);
        }
        return id;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith("/vapp/") || path.endsWith(".flow")) {
            FileRoutes.serve(this, exchange, path);
            return;
        }
        path = path.substring("/vapp/".length());
        Handler handler = routes.get(path);
        if (handler == null) {
            send(exchange, 404, "{\"errCode\":\"E\",\"errMsg\":\"no such service: " + path + "\"}");
            return;
        }
        try {
            String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            JsonObject body = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            JsonObject reply;
            synchronized (this) {
                reply = handler.handle(body, exchange);
            }
            send(exchange, 200, reply.toString());
        } catch (RuntimeException e) {
            send(exchange, 200, error(String.valueOf(e.getMessage())).toString());
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- reply and state helpers for the routes

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("errCode", "S");
        return o;
    }

    public static JsonObject error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errCode", "E");
        o.addProperty("errMsg", msg);
        return o;
    }

    public JsonArray table(String name) {
        if (!db.has(name))
            db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    /** The first row of the table whose field equals the value (compared as text), or null. */
    public synchronized JsonObject find(String table, String field, Object value) {
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(String.valueOf(value)))
                return row;
        }
        return null;
    }

    /** Every row of the table whose field equals the value. */
    public synchronized JsonArray select(String table, String field, Object value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(String.valueOf(value)))
                out.add(row);
        }
        return out;
    }

    public static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    public static long num(JsonObject o, String key) {
        String s = str(o, key);
        return s == null || s.isEmpty() ? 0 : (long) Double.parseDouble(s);
    }

    /** A copy of a users row as the app's MpUsers, without its password. */
    public JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }
}
