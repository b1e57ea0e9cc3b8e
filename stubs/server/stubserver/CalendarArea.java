// Part of the backend stand-in (stubs/server): calendars and schedules.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Routes: calendars (list, get, update, delete, quit) and schedules (list by calendars since a
 * refresh time, create, get, update, delete, answer, exclude days, discussion, conflicts).
 * <p>
 * Every user has a default calendar whose id is the user's id. A schedule is kept as one item
 * per calendar it is in: the organizer's item in the chosen calendar, and one in each attendee's
 * default calendar; the items share the schedule_id. Deleting marks items disabled (with a new
 * "updated" time) so that a later listing since a refresh time tells the app to drop them.
 */
final class CalendarArea implements StubServer.Area {

    static final String CALENDARS = "calendar.calendars";
    static final String SCHEDULES = "calendar.schedules";

    @Override
    public void register(StubServer server) {
        server.get("calendars", call -> {
            Store.User user = call.user();
            defaultCalendar(call.store, user);
            JsonArray result = new JsonArray();
            for (JsonObject calendar : calendars(call.store).values()) {
                if (!calendar.get("disabled").getAsBoolean() && role(calendar, user) != null) {
                    result.add(calendar);
                }
            }
            return result;
        });

        server.get("calendars/{id}", call -> visibleCalendar(call, call.user()));

        server.post("calendars/{id}", call -> {
            Store.User user = call.user();
            JsonObject calendar = visibleCalendar(call, user);
            String role = role(calendar, user);
            if (!"owner".equals(role) && !"admin".equals(role)) {
                throw new StubError(403, "not allowed to change this calendar");
            }
            JsonObject request = call.json();
            for (String field : new String[]{"summary", "description", "color"}) {
                String value = Call.optString(request, field);
                if (value != null) {
                    calendar.addProperty(field, value);
                }
            }
            if (request.has("shares") && request.get("shares").isJsonArray()) {
                JsonArray shares = new JsonArray();
                for (JsonElement element : request.getAsJsonArray("shares")) {
                    JsonObject share = element.getAsJsonObject();
                    Store.User shared = call.store.users.get(Call.string(share, "user_id"));
                    if (shared == null) {
                        throw new StubError(404, "user unknown");
                    }
                    shares.add(person(call.store, shared, "role", Call.optString(share, "role") == null ? "viewer" : Call.optString(share, "role")));
                }
                calendar.add("shares", shares);
            }
            return calendar;
        });

        server.delete("calendars/{id}", call -> {
            Store.User user = call.user();
            JsonObject calendar = visibleCalendar(call, user);
            if (!"owner".equals(role(calendar, user))) {
                throw new StubError(403, "only the owner may delete a calendar");
            }
            if (user.id.equals(calendar.get("calendar_id").getAsString())) {
                throw new StubError(400, "the default calendar can't be deleted");
            }
            calendar.addProperty("disabled", true);
            return new JsonObject();
        });

        server.post("calendars/{id}/quit", call -> {
            Store.User user = call.user();
            JsonObject calendar = visibleCalendar(call, user);
            if ("owner".equals(role(calendar, user))) {
                throw new StubError(400, "the owner can't quit a calendar");
            }
            for (JsonElement share : calendar.getAsJsonArray("shares")) {
                if (user.id.equals(share.getAsJsonObject().get("user_id").getAsString())) {
                    share.getAsJsonObject().addProperty("disabled", true);
                }
            }
            return new JsonObject();
        });

        server.get("schedules", call -> {
            Store.User user = call.user();
            String ids = call.query("calendar_ids");
            long refresh = Long.parseLong(call.query("refresh_time") == null ? "-1" : call.query("refresh_time"));
            int skip = call.queryInt("skip", 0);
            int limit = call.queryInt("limit", 100);
            List<String> calendarIds = new ArrayList<>();
            if (ids != null && !ids.isEmpty()) {
                for (String id : ids.split(",")) {
                    JsonObject calendar = calendars(call.store).get(id);
                    if (calendar != null && role(calendar, user) != null) {
                        calendarIds.add(id);
                    }
                }
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject item : schedules(call.store).values()) {
                if (!calendarIds.contains(item.get("calendar_id").getAsString())) continue;
                boolean disabled = item.get("disabled").getAsBoolean();
                if (refresh > 0 ? item.get("updated").getAsLong() >= refresh : !disabled) {
                    found.add(item);
                }
            }
            found.sort(Comparator.comparingLong(item -> item.get("updated").getAsLong()));
            JsonArray result = new JsonArray();
            for (int i = skip; i < found.size() && result.size() < limit; i++) {
                result.add(found.get(i));
            }
            return result;
        });

        server.post("schedules", call -> {
            Store.User user = call.user();
            JsonObject request = call.json();
            JsonObject calendar = calendars(call.store).get(Call.string(request, "calendar_id"));
            if (calendar == null) {
                defaultCalendar(call.store, user);
                calendar = calendars(call.store).get(Call.string(request, "calendar_id"));
            }
            String role = calendar == null ? null : role(calendar, user);
            if (role == null || "viewer".equals(role) || "anonymous".equals(role)) {
                throw new StubError(403, "not allowed to add schedules to this calendar");
            }
            checkTimes(request);
            String scheduleId = call.store.randomId();
            JsonArray attendees = new JsonArray();
            if (request.has("attendees") && request.get("attendees").isJsonArray()) {
                for (JsonElement element : request.getAsJsonArray("attendees")) {
                    Store.User attendee = call.store.users.get(Call.string(element.getAsJsonObject(), "user_id"));
                    if (attendee == null) {
                        throw new StubError(404, "attendee unknown");
                    }
                    attendees.add(person(call.store, attendee, "status", "pending"));
                }
            }
            JsonObject item = newItem(call.store, scheduleId, calendar.get("calendar_id").getAsString(), request, user, attendees, "owner");
            for (JsonElement element : attendees) {
                Store.User attendee = call.store.users.get(element.getAsJsonObject().get("user_id").getAsString());
                defaultCalendar(call.store, attendee);
                newItem(call.store, scheduleId, attendee.id, request, user, attendees, "attendee");
            }
            return item;
        });

        // Registered before schedules/{id}, which would otherwise take "conflicts" for an id.
        server.post("schedules/conflicts", call -> {
            call.user();
            JsonObject request = call.json();
            long begin = request.get("begin_time").getAsLong();
            long end = request.get("end_time").getAsLong();
            if (end < begin) {
                throw new StubError(400, "end_time before begin_time");
            }
            List<String> people = new ArrayList<>();
            people.add(request.getAsJsonObject("organizer").get("user_id").getAsString());
            for (JsonElement element : request.getAsJsonArray("attendees")) {
                people.add(element.getAsJsonObject().get("user_id").getAsString());
            }
            List<String> excluded = new ArrayList<>();
            if (request.has("exclude_schedule_ids")) {
                for (JsonElement element : request.getAsJsonArray("exclude_schedule_ids")) excluded.add(element.getAsString());
            }
            JsonArray result = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject item : schedules(call.store).values()) {
                String scheduleId = item.get("schedule_id").getAsString();
                if (item.get("disabled").getAsBoolean() || excluded.contains(scheduleId) || seen.contains(scheduleId)) continue;
                long itemBegin = item.get("begin_date").getAsLong() * 10000 + item.get("begin_time").getAsLong();
                boolean repeat = !"none".equals(item.get("repeat_type").getAsString());
                long itemEnd = (repeat ? item.get("end_date").getAsLong() : lastDay(item)) * 10000 + item.get("end_time").getAsLong();
                boolean overlaps = repeat ? item.get("begin_date").getAsLong() * 10000 <= end && itemEnd >= begin / 10000 * 10000
                        : itemBegin < end && begin < itemEnd;
                if (!overlaps) continue;
                JsonArray members = new JsonArray();
                List<String> busy = new ArrayList<>();
                busy.add(item.getAsJsonObject("owner").get("user_id").getAsString());
                for (JsonElement element : item.getAsJsonArray("attendees")) busy.add(element.getAsJsonObject().get("user_id").getAsString());
                for (String person : people) {
                    if (busy.contains(person)) {
                        JsonObject member = new JsonObject();
                        member.addProperty("user_id", person);
                        member.addProperty("domain_id", call.store.domainId);
                        members.add(member);
                    }
                }
                if (members.size() == 0) continue;
                seen.add(scheduleId);
                JsonObject conflict = new JsonObject();
                for (String field : new String[]{"id", "summary", "begin_date", "begin_time", "end_date", "end_time", "repeat_type"}) {
                    conflict.add(field, item.get(field));
                }
                conflict.addProperty("conflict_begin_time", Math.max(begin, itemBegin));
                conflict.addProperty("conflict_end_time", repeat ? end : Math.min(end, itemEnd));
                conflict.add("members", members);
                result.add(conflict);
            }
            return result;
        });

