// Part of the backend stand-in (stubs/server): discussion templates, a group's features (entries) and member tags, kept in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Routes: the templates offered (GET discussion-templates) and a template's features (GET
 * discussion-templates/{id}/features); a group's features (POST discussions/{id}/template/features:
 * replace all, or with ops=add append one; POST / DELETE discussions/{id}/template/features/{fid});
 * its member tags (POST discussions/{id}/template/tags: replace all, or ops=add; POST / DELETE
 * discussions/{id}/template/tags/{tagId}); which members carry a tag (POST
 * discussions/{id}/template/tags/{tagId}/members?ops=add|remove) and its label (POST
 * discussions/{id}/template). Changes are for the owner and admins.
 */
public final class DiscussionTemplateArea implements StubServer.Area {

    static JsonObject emptyTemplate() {
        JsonObject template = new JsonObject();
        template.addProperty("id", "common");
        template.add("tags", new JsonArray());
        template.add("features", new JsonArray());
        return template;
    }

    /** A template offered to everyone: its name and label; no tags or features yet. */
    public static JsonObject addTemplate(Store store, String name, String label) {
        JsonObject template = emptyTemplate();
        template.addProperty("id", store.randomId());
        template.addProperty("name", name);
        template.addProperty("label", label);
        templates(store).put(template.get("id").getAsString(), template);
        return template;
    }

    static Map<String, JsonObject> templates(Store store) {
        return store.area("discussion-templates");
    }

