// Part of the backend stand-in (stubs/server): the wallet and red envelopes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes: the user's wallet (GET wallet/account), give a red envelope (POST wallet/red-packets),
 * its detail (GET wallet/red-packets/{id}), collect a share (POST .../{id}/grab), take back the
 * rest (POST .../{id}/cancel), the user's records (GET wallet/billing), and the covers
 * (POST wallet/covers adds one, GET wallet/covers lists them). Giving posts the envelope's
 * RED_ENVELOPE message into its chat, and a collected share posts the red_packet_collection notice.
 * An envelope whose day ({@link #DURATION}) has passed with money left is refunded to its giver
 * when the wallet or messages are next asked for, with the red_packet_refund (none taken) or
 * red_packet_partial_refund notice posted to him; its shares not taken stay, so the app tells the
 * envelope expired rather than all taken.
 * <p>
 * No payment provider: balances are kept in memory, in fen. A wallet opens empty and with no
 * payment account bound, so giving more than the balance is refused with the wallet's answer
 * "bind a payment account first" ({@link #NOT_BOUND}); only a test's own call
 * ({@link #giveBalance}) puts money in a wallet. Giving takes the total from the giver's balance
 * at once, a collected share goes to the collector's balance, and taking back returns what is left. The shares are
 * fixed when the envelope is given (equal, or random with at least 1 fen each).
 */
public final class WalletArea implements StubServer.Area {

    static final String BALANCES = "wallet.balances";
    static final String PACKETS = "wallet.packets";
    static final String RECORDS = "wallet.records";
    static final String COVERS = "wallet.covers";
    static final long MAX_AMOUNT = 20_000L;
    static final int MAX_QUANTITY = 100;
    static final long DURATION = 24L * 60 * 60 * 1000;
    /** What one user may give in a day, in fen. */
    static final long DAILY_LIMIT = 50_000L;
    /** The wallet's answer to a wrong login password. */
    static final int WRONG_PASSWORD = 214420;
    /** The wallet's answer when the day's limit would be passed. */
    static final int DAILY_LIMIT_PASSED = 250222;
    /** The wallet's answer when the rest would be paid through a payment account and none is bound. */
    static final int NOT_BOUND = 250020;

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(StubServer server) {
        server.get("wallet/account", call -> {
            Store.User user = call.user();
            refundExpired(call.store);
            JsonObject account = new JsonObject();
            account.addProperty("balance", balance(call.store, user.id));
            // no payment provider here, so no provider account is ever bound
            account.add("fund_accounts", new JsonArray());
            return account;
        });

        server.get("wallet/payment-settings", call -> {
            call.user();
            JsonObject settings = new JsonObject();
            settings.addProperty("payer_daily_common_pay_limit", DAILY_LIMIT);
            settings.addProperty("red_packet_max_amount", MAX_AMOUNT);
            settings.addProperty("red_packet_max_quantity", MAX_QUANTITY);
            return settings;
        });

        // binding a payment account needs the login password; no payment provider is here, so a
        // right password still binds nothing
        server.post("wallet/account/{action}", call -> {
            Store.User user = call.user();
            String password = Call.optString(call.json(), "password");
            if (password == null || !password.equals(user.password)) {
                throw new StubError(WRONG_PASSWORD, "wrong password");
            }
            throw new StubError(100000, "no payment provider");
        });

        server.post("wallet/red-packets", call -> {
            Store.User user = call.user();
            JsonObject request = call.json();
            if (!request.has("conversation") || !request.get("conversation").isJsonObject()) {
                throw new StubError(400, "conversation is required");
            }
            JsonObject conversation = request.getAsJsonObject("conversation");
            String type = Call.string(request, "type");
            if (!"identical_red_packet".equals(type) && !"random_red_packet".equals(type)) {
                throw new StubError(400, "type unknown: " + type);
            }
            long amount = request.get("amount").getAsLong();
            long quantity = request.get("quantity").getAsLong();
            boolean toUser = "user".equals(Call.string(conversation, "type"));
            if (quantity < 1 || quantity > MAX_QUANTITY || (toUser && quantity != 1)) {
                throw new StubError(400, "bad quantity: " + quantity);
            }
            if (amount < quantity || amount > MAX_AMOUNT * quantity) {
                throw new StubError(400, "bad amount: " + amount);
            }
            if ("identical_red_packet".equals(type) && amount % quantity != 0) {
                throw new StubError(400, "an identical envelope splits evenly");
            }
            long[] shares = split(amount, (int) quantity, "random_red_packet".equals(type));
            synchronized (balances(call.store)) {
                long balance = balance(call.store, user.id);
                if (balance < amount) {
                    throw new StubError(NOT_BOUND, "no payment account bound");
                }
                if (givenToday(call.store, user.id) + amount > DAILY_LIMIT) {
                    throw new StubError(DAILY_LIMIT_PASSED, "daily limit passed");
                }
                balances(call.store).put(user.id, balance - amount);
            }
            long now = System.currentTimeMillis();
            JsonObject info = new JsonObject();
            String id = call.store.randomId();
            info.addProperty("transaction_id", id);
            info.addProperty("red_packet_id", id);
            info.addProperty("type", type);
            info.addProperty("account_id", user.id);
            info.addProperty("transaction_domain_id", call.store.domainId);
            info.addProperty("discussion_id", Call.string(conversation, "id"));
            info.addProperty("conversation_type", Call.string(conversation, "type"));
            info.addProperty("summary", Call.optString(request, "summary"));
            info.addProperty("amount", amount);
            info.addProperty("balance", amount);
            info.addProperty("quantity", quantity);
            info.addProperty("surplus", quantity);
            info.addProperty("duration", DURATION);
            info.addProperty("create_time", now);
            info.addProperty("payer", user.name);
            info.addProperty("not_bind_refunded", false);
            Packet packet = new Packet(info, shares, Call.optString(request, "cover"));
            packets(call.store).put(id, packet);
            records(call.store, user.id).add(info);
            JsonObject message = post(call.store, info, user, type);
            JsonObject cover = packet.cover == null ? null : call.store.<JsonObject>area(COVERS).get(packet.cover);
            message.getAsJsonObject("body").add("background_cover", cover == null ? null : cover.get("background_cover"));
            JsonObject meta = request.has("meta") && request.get("meta").isJsonObject() ? request.getAsJsonObject("meta") : new JsonObject();
            for (String field : new String[]{"payer", "my_name", "my_avatar", "display_name", "display_avatar"}) {
                if (meta.has(field)) message.add(field, meta.get(field));
            }
            return packet.view(user.id);
        });

        server.get("wallet/red-packets/{id}", call -> {
            refundExpired(call.store);
            return packet(call).view(call.user().id);
        });

        server.post("wallet/red-packets/{id}/grab", call -> {
            Store.User user = call.user();
            Packet packet = packet(call);
            synchronized (packet) {
                JsonObject info = packet.info;
                if ("user".equals(info.get("conversation_type").getAsString()) && user.id.equals(info.get("account_id").getAsString())) {
                    throw new StubError(403, "the giver can't collect a one to one envelope");
                }
                if (packet.collectOf(user.id) != null) {
                    throw new StubError(409, "already collected");
                }
                long surplus = info.get("surplus").getAsLong();
                if (surplus <= 0) {
                    throw new StubError(410, "all collected");
                }
                if (expired(info)) {
                    throw new StubError(410, "expired");
                }
                int index = (int) (info.get("quantity").getAsLong() - surplus);
                long share = packet.shares[index];
                info.addProperty("surplus", surplus - 1);
                info.addProperty("balance", info.get("balance").getAsLong() - share);
                JsonObject collect = record(call.store, info, "red_packet_collection", user, share);
                packet.collects.add(collect);
                records(call.store, user.id).add(collect);
                JsonObject noticeBody = post(call.store, info, user, "red_packet_collection").getAsJsonObject("body");
                noticeBody.addProperty("collector_id", user.id);
                noticeBody.addProperty("snatched_out", surplus == 1);
                synchronized (balances(call.store)) {
                    balances(call.store).put(user.id, balance(call.store, user.id) + share);
                }
            }
            return packet.view(user.id);
        });

        server.post("wallet/red-packets/{id}/cancel", call -> {
            Store.User user = call.user();
            Packet packet = packet(call);
            synchronized (packet) {
                JsonObject info = packet.info;
                if (!user.id.equals(info.get("account_id").getAsString())) {
                    throw new StubError(403, "only the giver may take it back");
                }
                if (info.get("balance").getAsLong() <= 0) {
                    throw new StubError(410, "nothing left to take back");
                }
                refund(call.store, packet, user);
                info.addProperty("surplus", 0);
            }
            return packet.view(user.id);
        });

        server.get("wallet/billing", call -> {
            Store.User user = call.user();
            refundExpired(call.store);
            boolean income = Boolean.parseBoolean(call.query("income"));
            String typesQuery = call.query("types");
            List<String> types = typesQuery == null || typesQuery.isEmpty() ? null : Arrays.asList(typesQuery.split(","));
            long endTime = Long.parseLong(call.query("end_time") == null || call.query("end_time").isEmpty() ? "0" : call.query("end_time"));
            int skip = call.queryInt("skip", 0);
            int limit = call.queryInt("limit", 20);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject record : records(call.store, user.id)) {
                String type = record.get("type").getAsString();
                boolean given = "identical_red_packet".equals(type) || "random_red_packet".equals(type);
                if (given == income) continue;
                if (types != null && !types.contains(type)) continue;
                if (endTime > 0 && record.get("create_time").getAsLong() > endTime) continue;
                found.add(record);
            }
            found.sort(Comparator.comparingLong((JsonObject r) -> r.get("create_time").getAsLong()).reversed());
            JsonArray records = new JsonArray();
            for (int i = skip; i < found.size() && records.size() < limit; i++) {
                records.add(found.get(i));
            }
            JsonObject result = new JsonObject();
            result.add("records", records);
            return result;
        });

        // The covers catalogue: a cover is added with its name and the media ids of its
        // picture and background); everyone lists them, oldest first.
        server.post("wallet/covers", call -> {
            JsonObject request = call.json();
            String name = Call.optString(request, "name");
            String cover = Call.optString(request, "cover");
            if (name == null || name.isEmpty() || cover == null || cover.isEmpty()) {
                throw new StubError(400, "a cover needs a name and a picture");
            }
            Map<String, JsonObject> covers = call.store.area(COVERS);
            JsonObject added = new JsonObject();
            added.addProperty("cover_id", "cover-" + (covers.size() + 1));
            added.addProperty("name", name);
            added.addProperty("cover", cover);
            added.addProperty("background_cover", Call.optString(request, "background_cover"));
            covers.put(added.get("cover_id").getAsString(), added);
            return added;
        });

        server.get("wallet/covers", call -> {
            call.user();
            int skip = call.queryInt("skip", 0);
            int limit = call.queryInt("limit", 20);
            Map<String, JsonObject> covers = call.store.area(COVERS);
            List<JsonObject> all = new ArrayList<>(covers.values());
            all.sort(Comparator.comparingInt((JsonObject c) -> Integer.parseInt(c.get("cover_id").getAsString().substring(6))));
            JsonArray page = new JsonArray();
            for (int i = skip; i < all.size() && page.size() < limit; i++) {
                page.add(all.get(i));
            }
            return page;
        });
    }

    static final class Packet {
        final JsonObject info;
        final long[] shares;
        final String cover;
        final List<JsonObject> collects = new CopyOnWriteArrayList<>();

        Packet(JsonObject info, long[] shares, String cover) {
            this.info = info;
            this.shares = shares;
            this.cover = cover;
        }

        JsonObject collectOf(String userId) {
            for (JsonObject collect : collects) {
                if (userId.equals(collect.get("account_id").getAsString())) return collect;
            }
            return null;
        }

        /** The envelope as [userId] sees it: with their own share as "self". */
        synchronized JsonObject view(String userId) {
            JsonObject view = new JsonObject();
            view.add("red_packet", info.deepCopy());
            JsonObject self = collectOf(userId);
            view.add("self", self == null ? null : self.deepCopy());
            JsonArray all = new JsonArray();
            for (JsonElement collect : collects) all.add(collect.deepCopy());
            view.add("collects", all);
            view.addProperty("collected_cover", cover);
            JsonObject currentUser = new JsonObject();
            currentUser.addProperty("id", userId);
            view.add("current_user", currentUser);
            JsonObject from = new JsonObject();
            from.add("id", info.get("account_id"));
            from.add("name", info.get("payer"));
            view.add("from", from);
            return view;
        }
    }

    private static JsonObject record(Store store, JsonObject info, String type, Store.User user, long amount) {
        JsonObject record = new JsonObject();
        record.addProperty("transaction_id", store.randomId());
        record.addProperty("red_packet_id", info.get("red_packet_id").getAsString());
        record.addProperty("type", type);
        record.addProperty("account_id", user.id);
        record.addProperty("transaction_domain_id", store.domainId);
        record.add("discussion_id", info.get("discussion_id"));
        record.add("conversation_type", info.get("conversation_type"));
        record.add("summary", info.get("summary"));
        record.addProperty("amount", amount);
        record.addProperty("create_time", System.currentTimeMillis());
        record.add("payer", info.get("payer"));
        return record;
    }

    /**
     * Posts a RED_ENVELOPE message of [type] from [from] into the envelope's conversation, kept as
     * ChatArea keeps the messages the app sends: the giver's envelope to the chat, a collector's
     * notice to the giver (in a group, to the group). Answers the message, for its further fields.
     */
    private static JsonObject post(Store store, JsonObject info, Store.User from, String type) {
        boolean group = !"user".equals(info.get("conversation_type").getAsString());
        String giver = info.get("account_id").getAsString();
        String to = group || from.id.equals(giver) ? info.get("discussion_id").getAsString() : giver;
        String toType = group ? "DISCUSSION" : "USER";
        JsonObject body = new JsonObject();
        body.add("red_packet_id", info.get("red_packet_id"));
        body.addProperty("type", type);
        body.add("summary", info.get("summary"));
        body.addProperty("owner_id", giver);
        body.addProperty("discussion_id", group ? to : "");
        JsonObject message = ChatArea.message(store, store.randomId(), "CHAT", "RED_ENVELOPE", System.currentTimeMillis(), from.id, "USER", to, toType, body);
        message.addProperty("my_name", from.name);
        message.addProperty("my_avatar", from.avatar);
        ChatArea.conversation(store, ChatArea.conversationKey(from.id, to, toType)).add(message);
        return message;
    }

    /**
     * Gives [giver] back what is left of [packet], to his balance and records; answers the refund's
     * type: red_packet_partial_refund when some was taken, else red_packet_refund.
     */
    private static String refund(Store store, Packet packet, Store.User giver) {
        JsonObject info = packet.info;
        long rest = info.get("balance").getAsLong();
        String type = rest < info.get("amount").getAsLong() ? "red_packet_partial_refund" : "red_packet_refund";
        info.addProperty("balance", 0);
        records(store, giver.id).add(record(store, info, type, giver, rest));
        synchronized (balances(store)) {
            balances(store).put(giver.id, balance(store, giver.id) + rest);
        }
        return type;
    }

    /**
     * Refunds, once, each envelope whose day has passed with money left, and posts the refund
     * notice to its giver: in a user chat from the other user, in a group from the group itself.
     */
    static void refundExpired(Store store) {
        for (Packet packet : packets(store).values()) {
            synchronized (packet) {
                JsonObject info = packet.info;
                if (info.get("balance").getAsLong() <= 0 || !expired(info)) continue;
                Store.User giver = store.users.get(info.get("account_id").getAsString());
                String type = refund(store, packet, giver);
                String conversation = info.get("discussion_id").getAsString();
                if ("user".equals(info.get("conversation_type").getAsString())) {
                    post(store, info, store.users.get(conversation), type);
                } else {
                    JsonObject notice = post(store, info, giver, type);
                    notice.addProperty("from", conversation);
                    notice.addProperty("from_type", "DISCUSSION");
                }
            }
        }
    }

    /** Whether the envelope's day has passed. */
    private static boolean expired(JsonObject info) {
        return System.currentTimeMillis() > info.get("create_time").getAsLong() + DURATION;
    }

    /** For tests only: makes every envelope [millis] older, as if they had passed. */
    public static void passTime(Store store, long millis) {
        for (Packet packet : packets(store).values()) {
            synchronized (packet) {
                packet.info.addProperty("create_time", packet.info.get("create_time").getAsLong() - millis);
            }
        }
    }

    /** Equal shares, or random ones of at least 1 fen each, adding up to amount. */
    static long[] split(long amount, int quantity, boolean random) {
        long[] shares = new long[quantity];
        if (!random) {
            Arrays.fill(shares, amount / quantity);
            return shares;
        }
        long rest = amount;
        for (int i = 0; i < quantity - 1; i++) {
            int left = quantity - i;
            long max = Math.max(1, (rest - left + 1) * 2 / left);
            long share = Math.min(rest - (left - 1), 1 + (long) (RANDOM.nextDouble() * max));
            shares[i] = Math.max(1, share);
            rest -= shares[i];
        }
        shares[quantity - 1] = rest;
        return shares;
    }

    private static Map<String, Long> balances(Store store) {
        return store.area(BALANCES);
    }

    /** What the user gave since the start of today (UTC). */
    private static long givenToday(Store store, String userId) {
        long dayStart = System.currentTimeMillis() / DURATION * DURATION;
        long sum = 0;
        for (JsonObject info : records(store, userId)) {
            if (info.has("red_packet_id") && userId.equals(Call.optString(info, "account_id"))
                    && info.get("create_time").getAsLong() >= dayStart && info.has("quantity")) {
                sum += info.get("amount").getAsLong();
            }
        }
        return sum;
    }

    static long balance(Store store, String userId) {
        return balances(store).computeIfAbsent(userId, k -> 0L);
    }

    /** For tests only: puts [fen] into the user's wallet, as a payment would. */
    public static void giveBalance(Store store, String userId, long fen) {
        synchronized (balances(store)) {
            balances(store).put(userId, balance(store, userId) + fen);
        }
    }

    private static Packet packet(Call call) {
        Map<String, Packet> packets = packets(call.store);
        Packet packet = packets.get(call.param("id"));
        if (packet == null) throw new StubError(404, "red envelope unknown");
        return packet;
    }

    private static Map<String, Packet> packets(Store store) {
        return store.area(PACKETS);
    }

    private static List<JsonObject> records(Store store, String userId) {
        Map<String, List<JsonObject>> all = store.area(RECORDS);
        return all.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>());
    }
}