        server.get("schedules/{id}", call -> {
            Store.User user = call.user();
            return items(call, user).get(0);
        });

        server.post("schedules/{id}", call -> {
            Store.User user = call.user();
            List<JsonObject> items = items(call, user);
            JsonObject first = items.get(0);
            if (!user.id.equals(first.getAsJsonObject("owner").get("user_id").getAsString())) {
                throw new StubError(403, "only the organizer may change a schedule");
            }
            JsonObject request = call.json();
            checkTimes(request);
            JsonArray result = new JsonArray();
            List<JsonObject> all = itemsOfSchedule(call.store, first.get("schedule_id").getAsString());
            if (request.has("update_today_only") && request.get("update_today_only").getAsBoolean()) {
                long day = request.get("schedule_date").getAsLong();
                for (JsonObject item : all) {
                    JsonObject exclude = new JsonObject();
                    exclude.addProperty("begin_time", day);
                    exclude.addProperty("end_time", day);
                    item.getAsJsonArray("excludes").add(exclude);
                    touch(item);
                }
                String scheduleId = call.store.randomId();
                for (JsonObject item : all) {
                    JsonObject copy = newItem(call.store, scheduleId, item.get("calendar_id").getAsString(), request, user,
                            item.getAsJsonArray("attendees").deepCopy(), item.get("schedule_role").getAsString());
                    if (item == first) result.add(copy);
                }
                return result;
            }
            for (JsonObject item : all) {
                apply(item, request);
                touch(item);
                if (item == first) result.add(item);
            }
            return result;
        });

