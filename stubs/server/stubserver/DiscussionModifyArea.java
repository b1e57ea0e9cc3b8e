// Part of the backend stand-in (stubs/server): changing a group discussion's name and notice, in memory.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Route: POST discussions/{id} with {"name": ..., "notice": ...} (a missing or null field stays
 * as it is), for the owner and admins. A blank name is refused; a notice change stamps its time.
 * Answers the group.
 */
final class DiscussionModifyArea implements StubServer.Area {

    @Override
    public void register(StubServer server) {
        server.post("discussions/{id}", call -> {
            DiscussionArea.Discussion discussion = DiscussionArea.managed(call);
            JsonObject request = call.json();
            JsonElement name = request.get("name");
            if (name != null && !name.isJsonNull()) {
                if (name.getAsString().trim().isEmpty()) throw new StubError(400, "name is required");
                discussion.name = name.getAsString().trim();
            }
            JsonElement notice = request.get("notice");
            if (notice != null && !notice.isJsonNull()) {
                discussion.notice = notice.getAsString();
                discussion.noticeTime = System.currentTimeMillis();
            }
            return discussion.toJson(call.store.domainId);
        });
    }
}
