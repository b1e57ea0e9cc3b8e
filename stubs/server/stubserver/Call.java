// Part of the backend stand-in (stubs/server): one request as a handler sees it.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** A request: its path parameters, query, headers and body, and the user its token names. */
public final class Call {

    public final String method;
    /** The path below the base path, e.g. "users/u1/organizations". */
    public final String path;
    public final Store store;
    private final Map<String, String> params;
    private final Map<String, String> query = new HashMap<>();
    private final HttpExchange exchange;
    private final String body;
    private final byte[] bodyBytes;

    Call(HttpExchange exchange, String path, Map<String, String> params, Store store) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.path = path;
        this.params = params;
        this.store = store;
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                } else if (!pair.isEmpty()) {
                    query.put(decode(pair), "");
                }
            }
        }
        try (InputStream in = exchange.getRequestBody()) {
            bodyBytes = in.readAllBytes();
        }
        body = new String(bodyBytes, StandardCharsets.UTF_8);
    }

    static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    /** A path parameter, e.g. "id" of "users/{id}". */
    public String param(String name) {
        return params.get(name);
    }

    /** A query parameter; null when absent. */
    public String query(String name) {
        return query.get(name);
    }

    public int queryInt(String name, int fallback) {
        String value = query.get(name);
        if (value == null || value.isEmpty() || "null".equals(value)) {
            return fallback;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new StubError(400, "bad " + name + ": " + value);
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The body as sent (e.g. a file's bytes). */
    public byte[] bodyBytes() {
        return bodyBytes;
    }

    public String body() {
        return body;
    }

    /** The body as a JSON object; a 400 error when it is not one. */
    public JsonObject json() {
        try {
            JsonElement element = JsonParser.parseString(body);
            if (element.isJsonObject()) {
                return element.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
            // answered below
        }
        throw new StubError(400, "body is not a JSON object");
    }

    /** The user whose access token came with the call; a token error when there is none. */
    public Store.User user() {
        Store.User user = store.userOfToken(query("access_token"));
        if (user == null) {
            throw new StubError(StubError.TOKEN_INVALID, "access token invalid");
        }
        return user;
    }

    /** The user named by the path parameter, who must be the caller. */
    public Store.User self(String paramName) {
        Store.User user = user();
        if (!user.id.equals(param(paramName))) {
            throw new StubError(403, "not allowed for another user");
        }
        return user;
    }

    /** A required string field of the JSON body. */
    public static String string(JsonObject json, String name) {
        JsonElement value = json.get(name);
        if (value == null || value.isJsonNull() || value.getAsString().isEmpty()) {
            throw new StubError(400, name + " is required");
        }
        return value.getAsString();
    }

    /** An optional string field of the JSON body; null when absent. */
    public static String optString(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