    @Override
    public void register(StubServer server) {
        server.get("discussion-templates", call -> {
            call.user();
            JsonArray array = new JsonArray();
            templates(call.store).values().forEach(array::add);
            return array;
        });

        server.get("discussion-templates/{id}/features", call -> {
            call.user();
            JsonObject template = templates(call.store).get(call.param("id"));
            if (template == null) throw new StubError(404, "template unknown");
            return features(template.getAsJsonArray("features"));
        });

        server.post("discussions", call -> {
            Store.User user = call.user();
            JsonObject request = call.json();
            String name = Call.optString(request, "name");
            if (name == null || name.trim().isEmpty()) throw new StubError(400, "name is required");
            String templateId = Call.optString(request, "template_id");
            JsonObject template = null;
            if (templateId != null) {
                template = templates(call.store).get(templateId);
                if (template == null) throw new StubError(404, "template unknown");
            }
            DiscussionArea.Discussion discussion = DiscussionArea.create(call.store, name, user.id, DiscussionArea.memberIds(request));
            if (template != null) discussion.template = template.deepCopy();
            return discussion.toJson(call.store.domainId);
        });

        server.post("discussions/{id}/template/features", call -> {
            DiscussionArea.Discussion discussion = DiscussionArea.managed(call);
            JsonObject request = call.json();
            JsonArray features;
            if ("add".equals(call.query("ops"))) {
                features = discussion.template.getAsJsonArray("features");
                features.add(withId(call, request));
            } else {
                JsonElement sent = request.get("features");
                if (sent == null || !sent.isJsonArray()) {
                    throw new StubError(400, "features is required");
                }
                features = new JsonArray();
                for (JsonElement feature : sent.getAsJsonArray()) {
                    features.add(withId(call, feature.getAsJsonObject()));
                }
                discussion.template.add("features", features);
            }
            return features(features);
        });

        server.post("discussions/{id}/template/features/{fid}", call -> {
            DiscussionArea.Discussion discussion = DiscussionArea.managed(call);
            JsonArray features = discussion.template.getAsJsonArray("features");
            int index = indexOf(features, call.param("fid"));
            if (index < 0) throw new StubError(404, "feature unknown");
            features.set(index, withId(call, call.json()));
            return features(features);
        });

        server.delete("discussions/{id}/template/features/{fid}", call -> {
            DiscussionArea.Discussion discussion = DiscussionArea.managed(call);
            JsonArray features = discussion.template.getAsJsonArray("features");
            int index = indexOf(features, call.param("fid"));
            if (index < 0) throw new StubError(404, "feature unknown");
            features.remove(index);
            return features(features);
        });

        server.post("discussions/{id}/template/tags", call -> {
            DiscussionArea.Discussion discussion = DiscussionArea.managed(call);
            JsonObject request = call.json();
            JsonArray tags;
            if ("add".equals(call.query("ops"))) {
                tags = discussion.template.getAsJsonArray("tags");
                tags.add(checkedTag(call, request));
            } else {
                JsonElement sent = request.get("tags");
                if (sent == null || !sent.isJsonArray()) {
                    throw new StubError(400, "tags is required");
                }
                tags = new JsonArray();
                for (JsonElement tag : sent.getAsJsonArray()) {
                    tags.add(checkedTag(call, tag.getAsJsonObject()));
                }
                discussion.template.add("tags", tags);
                for (DiscussionArea.Member member : discussion.members.values()) {
                    member.tags.removeIf(tagId -> indexOf(discussion.template.getAsJsonArray("tags"), tagId) < 0);
                }
            }
            return tagsResult(tags);
        });

        server.post("discussions/{id}/template/tags/{tagId}", call -> {
            DiscussionArea.Discussion discussion = DiscussionArea.managed(call);
            JsonArray tags = discussion.template.getAsJsonArray("tags");
            int index = indexOf(tags, call.param("tagId"));
            if (index < 0) throw new StubError(404, "tag unknown");
            String name = Call.optString(call.json(), "name");
            if (name == null || name.trim().isEmpty()) throw new StubError(400, "name is required");
            tags.get(index).getAsJsonObject().addProperty("name", name);
            return tagsResult(tags);
        });

        server.delete("discussions/{id}/template/tags/{tagId}", call -> {
            DiscussionArea.Discussion discussion = DiscussionArea.managed(call);
            JsonArray tags = discussion.template.getAsJsonArray("tags");
            String tagId = call.param("tagId");
            int index = indexOf(tags, tagId);
            if (index < 0) throw new StubError(404, "tag unknown");
            for (DiscussionArea.Member member : discussion.members.values()) {
                if (member.tags.contains(tagId)) throw new StubError(403, "members still carry the tag");
            }
            tags.remove(index);
            return tagsResult(tags);
        });

        server.post("discussions/{id}/template/tags/{tagId}/members", call -> {
            DiscussionArea.Discussion discussion = DiscussionArea.managed(call);
            String tagId = call.param("tagId");
            if (indexOf(discussion.template.getAsJsonArray("tags"), tagId) < 0) throw new StubError(404, "tag unknown");
            boolean add = DiscussionArea.ops(call);
            for (String memberId : DiscussionArea.memberIds(call.json())) {
                DiscussionArea.Member member = discussion.members.get(memberId);
                if (member == null) continue;
                member.tags.remove(tagId);
                if (add) member.tags.add(tagId);
            }
            return discussion.toJson(call.store.domainId);
        });

        server.post("discussions/{id}/template", call -> {
            DiscussionArea.Discussion discussion = DiscussionArea.managed(call);
            JsonElement label = call.json().get("label");
            if (label == null || label.isJsonNull()) {
                discussion.template.remove("label");
            } else {
                discussion.template.addProperty("label", label.getAsString());
            }
            return discussion.template;
        });
    }

    private static JsonObject features(JsonArray features) {
        JsonObject result = new JsonObject();
        result.add("features", features);
        return result;
    }

    private static JsonObject tagsResult(JsonArray tags) {
        JsonObject result = new JsonObject();
        result.add("tags", tags);
        return result;
    }

    private static JsonObject withId(Call call, JsonObject feature) {
        JsonElement id = feature.get("id");
        if (id == null || id.isJsonNull() || id.getAsString().isEmpty()) {
            feature.addProperty("id", call.store.randomId());
        }
        return feature;
    }

    private static JsonObject checkedTag(Call call, JsonObject tag) {
        String name = Call.optString(tag, "name");
        if (name == null || name.trim().isEmpty()) throw new StubError(400, "a tag needs a name");
        return withId(call, tag);
    }

    private static int indexOf(JsonArray array, String id) {
        for (int i = 0; i < array.size(); i++) {
            JsonElement itemId = array.get(i).getAsJsonObject().get("id");
            if (itemId != null && !itemId.isJsonNull() && itemId.getAsString().equals(id)) return i;
        }
        return -1;
    }
}
