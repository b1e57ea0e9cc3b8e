// Part of the backend stand-in (stubs/server): bots, the bot apps a user may add and the bots added
// to conversations (webhook bots included), kept in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes: the bot apps of the user (GET users/{id}/bot-apps), a conversation's bots (GET
 * conversations/{id}/bots?type=), adding one (POST conversations/{id}/bots?type=&ops=add, body
 * {"bot": {...}, "security_settings": {...}}: a known bot app, a webhook bot that gets an id and
 * a webhook address, or a webhook bot's id with its new profile; the answer lists that bot first), removing one or giving a webhook bot a new address (POST
 * bots/{bot}/conversations/{id}?type=&ops=delete|reset), and the commands of bot apps (POST
 * users/{id}/bot-commands, body {"app_ids": [...]}).
 */
public final class BotArea implements StubServer.Area {

    static final String WEBHOOK = "webhook";

    /** A bot app: its profile and its commands. */
    static final class BotApp {
        final String id;
        final String name;
        final String intro;
        final List<String> commands = new ArrayList<>();

        BotApp(String id, String name, String intro, String... commands) {
            this.id = id;
            this.name = name;
            this.intro = intro;
            for (String command : commands) this.commands.add(command);
        }
    }

    @Override
    public void register(StubServer server) {
        server.get("users/{id}/bot-apps", call -> {
            call.self("id");
            JsonArray result = new JsonArray();
            for (BotApp app : botApps(call.store).values()) {
                result.add(appJson(call.store, app));
            }
            return result;
        });

        server.get("conversations/{id}/bots", call -> {
            call.user();
            return list(conversation(call.store, call.param("id")));
        });

        server.post("conversations/{id}/bots", call -> {
            Store.User user = call.user();
            if (!"add".equals(call.query("ops"))) {
                throw new StubError(400, "ops must be add");
            }
            String participantId = call.param("id");
            String participantType = call.query("type");
            if (participantType == null || participantType.isEmpty()) {
                throw new StubError(400, "type is required");
            }
            JsonObject body = call.json();
            JsonObject info = body.has("bot") && body.get("bot").isJsonObject() ? body.getAsJsonObject("bot") : new JsonObject();
            Map<String, JsonObject> bots = conversation(call.store, participantId);
            JsonObject bot;
            if (WEBHOOK.equals(Call.optString(info, "type"))) {
                String name = Call.optString(info, "name");
                if (name == null || name.trim().isEmpty()) {
                    throw new StubError(400, "a webhook bot needs a name");
                }
                String given = Call.optString(info, "id");
                JsonObject known = given == null ? null : bots.get(given);
                if (known != null) {
                    // Saving a webhook bot's detail: the bot with that id takes the new profile.
                    JsonObject stored = known.getAsJsonObject("bot");
                    for (String field : info.keySet()) {
                        if (!"creator".equals(field) && !"owner".equals(field)) stored.add(field, info.get(field));
                    }
                    bot = known;
                    bot.addProperty("modify_time", System.currentTimeMillis());
                } else {
                    JsonObject creator = new JsonObject();
                    creator.addProperty("id", user.id);
                    creator.addProperty("name", user.name);
                    info.addProperty("id", call.store.randomId());
                    info.add("creator", creator);
                    bot = botJson(call.store, info, participantId, participantType);
                    bot.addProperty("webhook", "/webhooks/" + call.store.randomId());
                }
                JsonElement settings = body.get("security_settings");
                if (settings != null && settings.isJsonObject()) {
                    bot.add("security_settings", settings);
                }
            } else {
                String id = Call.optString(info, "id");
                BotApp app = id == null ? null : botApps(call.store).get(id);
                if (app == null) {
                    throw new StubError(404, "bot unknown");
                }
                JsonObject appInfo = new JsonObject();
                appInfo.addProperty("id", app.id);
                appInfo.addProperty("name", app.name);
                appInfo.addProperty("desc", app.intro);
                bot = botJson(call.store, appInfo, participantId, participantType);
            }
            String botId = bot.getAsJsonObject("bot").get("id").getAsString();
            bots.put(botId, bot);
            // The bot just added (or saved) comes first, then the conversation's other bots.
            JsonArray result = new JsonArray();
            result.add(bot);
            for (Map.Entry<String, JsonObject> other : bots.entrySet()) {
                if (!other.getKey().equals(botId)) result.add(other.getValue());
            }
            return result;
        });

        server.post("bots/{bot}/conversations/{id}", call -> {
            call.user();
            Map<String, JsonObject> bots = conversation(call.store, call.param("id"));
            JsonObject bot = bots.get(call.param("bot"));
            if (bot == null) {
                throw new StubError(404, "the bot is not in the conversation");
            }
            String ops = call.query("ops");
            if ("delete".equals(ops)) {
                bots.remove(call.param("bot"));
                return new JsonObject();
            }
            if ("reset".equals(ops)) {
                if (!WEBHOOK.equals(Call.optString(bot.getAsJsonObject("bot"), "type"))) {
                    throw new StubError(400, "only a webhook bot has a webhook address");
                }
                bot.addProperty("webhook", "/webhooks/" + call.store.randomId());
                bot.addProperty("modify_time", System.currentTimeMillis());
                return bot;
            }
            throw new StubError(400, "ops must be delete or reset");
        });

        server.post("users/{id}/bot-commands", call -> {
            call.self("id");
            JsonArray result = new JsonArray();
            JsonElement ids = call.json().get("app_ids");
            if (ids == null || !ids.isJsonArray()) {
                throw new StubError(400, "app_ids is required");
            }
            for (JsonElement element : ids.getAsJsonArray()) {
                String appId = element.getAsString();
                BotApp app = botApps(call.store).get(appId);
                JsonObject bearer = new JsonObject();
                bearer.addProperty("app_id", appId);
                JsonArray commands = new JsonArray();
                if (app != null) {
                    for (String name : app.commands) {
                        JsonObject command = new JsonObject();
                        command.addProperty("app_id", appId);
                        command.addProperty("domain_id", call.store.domainId);
                        command.addProperty("name", name);
                        command.addProperty("command", "/" + name);
                        commands.add(command);
                    }
                }
                bearer.add("commands", commands);
                result.add(bearer);
            }
            return result;
        });
    }

