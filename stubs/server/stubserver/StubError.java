// Part of the backend stand-in (stubs/server): an API failure, answered as a non-zero envelope status.
package stubserver;

import com.google.gson.JsonElement;

/** Thrown by a handler: the envelope gets this status and message (and result, when given). */
public class StubError extends RuntimeException {

    /** Access token missing, unknown or expired. */
    public static final int TOKEN_INVALID = 10013;

    final int status;
    final JsonElement result;

    public StubError(int status, String message) {
        this(status, message, null);
    }

    public StubError(int status, String message, JsonElement result) {
        super(message);
        this.status = status;
        this.result = result;
    }
}
