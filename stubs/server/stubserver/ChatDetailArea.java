// Part of the backend stand-in (stubs/server): the chat screen's streamed (bot) answers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Routes: a bot opens a stream with the pieces of its answer (POST streams {"pieces": [...]},
 * answered with its "stream_id"); a reader pulls it (GET streams/{id}?access_token=...) as a
 * server-sent event stream: one event per piece ({"choices": [{"delta": {"content": piece}}]}),
 * then the whole answer with "finish_reason": "stop". A user taps a bot's action button on a
 * message (POST users/{id}/messages/{msg}/actions): the click is kept per message, and the answer
 * names the action done.
 */
final class ChatDetailArea implements StubServer.Area {

    /** message id -> the action clicks on it (the requests sent, with the user's id). */
    static final String BOT_ACTION_CLICKS = "chat.bot-action-clicks";

    /** stream id -> its pieces, in order. */
    static final String STREAMS = "chat.streams";

    @Override
    public void register(StubServer server) {
        server.post("streams", call -> {
            call.user();
            JsonElement pieces = call.json().get("pieces");
            if (pieces == null || !pieces.isJsonArray() || pieces.getAsJsonArray().size() == 0) {
                throw new StubError(400, "a stream needs pieces");
            }
            List<String> texts = new ArrayList<>();
            for (JsonElement piece : pieces.getAsJsonArray()) {
                texts.add(piece.getAsString());
            }
            String id = call.store.randomId();
            Map<String, List<String>> streams = call.store.area(STREAMS);
            streams.put(id, texts);
            JsonObject answer = new JsonObject();
            answer.addProperty("stream_id", id);
            return answer;
        });

        server.post("users/{id}/messages/{msg}/actions", call -> {
            Store.User user = call.self("id");
            JsonObject click = call.json();
            String action = Call.string(click, "action");
            click.addProperty("user_id", user.id);
            Map<String, List<JsonObject>> clicks = call.store.area(BOT_ACTION_CLICKS);
            clicks.computeIfAbsent(call.param("msg"), k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(click);
            return action;
        });

        server.get("streams/{id}", call -> {
            call.user();
            Map<String, List<String>> streams = call.store.area(STREAMS);
            List<String> pieces = streams.get(call.param("id"));
            if (pieces == null) {
                throw new StubError(404, "stream unknown");
            }
            List<String> events = new ArrayList<>();
            StringBuilder whole = new StringBuilder();
            for (String piece : pieces) {
                whole.append(piece);
                events.add(choice(piece, null).toString());
            }
            events.add(choice(whole.toString(), "stop").toString());
            return new StubServer.EventStream(events);
        });
    }

    private static JsonObject choice(String content, String finishReason) {
        JsonObject delta = new JsonObject();
        delta.addProperty("content", content);
        JsonObject choice = new JsonObject();
        choice.add("delta", delta);
        if (finishReason != null) {
            choice.addProperty("finish_reason", finishReason);
        }
        JsonArray choices = new JsonArray();
        choices.add(choice);
        JsonObject event = new JsonObject();
        event.add("choices", choices);
        return event;
    }
}
