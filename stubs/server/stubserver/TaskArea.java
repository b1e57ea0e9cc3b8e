// Part of the backend stand-in (stubs/server): tasks (the to-do service).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes: create a task, list the user's tasks changed since a time, get/update/delete one,
 * finish/complete/uncomplete, mark executors done, star, add/remove executors, followers and
 * helpers, recycle bin, and the domain's to-do switches.
 * <p>
 * A task keeps its people as participants, each with a role: "assigner" (who made it),
 * "assignee" (executor), "follower", "collaborator" (helper), and a status for executors. The
 * task is answered as the asking user sees it: self_roles, and the user's own star and recycle
 * tags. Only the assigner may change the task or its people.
 */
final class TaskArea implements StubServer.Area {

    static final String TASKS = "tasks";
    static final String TAGS = "tasks.tags";

    @Override
    public void register(StubServer server) {
        server.post("todos", call -> {
            Store.User user = call.user();
            JsonObject request = call.json();
            String topic = Call.optString(request, "topic");
            if (topic == null || topic.trim().isEmpty()) {
                throw new StubError(400, "topic is required");
            }
            long now = now(null);
            JsonObject task = new JsonObject();
            JsonObject todo = new JsonObject();
            todo.addProperty("id", call.store.randomId());
            todo.addProperty("domain_id", call.store.domainId);
            task.add("todo_id", todo);
            task.addProperty("status", "in_progress");
            task.addProperty("create_time", now);
            task.addProperty("complete_time", 0);
            JsonObject owner = new JsonObject();
            owner.addProperty("owner_id", user.id);
            owner.addProperty("domain_id", call.store.domainId);
            owner.addProperty("name", user.name);
            owner.addProperty("avatar", user.avatar == null ? "" : user.avatar);
            task.add("owner", owner);
            JsonArray participants = new JsonArray();
            participants.add(participant(call.store, user, "assigner"));
            task.add("participants", participants);
            apply(call.store, task, request);
            task.addProperty("update_time", now);
            tasks(call.store).put(todo.get("id").getAsString(), task);
            return todo;
        });

        for (String operation : new String[]{"recycle", "unrecycle"}) server.post("todos/" + operation, call -> {
            Store.User user = call.user();
            for (JsonElement id : call.json().getAsJsonArray("todo_ids")) {
                JsonObject task = tasks(call.store).get(id.getAsString());
                if (task == null || roles(task, user).isEmpty()) throw new StubError(404, "task unknown");
                tags(call.store, user).computeIfAbsent(id.getAsString(), k -> new JsonObject()).addProperty("recycled", "recycle".equals(operation));
                touch(task);
            }
            JsonObject result = new JsonObject();
            result.add("participants", new JsonArray());
            return result;
        });

        server.get("todos", call -> {
            Store.User user = call.user();
            long begin = Long.parseLong(call.query("begin") == null ? "0" : call.query("begin"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject task : tasks(call.store).values()) {
                if (roles(task, user).size() > 0 && task.get("update_time").getAsLong() >= begin) {
                    found.add(task);
                }
            }
            found.sort(Comparator.comparingLong(task -> task.get("update_time").getAsLong()));
            JsonArray records = new JsonArray();
            long end = begin;
            for (JsonObject task : found) {
                records.add(view(call.store, task, user));
                end = Math.max(end, task.get("update_time").getAsLong());
            }
            JsonObject result = new JsonObject();
            result.add("records", records);
            result.addProperty("endid", end);
            result.addProperty("lastpage", true);
            return result;
        });

        server.get("todos/{id}", call -> {
            Store.User user = call.user();
            JsonObject task = task(call);
            if (roles(task, user).isEmpty() && !bool(task, "openness")) {
                throw new StubError(403, "not allowed to see this task");
            }
            return view(call.store, task, user);
        });

        server.post("todos/{id}", call -> {
            Store.User user = call.user();
            JsonObject task = assigned(call, user);
            JsonObject request = call.json();
            String topic = Call.optString(request, "topic");
            if (topic != null && topic.trim().isEmpty()) {
                throw new StubError(400, "topic is required");
            }
            apply(call.store, task, request);
            touch(task);
            return view(call.store, task, user);
        });

        server.delete("todos/{id}", call -> {
            Store.User user = call.user();
            JsonObject task = assigned(call, user);
            tasks(call.store).remove(task.getAsJsonObject("todo_id").get("id").getAsString());
            return new JsonObject();
        });

        server.post("todos/{id}/{action}", call -> {
            Store.User user = call.user();
            JsonObject task = task(call);
            List<String> roles = roles(task, user);
            String action = call.param("action");
            switch (action) {
                case "finish":
                case "assignee_uncomplete":
                    if (!roles.contains("assignee")) throw new StubError(403, "not an executor of this task");
                    setStatus(task, user.id, "finish".equals(action) ? "completed" : "in_progress");
                    break;
                case "complete":
                case "assigner_uncomplete":
                    if (!roles.contains("assigner")) throw new StubError(403, "only the assigner may do this");
                    boolean complete = "complete".equals(action);
                    for (JsonElement element : task.getAsJsonArray("participants")) {
                        JsonObject p = element.getAsJsonObject();
                        if ("assignee".equals(p.get("role").getAsString()) && complete) setStatus(task, id(p), "completed");
                    }
                    task.addProperty("status", complete ? "completed" : "in_progress");
                    task.addProperty("complete_time", complete ? now(task) : 0);
                    break;
                case "mark_complete":
                case "mark_uncomplete":
                    if (!roles.contains("assigner")) throw new StubError(403, "only the assigner may do this");
                    for (JsonElement id : call.json().getAsJsonArray("participant_ids")) {
                        setStatus(task, id.getAsString(), "mark_complete".equals(action) ? "completed" : "in_progress");
                    }
                    break;
                case "star":
                case "unstar":
                    if (roles.isEmpty()) throw new StubError(403, "not in this task");
                    tags(call.store, user).computeIfAbsent(task.getAsJsonObject("todo_id").get("id").getAsString(), k -> new JsonObject())
                            .addProperty("starred", "star".equals(action));
                    break;
                default:
                    throw new StubError(404, "no such action: " + action);
            }
            touch(task);
            return new JsonObject();
        });

        server.post("todos/{id}/{role}/{operation}", call -> {
            Store.User user = call.user();
            JsonObject task = assigned(call, user);
            String role = singular(call.param("role"));
            JsonObject request = call.json();
            JsonArray participants = task.getAsJsonArray("participants");
            if ("add".equals(call.param("operation"))) {
                for (JsonElement element : request.getAsJsonArray("members")) {
                    Store.User member = call.store.users.get(Call.string(element.getAsJsonObject(), "id"));
                    if (member == null) throw new StubError(404, "user unknown");
                    if (!hasRole(task, member.id, role)) participants.add(participant(call.store, member, role));
                }
            } else if ("remove".equals(call.param("operation"))) {
                List<String> ids = new ArrayList<>();
                for (JsonElement id : request.getAsJsonArray("participant_ids")) ids.add(id.getAsString());
                JsonArray kept = new JsonArray();
                for (JsonElement element : participants) {
                    JsonObject p = element.getAsJsonObject();
                    if (!(role.equals(p.get("role").getAsString()) && ids.contains(id(p)))) kept.add(p);
                }
                if ("assignee".equals(role) && countRole(kept, "assignee") == 0) {
                    throw new StubError(400, "a task needs an executor");
                }
                task.add("participants", kept);
                participants = kept;
            } else {
                throw new StubError(404, "no such operation");
            }
            touch(task);
            JsonObject result = new JsonObject();
            result.add("participants", participants);
            return result;
        });

        server.get("todos-scope", call -> {
            call.user();
            return false;
        });

        server.get("todos-discussion-deny", call -> {
            call.user();
            JsonObject result = new JsonObject();
            result.add("type", new JsonArray());
            return result;
        });
    }

    static Map<String, JsonObject> tasks(Store store) {
        return store.area(TASKS);
    }

    private static Map<String, JsonObject> tags(Store store, Store.User user) {
        Map<String, Map<String, JsonObject>> all = store.area(TAGS);
        return all.computeIfAbsent(user.id, k -> new ConcurrentHashMap<>());
    }

    private static JsonObject task(Call call) {
        JsonObject task = tasks(call.store).get(call.param("id"));
        if (task == null) throw new StubError(404, "task unknown");
        return task;
    }

    private static JsonObject assigned(Call call, Store.User user) {
        JsonObject task = task(call);
        if (!roles(task, user).contains("assigner")) throw new StubError(403, "only the assigner may change this task");
        return task;
    }

    private static String singular(String role) {
        switch (role) {
            case "assignees": return "assignee";
            case "followers": return "follower";
            case "collaborators": return "collaborator";
            default: throw new StubError(404, "no such role: " + role);
        }
    }

    private static JsonObject participant(Store store, Store.User user, String role) {
        JsonObject p = new JsonObject();
        JsonObject id = new JsonObject();
        id.addProperty("participant_id", user.id);
        id.addProperty("domain_id", store.domainId);
        id.addProperty("type", "user");
        p.add("id", id);
        p.addProperty("name", user.name);
        p.addProperty("avatar", user.avatar == null ? "" : user.avatar);
        p.addProperty("role", role);
        p.addProperty("status", "in_progress");
        p.addProperty("complete_time", 0);
        return p;
    }

    private static String id(JsonObject participant) {
        return participant.getAsJsonObject("id").get("participant_id").getAsString();
    }

    private static boolean hasRole(JsonObject task, String userId, String role) {
        for (JsonElement element : task.getAsJsonArray("participants")) {
            JsonObject p = element.getAsJsonObject();
            if (userId.equals(id(p)) && role.equals(p.get("role").getAsString())) return true;
        }
        return false;
    }

    private static int countRole(JsonArray participants, String role) {
        int count = 0;
        for (JsonElement element : participants) if (role.equals(element.getAsJsonObject().get("role").getAsString())) count++;
        return count;
    }

    private static List<String> roles(JsonObject task, Store.User user) {
        List<String> roles = new ArrayList<>();
        for (JsonElement element : task.getAsJsonArray("participants")) {
            JsonObject p = element.getAsJsonObject();
            if (user.id.equals(id(p))) roles.add(p.get("role").getAsString());
        }
        return roles;
    }

    private static boolean bool(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() && json.get(name).getAsBoolean();
    }

    /** An executor's status; the task is completed once every executor is. */
    private static void setStatus(JsonObject task, String userId, String status) {
        boolean allDone = true;
        boolean any = false;
        for (JsonElement element : task.getAsJsonArray("participants")) {
            JsonObject p = element.getAsJsonObject();
            if (!"assignee".equals(p.get("role").getAsString())) continue;
            if (userId.equals(id(p))) {
                p.addProperty("status", status);
                p.addProperty("complete_time", "completed".equals(status) ? now(task) : 0);
                any = true;
            }
            allDone &= "completed".equals(p.get("status").getAsString());
        }
        if (!any) throw new StubError(404, "not an executor of this task");
        task.addProperty("status", allDone ? "completed" : "in_progress");
    }

    /** Takes the request's fields; the people lists replace those of their roles. */
    private static void apply(Store store, JsonObject task, JsonObject request) {
        for (String field : new String[]{"topic", "description", "priority", "remind_trigger", "expire_time", "openness", "conversation", "attachments"}) {
            if (request.has(field) && !request.get(field).isJsonNull()) task.add(field, request.get(field).deepCopy());
        }
        if (!task.has("attachments")) task.add("attachments", new JsonArray());
        for (String[] pair : new String[][]{{"assignees", "assignee"}, {"followers", "follower"}, {"collaborators", "collaborator"}}) {
            if (!request.has(pair[0]) || !request.get(pair[0]).isJsonArray()) continue;
            JsonArray kept = new JsonArray();
            for (JsonElement element : task.getAsJsonArray("participants")) {
                if (!pair[1].equals(element.getAsJsonObject().get("role").getAsString())) kept.add(element);
            }
            for (JsonElement element : request.getAsJsonArray(pair[0])) {
                Store.User member = store.users.get(Call.string(element.getAsJsonObject(), "id"));
                if (member == null) throw new StubError(404, "user unknown");
                JsonObject old = null;
                for (JsonElement e : task.getAsJsonArray("participants")) {
                    JsonObject p = e.getAsJsonObject();
                    if (member.id.equals(id(p)) && pair[1].equals(p.get("role").getAsString())) old = p;
                }
                kept.add(old != null ? old : participant(store, member, pair[1]));
            }
            task.add("participants", kept);
        }
    }

    /** The task as [user] sees it. */
    private static JsonObject view(Store store, JsonObject task, Store.User user) {
        JsonObject view = task.deepCopy();
        JsonArray selfRoles = new JsonArray();
        for (String role : roles(task, user)) selfRoles.add(role);
        view.add("self_roles", selfRoles);
        for (String[] pair : new String[][]{{"assignees", "assignee"}, {"followers", "follower"}, {"collaborators", "collaborator"}}) {
            JsonArray list = new JsonArray();
            for (JsonElement element : task.getAsJsonArray("participants")) {
                if (pair[1].equals(element.getAsJsonObject().get("role").getAsString())) list.add(element.deepCopy());
            }
            view.add(pair[0], list);
        }
        int inProgress = 0;
        boolean hadFinished = false;
        for (JsonElement element : task.getAsJsonArray("participants")) {
            JsonObject p = element.getAsJsonObject();
            if (!"assignee".equals(p.get("role").getAsString())) continue;
            if ("completed".equals(p.get("status").getAsString())) {
                if (user.id.equals(id(p))) hadFinished = true;
            } else {
                inProgress++;
            }
        }
        view.addProperty("in_progress_count", inProgress);
        view.addProperty("had_finished", hadFinished);
        JsonObject tag = tags(store, user).get(task.getAsJsonObject("todo_id").get("id").getAsString());
        JsonObject tags = new JsonObject();
        tags.addProperty("starred", tag != null && bool(tag, "starred"));
        tags.addProperty("recycled", tag != null && bool(tag, "recycled"));
        view.add("tags", tags);
        return view;
    }

    private static long now(JsonObject task) {
        long now = System.currentTimeMillis();
        return task != null && task.has("update_time") ? Math.max(now, task.get("update_time").getAsLong() + 1) : now;
    }

    private static void touch(JsonObject task) {
        task.addProperty("update_time", now(task));
    }
}
