// Part of the backend stand-in (stubs/server): the mail server that the mail module syncs with and sends through.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A small mail server for the app's mail module, in place of the Exchange server it talks to.
 * Mailboxes belong to the users of the store, by their email address; every call carries
 * "Authorization: Basic base64(email:password)" and a wrong address or password is refused with
 * status 401. Routes (below mail/): the message count of a folder (GET folders/{folder}/count),
 * the ids and flags of messages start..end, 1 the oldest (GET folders/{folder}/messages), the
 * envelopes, with bodies when asked, of some ids (POST folders/{folder}/items), setting a flag
 * (POST folders/{folder}/flags), and sending (POST send: delivered to the INBOX of each recipient
 * who has a mailbox here, and kept in the sender's "Sent").
 */
final class EmailArea implements StubServer.Area {

    static final String MAILBOXES = "mail.mailboxes";
    private static final AtomicLong IDS = new AtomicLong();

    /** A stored message. */
    static final class Mail {
        final String id = "AAMk" + IDS.incrementAndGet();
        String from;
        List<String> to = new ArrayList<>();
        String subject;
        String body;
        long sentDate;
        final Set<String> flags = new LinkedHashSet<>();

        JsonObject toJson(boolean withBody) {
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("from", from);
            JsonArray toArray = new JsonArray();
            to.forEach(toArray::add);
            json.add("to", toArray);
            json.addProperty("subject", subject);
            json.addProperty("sent_date", sentDate);
            json.addProperty("size", body == null ? 0 : body.getBytes(StandardCharsets.UTF_8).length);
            json.add("flags", flagsJson());
            if (withBody) {
                json.addProperty("body", body);
            }
            return json;
        }

        JsonArray flagsJson() {
            JsonArray array = new JsonArray();
            flags.forEach(array::add);
            return array;
        }
    }

    @Override
    public void register(StubServer server) {
        server.get("mail/folders/{folder}/count", call -> folder(call).size());

        server.get("mail/folders/{folder}/messages", call -> {
            List<Mail> mails = folder(call);
            int start = Math.max(1, call.queryInt("start", 1));
            int end = Math.min(mails.size(), call.queryInt("end", mails.size()));
            JsonArray result = new JsonArray();
            for (int i = start; i <= end; i++) {
                Mail mail = mails.get(i - 1);
                JsonObject json = new JsonObject();
                json.addProperty("id", mail.id);
                json.add("flags", mail.flagsJson());
                result.add(json);
            }
            return result;
        });

        server.post("mail/folders/{folder}/items", call -> {
            List<Mail> mails = folder(call);
            JsonObject request = call.json();
            boolean withBody = request.has("body") && request.get("body").getAsBoolean();
            JsonArray result = new JsonArray();
            if (request.has("ids")) {
                for (JsonElement id : request.getAsJsonArray("ids")) {
                    Mail mail = find(mails, id.getAsString());
                    if (mail != null) {
                        result.add(mail.toJson(withBody));
                    }
                }
            }
            return result;
        });

        server.post("mail/folders/{folder}/flags", call -> {
            JsonObject request = call.json();
            Mail mail = find(folder(call), Call.string(request, "id"));
            if (mail == null) {
                throw new StubError(404, "no such message");
            }
            String flag = Call.string(request, "flag");
            if (request.get("set").getAsBoolean()) {
                mail.flags.add(flag);
            } else {
                mail.flags.remove(flag);
            }
            return mail.flagsJson();
        });

        server.post("mail/send", call -> {
            String sender = authenticate(call);
            JsonObject request = call.json();
            JsonArray to = request.getAsJsonArray("to");
            if (to == null || to.size() == 0) {
                throw new StubError(400, "no recipient");
            }
            Mail sent = mail(sender, to, request);
            sent.flags.add("SEEN");
            mailbox(call.store, sender).computeIfAbsent("Sent", k -> new CopyOnWriteArrayList<>()).add(sent);
            for (JsonElement recipient : to) {
                String address = recipient.getAsString().trim().toLowerCase();
                if (call.store.userByLoginName(address) != null) {
                    mailbox(call.store, address).computeIfAbsent("INBOX", k -> new CopyOnWriteArrayList<>())
                            .add(mail(sender, to, request));
                }
            }
            return sent.toJson(false);
        });
    }

    private static Mail mail(String sender, JsonArray to, JsonObject request) {
        Mail mail = new Mail();
        mail.from = sender;
        to.forEach(address -> mail.to.add(address.getAsString().trim()));
        mail.subject = Call.optString(request, "subject");
        mail.body = Call.optString(request, "body");
        mail.sentDate = System.currentTimeMillis();
        return mail;
    }

    private static Mail find(List<Mail> mails, String id) {
        for (Mail mail : mails) {
            if (mail.id.equals(id)) {
                return mail;
            }
        }
        return null;
    }

    private static List<Mail> folder(Call call) {
        String address = authenticate(call);
        return mailbox(call.store, address).computeIfAbsent(call.param("folder"), k -> new CopyOnWriteArrayList<>());
    }

    private static Map<String, List<Mail>> mailbox(Store store, String address) {
        Map<String, Map<String, List<Mail>>> mailboxes = store.area(MAILBOXES);
        return mailboxes.computeIfAbsent(address.toLowerCase(), k -> new ConcurrentHashMap<>());
    }

    /** The mailbox address of the call's Basic credentials; 401 when they don't match a user. */
    private static String authenticate(Call call) {
        String header = call.header("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            throw new StubError(401, "authentication required");
        }
        String decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = decoded.indexOf(':');
        if (colon < 0) {
            throw new StubError(401, "authentication failed");
        }
        String address = decoded.substring(0, colon).trim().toLowerCase();
        Store.User user = call.store.userByLoginName(address);
        if (user == null || !address.equalsIgnoreCase(user.email) || !user.password.equals(decoded.substring(colon + 1))) {
            throw new StubError(401, "authentication failed");
        }
        return address;
    }
}