        server.delete("schedules/{id}", call -> {
            Store.User user = call.user();
            List<JsonObject> items = items(call, user);
            JsonObject first = items.get(0);
            if (user.id.equals(first.getAsJsonObject("owner").get("user_id").getAsString())) {
                for (JsonObject item : itemsOfSchedule(call.store, first.get("schedule_id").getAsString())) {
                    item.addProperty("disabled", true);
                    touch(item);
                }
            } else {
                for (JsonObject item : items) {
                    if (user.id.equals(item.get("calendar_id").getAsString())) {
                        item.addProperty("disabled", true);
                        touch(item);
                    }
                }
            }
            return new JsonObject();
        });

        server.post("schedules/{id}/status", call -> {
            Store.User user = call.user();
            String status = Call.string(call.json(), "status");
            if (!"accepted".equals(status) && !"rejected".equals(status) && !"pending".equals(status)) {
                throw new StubError(400, "status unknown: " + status);
            }
            JsonObject first = items(call, user).get(0);
            boolean attendee = false;
            for (JsonObject item : itemsOfSchedule(call.store, first.get("schedule_id").getAsString())) {
                for (JsonElement element : item.getAsJsonArray("attendees")) {
                    if (user.id.equals(element.getAsJsonObject().get("user_id").getAsString())) {
                        element.getAsJsonObject().addProperty("status", status);
                        attendee = true;
                    }
                }
                if (user.id.equals(item.get("calendar_id").getAsString())) {
                    item.addProperty("status", status);
                }
                touch(item);
            }
            if (!attendee) {
                throw new StubError(403, "not an attendee of this schedule");
            }
            return new JsonObject();
        });