    /** The bot apps of the domain; two are there from the start. */
    static Map<String, BotApp> botApps(Store store) {
        Map<String, BotApp> apps = store.area("botApps");
        if (apps.isEmpty()) {
            apps.put("bot-translate", new BotApp("bot-translate", "翻译助手", "把消息翻译成其他语言", "翻译", "语言"));
            apps.put("bot-schedule", new BotApp("bot-schedule", "日程助手", "提醒群里的日程", "今日日程"));
        }
        return apps;
    }

    /**
     * The domain's AI assistants (its bot settings): one per bot app, the translator as the
     * text-to-text assistant, the others as document summaries.
     */
    static JsonObject assistants(Store store) {
        JsonArray assistants = new JsonArray();
        for (BotApp app : botApps(store).values()) {
            JsonObject assistant = new JsonObject();
            assistant.addProperty("assistant_id", "bot-translate".equals(app.id) ? "text2Text" : "documentSummarization");
            assistant.addProperty("bot_id", app.id);
            assistant.addProperty("bot_name", app.name);
            assistants.add(assistant);
        }
        JsonObject settings = new JsonObject();
        settings.add("assistants", assistants);
        return settings;
    }

    public static Map<String, JsonObject> conversation(Store store, String participantId) {
        Map<String, Map<String, JsonObject>> all = store.area("conversationBots");
        return all.computeIfAbsent(participantId, key -> new LinkedHashMap<>());
    }

    private static JsonArray list(Map<String, JsonObject> bots) {
        JsonArray array = new JsonArray();
        bots.values().forEach(array::add);
        return array;
    }

    private static JsonObject botJson(Store store, JsonObject info, String participantId, String participantType) {
        JsonObject owner = new JsonObject();
        owner.addProperty("owner_domain", store.domainId);
        owner.addProperty("owner_id", Call.optString(info, "id"));
        if (!info.has("owner")) info.add("owner", owner);
        JsonObject target = new JsonObject();
        target.addProperty("participant_id", participantId);
        target.addProperty("participant_domain", store.domainId);
        target.addProperty("participant_type", participantType);
        JsonObject bot = new JsonObject();
        bot.add("bot", info);
        bot.add("target", target);
        long now = System.currentTimeMillis();
        bot.addProperty("create_time", now);
        bot.addProperty("modify_time", now);
        return bot;
    }

    private static JsonObject appJson(Store store, BotApp app) {
        JsonObject json = new JsonObject();
        json.addProperty("id", app.id);
        json.addProperty("domain_id", store.domainId);
        json.addProperty("name", app.name);
        json.addProperty("intro", app.intro);
        json.addProperty("kind", "SERVICE_APP");
        json.addProperty("robot", true);
        json.addProperty("accessable", true);
        return json;
    }
}
