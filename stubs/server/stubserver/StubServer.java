// Stands in for the app's backend (which can't be had): a small in-memory HTTP server on a free
// loopback port, built on the JDK's com.sun.net.httpserver. No Android classes here.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The server: a router of "METHOD path/{param}/..." routes below the base path {@code /v1/}.
 * Each area of the API is one class implementing {@link Area} that registers its routes; an area
 * helper adds its class to {@link #AREAS}. Every answer is the API envelope
 * {@code {"status": 0, "message": "ok", "result": ...}}, or a non-zero status with a message when
 * a handler throws {@link StubError}.
 */
public final class StubServer {

    /** Answers one call; the return value becomes the envelope's "result". */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** One area of the API: registers its routes on the server. */
    public interface Area {
        void register(StubServer server);
    }

    /** The areas, by class name; each area of the app adds its own. */
    static final String[] AREAS = {
            "stubserver.AuthArea",
            "stubserver.UserArea",
            "stubserver.OrgArea",
            "stubserver.ConfigArea",
            "stubserver.LicenceArea",
            "stubserver.ChatArea",
            "stubserver.PinArea",
            "stubserver.ChannelArea",
            "stubserver.AppStoreArea",
            "stubserver.WidgetArea",
            "stubserver.DiscussionArea",
            "stubserver.DiscussionTemplateArea",
            "stubserver.DiscussionNoteArea",
            "stubserver.FederationArea",
            "stubserver.MeetArea",
            "stubserver.BotArea",
            "stubserver.SkinArea",
            "stubserver.CalendarArea",
            "stubserver.TaskArea",
            "stubserver.WorkStatusArea",
            "stubserver.WalletArea",
            "stubserver.ConversationTabArea",
            "stubserver.SettingsAuthArea",
            "stubserver.FavoriteArea",
            "stubserver.MetadataArea",
            "stubserver.ChatDetailArea",
            "stubserver.FavoriteArea",
            "stubserver.MetadataArea",
            "stubserver.EmailArea",
            "stubserver.DocsArea",
            "stubserver.EmblemArea",
            "stubserver.DocCollectionsArea",
            "stubserver.DocVolumesArea",
            "stubserver.ServiceAccountArea",
            "stubserver.RobotArea",
            "stubserver.BingArea",
            "stubserver.DiscussionModifyArea",
            "stubserver.VoipArea",
    };

    public static final String BASE_PATH = "/v1/";

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Store store;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;

    public StubServer(Store store) {
        this.store = store;
        for (String name : AREAS) {
            try {
                Area area = (Area) Class.forName(name).getDeclaredConstructor().newInstance();
                area.register(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("area " + name, e);
            }
        }
    }

    /** Starts a server with the seeded data on a free loopback port. */
    public static StubServer start() {
        return new StubServer(Store.seeded()).listen();
    }

    public Store store() {
        return store;
    }

    public StubServer listen() {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The API base address, what the app's API URL setting takes. */
    public String apiUrl() {
        return "http://127.0.0.1:" + port() + BASE_PATH;
    }

    public void get(String pattern, Handler handler) {
        route("GET", pattern, handler);
    }

    public void post(String pattern, Handler handler) {
        route("POST", pattern, handler);
    }

    public void put(String pattern, Handler handler) {
        route("PUT", pattern, handler);
    }

    public void delete(String pattern, Handler handler) {
        route("DELETE", pattern, handler);
    }

    /** Registers a route; a pattern segment "{name}" matches any one segment, "*" any rest. */
    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    /** One request at a time: the handlers read and change the store's JSON objects, which are not thread-safe. */
    private synchronized void serve(HttpExchange exchange) throws IOException {
        int httpStatus = 200;
        JsonObject envelope;
        try {
            String path = exchange.getRequestURI().getRawPath();
            if (!path.startsWith(BASE_PATH)) {
                throw new StubError(404, "no such path: " + path);
            }
            String relative = path.substring(BASE_PATH.length());
            Call call = null;
            for (Route route : routes) {
                call = route.match(exchange, relative, store);
                if (call != null) {
                    Object result = route.handler.handle(call);
                    if (result instanceof EventStream) {
                        ((EventStream) result).reply(exchange);
                        return;
                    }
                    if (result instanceof Binary) {
                        replyBinary(exchange, (Binary) result);
                        return;
                    }
                    envelope = envelope(0, "ok");
                    envelope.add("result", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
                    reply(exchange, 200, envelope);
                    return;
                }
            }
            httpStatus = 404;
            throw new StubError(404, "no such path: " + exchange.getRequestMethod() + " " + relative);
        } catch (StubError e) {
            envelope = envelope(e.status, e.getMessage());
            if (e.result != null) {
                envelope.add("result", e.result);
            }
        } catch (Exception e) {
            httpStatus = 500;
            envelope = envelope(500, String.valueOf(e));
        }
        reply(exchange, httpStatus, envelope);
    }

    /** A handler's answer sent as a server-sent event stream (one "data: ..." line per event), not in the envelope. */
    public static final class EventStream {
        final List<String> events;

        public EventStream(List<String> events) {
            this.events = events;
        }

        void reply(HttpExchange exchange) throws IOException {
            StringBuilder body = new StringBuilder();
            for (String event : events) {
                body.append("data: ").append(event).append("\n\n");
            }
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** A raw answer (e.g. a file's bytes, or part of them) in place of the JSON envelope. */
    public static final class Binary {
        final int httpStatus;
        final byte[] bytes;
        final String contentRange;

        public Binary(int httpStatus, byte[] bytes, String contentRange) {
            this.httpStatus = httpStatus;
            this.bytes = bytes;
            this.contentRange = contentRange;
        }
    }

    private static void replyBinary(HttpExchange exchange, Binary binary) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if (binary.contentRange != null) {
            exchange.getResponseHeaders().set("Content-Range", binary.contentRange);
        }
        exchange.sendResponseHeaders(binary.httpStatus, binary.bytes.length == 0 ? -1 : binary.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(binary.bytes);
        }
    }

    private static JsonObject envelope(int status, String message) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", status);
        envelope.addProperty("message", message);
        return envelope;
    }

    private static void reply(HttpExchange exchange, int httpStatus, JsonObject envelope) throws IOException {
        byte[] bytes = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(httpStatus, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Starts the server alone, e.g. to try the app against it: prints its API URL. */
    public static void main(String[] args) throws InterruptedException {
        StubServer server = start();
        System.out.println(server.apiUrl());
        Thread.currentThread().join();
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = pattern.split("/");
            this.handler = handler;
        }

        Call match(HttpExchange exchange, String relative, Store store) throws IOException {
            if (!method.equalsIgnoreCase(exchange.getRequestMethod())) {
                return null;
            }
            String[] parts = relative.split("/", -1);
            java.util.Map<String, String> params = new java.util.HashMap<>();
            for (int i = 0; i < segments.length; i++) {
                String segment = segments[i];
                if ("*".equals(segment)) {
                    return new Call(exchange, relative, params, store);
                }
                if (i >= parts.length) {
                    return null;
                }
                if (segment.startsWith("{") && segment.endsWith("}")) {
                    params.put(segment.substring(1, segment.length() - 1), Call.decode(parts[i]));
                } else if (!segment.equals(parts[i])) {
                    return null;
                }
            }
            return parts.length == segments.length ? new Call(exchange, relative, params, store) : null;
        }
    }
}