        server.post("schedules/{id}/excludes", call -> {
            Store.User user = call.user();
            JsonObject request = call.json();
            if (!request.has("excludes") || !request.get("excludes").isJsonArray()) {
                throw new StubError(400, "excludes is required");
            }
            for (JsonObject item : items(call, user)) {
                if (!user.id.equals(item.getAsJsonObject("owner").get("user_id").getAsString()) && !user.id.equals(item.get("calendar_id").getAsString())) {
                    continue;
                }
                item.add("excludes", request.getAsJsonArray("excludes").deepCopy());
                touch(item);
            }
            return new JsonObject();
        });

        server.post("schedules/{id}/discussion", call -> {
            Store.User user = call.user();
            JsonObject first = items(call, user).get(0);
            String existing = first.get("discussion_id").getAsString();
            DiscussionArea.Discussion discussion = existing.isEmpty() ? null : DiscussionArea.discussions(call.store).get(existing);
            if (discussion == null) {
                List<String> members = new ArrayList<>();
                for (JsonElement element : first.getAsJsonArray("attendees")) {
                    members.add(element.getAsJsonObject().get("user_id").getAsString());
                }
                String owner = first.getAsJsonObject("owner").get("user_id").getAsString();
                discussion = DiscussionArea.create(call.store, first.get("summary").getAsString(), owner, members);
                for (JsonObject item : itemsOfSchedule(call.store, first.get("schedule_id").getAsString())) {
                    item.addProperty("discussion_id", discussion.id);
                    touch(item);
                }
            }
            return discussion.toJson(call.store.domainId);
        });

    }

    static Map<String, JsonObject> calendars(Store store) {
        return store.area(CALENDARS);
    }

    static Map<String, JsonObject> schedules(Store store) {
        return store.area(SCHEDULES);
    }

    /** The user's default calendar (id = user id), made on first use. */
    static JsonObject defaultCalendar(Store store, Store.User user) {
        return calendars(store).computeIfAbsent(user.id, id -> {
            JsonObject calendar = new JsonObject();
            calendar.addProperty("id", id);
            calendar.addProperty("calendar_id", id);
            calendar.addProperty("summary", user.name);
            calendar.addProperty("description", "");
            calendar.addProperty("color", "#1BADF8");
            calendar.add("owner", person(store, user, null, null));
            calendar.add("shares", new JsonArray());
            calendar.addProperty("disabled", false);
            return calendar;
        });
    }

    /** "owner", the share role, or null when the user may not see the calendar. */
    private static String role(JsonObject calendar, Store.User user) {
        if (user.id.equals(calendar.getAsJsonObject("owner").get("user_id").getAsString())) {
            return "owner";
        }
        for (JsonElement element : calendar.getAsJsonArray("shares")) {
            JsonObject share = element.getAsJsonObject();
            if (user.id.equals(share.get("user_id").getAsString()) && !(share.has("disabled") && share.get("disabled").getAsBoolean())) {
                return share.get("role").getAsString();
            }
        }
        return null;
    }

    private static JsonObject visibleCalendar(Call call, Store.User user) {
        defaultCalendar(call.store, user);
        JsonObject calendar = calendars(call.store).get(call.param("id"));
        if (calendar == null || calendar.get("disabled").getAsBoolean() || role(calendar, user) == null) {
            throw new StubError(404, "calendar unknown");
        }
        return calendar;
    }

    private static JsonObject person(Store store, Store.User user, String extraName, String extraValue) {
        JsonObject person = new JsonObject();
        person.addProperty("user_id", user.id);
        person.addProperty("domain_id", store.domainId);
        person.addProperty("name", user.name);
        person.addProperty("username", user.username);
        person.addProperty("avatar", user.avatar == null ? "" : user.avatar);
        if (extraName != null) {
            person.addProperty(extraName, extraValue);
        }
        return person;
    }

    /** The day a one-off schedule ends: its end_date is its begin date, the days it runs over come in span_days. */
    private static long lastDay(JsonObject item) {
        long span = item.has("span_days") ? item.get("span_days").getAsLong() : 0;
        LocalDate begin = LocalDate.parse(item.get("begin_date").getAsString(), DateTimeFormatter.BASIC_ISO_DATE);
        return Long.parseLong(begin.plusDays(span).format(DateTimeFormatter.BASIC_ISO_DATE));
    }

    /** Dates yyyyMMdd, times HHmm; the summary may be empty but not missing. */
    private static void checkTimes(JsonObject request) {
        if (!request.has("summary")) {
            throw new StubError(400, "summary is required");
        }
        long beginDate = request.get("begin_date").getAsLong();
        long endDate = request.get("end_date").getAsLong();
        if (beginDate < 19000101 || endDate < beginDate) {
            throw new StubError(400, "bad dates");
        }
        long beginTime = request.get("begin_time").getAsLong();
        long endTime = request.get("end_time").getAsLong();
        if (beginTime < 0 || beginTime > 2359 || endTime < 0 || endTime > 2359) {
            throw new StubError(400, "bad times");
        }
    }

    private static JsonObject newItem(Store store, String scheduleId, String calendarId, JsonObject request, Store.User owner,
                                      JsonArray attendees, String role) {
        JsonObject item = new JsonObject();
        item.addProperty("id", store.randomId());
        item.addProperty("schedule_id", scheduleId);
        item.addProperty("calendar_id", calendarId);
        item.add("owner", person(store, owner, null, null));
        item.add("creator", person(store, owner, null, null));
        item.addProperty("schedule_role", role);
        item.addProperty("status", "owner".equals(role) ? "all_accepted" : "pending");
        item.add("attendees", attendees);
        item.add("excludes", new JsonArray());
        item.addProperty("create_time", System.currentTimeMillis());
        item.addProperty("disabled", false);
        item.addProperty("discussion_id", request.has("discussion_id") ? request.get("discussion_id").getAsString() : "");
        apply(item, request);
        touch(item);
        schedules(store).put(item.get("id").getAsString(), item);
        return item;
    }

    private static void apply(JsonObject item, JsonObject request) {
        for (String field : new String[]{"summary", "description", "location", "begin_date", "begin_time", "end_date", "end_time",
                "full_time", "span_days", "repeat_type", "reminder", "attachments"}) {
            if (request.has(field)) {
                item.add(field, request.get(field).deepCopy());
            }
        }
        if (!item.has("repeat_type")) {
            item.addProperty("repeat_type", "none");
        }
    }

    private static void touch(JsonObject item) {
        long now = System.currentTimeMillis();
        long last = item.has("updated") ? item.get("updated").getAsLong() : 0;
        item.addProperty("updated", Math.max(now, last + 1));
    }

    private static List<JsonObject> itemsOfSchedule(Store store, String scheduleId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : schedules(store).values()) {
            if (scheduleId.equals(item.get("schedule_id").getAsString())) list.add(item);
        }
        return list;
    }

    /**
     * The items the path names, the user's own item first: by item id (type "id") or by the
     * schedule's id (type "schedule_id"); the user must be the organizer or an attendee.
     */
    private static List<JsonObject> items(Call call, Store.User user) {
        String id = call.param("id");
        String type = call.query("type") == null ? "id" : call.query("type");
        String scheduleId;
        if ("schedule_id".equals(type)) {
            scheduleId = id;
        } else {
            JsonObject item = schedules(call.store).get(id);
            if (item == null) throw new StubError(404, "schedule unknown");
            scheduleId = item.get("schedule_id").getAsString();
        }
        List<JsonObject> items = itemsOfSchedule(call.store, scheduleId);
        items.removeIf(item -> item.get("disabled").getAsBoolean());
        if (items.isEmpty()) throw new StubError(404, "schedule unknown");
        items.sort(Comparator.comparingInt(item -> {
            if (!"schedule_id".equals(type) && id.equals(item.get("id").getAsString())) return 0;
            return user.id.equals(item.get("calendar_id").getAsString()) ? 1 : 2;
        }));
        boolean allowed = false;
        for (JsonObject item : items) {
            JsonObject calendar = calendars(call.store).get(item.get("calendar_id").getAsString());
            if (calendar != null && role(calendar, user) != null) allowed = true;
        }
        if (!allowed) throw new StubError(403, "not allowed to see this schedule");
        return items;
    }
}
