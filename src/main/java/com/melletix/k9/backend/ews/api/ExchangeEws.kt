/*
 * Runs each mail operation as one JSON-over-HTTP request through the private call helper. call
 * adds Basic credentials, writes an optional JSON body and unwraps the reply envelope of status,
 * message and result. Fetches by id go through items, which posts the ids and tags every returned
 * object with its folder; toMessage and applyFlags then turn those objects into EwsMessage values.
 * A status of 401 becomes AuthenticationFailedException, and any other nonzero status or an
 * IOException becomes MessagingException.
 */
package com.melletix.k9.backend.ews.api

import android.util.Base64
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.melletix.k9.backend.ews.EwsMessage
import com.melletix.k9.mail.Address
import com.melletix.k9.mail.AuthenticationFailedException
import com.melletix.k9.mail.Flag
import com.melletix.k9.mail.MessagingException
import com.melletix.k9.mail.store.ews.EwsConfig
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Date

/**
 * The mail module's calls to the Exchange server. Here the server is the backend stand-in's mail
 * service (JSON over HTTP, Basic credentials), see stubs/server EmailArea; the Exchange web
 * services themselves can't be had. Every call blocks.
 */
object ExchangeEws {

    /**
     * The refused-credentials value of the envelope's status field; call compares it against that
     * field, not against the HTTP response code.
     */
    private const val STATUS_AUTH_FAILED = 401

    @JvmStatic
    fun getMessageCount(config: EwsConfig, folder: String): Int {
        // The folder name is passed through encode before it goes into the path, and the result
        // element is read as a JSON number.
        return call(config, "GET", "folders/${encode(folder)}/count", null).asInt
    }

    /**
     * Ids and flags of the messages start..end of the folder, 1 the oldest.
     */
    @JvmStatic
    fun getRemoteEwsMessagesIdOnly(config: EwsConfig, folder: String, messageCount: Int, start: Int, end: Int): List<EwsMessage> {
        // Returns an empty list without a request when the folder is empty or the range is
        // inverted, for example start 5 and end 3.
        if (messageCount <= 0 || start > end) return emptyList()
        // start and end go to the server unchanged, and the server decides which messages those
        // positions name.
        val result = call(config, "GET", "folders/${encode(folder)}/messages?start=$start&end=$end", null).asJsonArray
        return result.map { json ->
            EwsMessage(json.asJsonObject.get("id").asString).also {
                it.folder = folder
                // applyFlags also clears each flag the server did not list, so the message's flags
                // mirror the server's list.
                applyFlags(it, json.asJsonObject)
            }
        }
    }

    /**
     * The envelopes (sender, subject, date, size, flags) of the messages.
     */
    @JvmStatic
    fun fetchEnvelopInScope(config: EwsConfig, folder: String, messages: List<EwsMessage>, remoteMessageCount: Int): List<EwsMessage> {
        // remoteMessageCount only guards against an empty folder and is not used otherwise.
        if (messages.isEmpty() || remoteMessageCount <= 0) return emptyList()
        // body false asks for envelopes only; the result follows the server's order, not the order
        // of messages.
        return items(config, folder, messages.map { it.messageServerId }, false).map { toMessage(it) }
    }

    /**
     * The whole messages, handed one by one to callback in the order given.
     */
    @JvmStatic
    fun fetchDetail(config: EwsConfig, messages: List<EwsMessage>, callback: (EwsMessage) -> Unit) {
        // Sends one request per folder. groupBy reorders interleaved folders, so [A1, B1, A2]
        // reaches the callback as A1, A2, B1; within a folder the given order holds.
        messages.groupBy { it.folder }.forEach { (folder, inFolder) ->
            val detailed = items(config, folder, inFolder.map { it.messageServerId }, true)
                .associateBy({ it.get("id").asString }, { toMessage(it) })
            // Ids the server did not return are skipped, so callback can run fewer times than
            // there are messages. It receives new EwsMessage objects, not the ones passed in.
            inFolder.mapNotNull { detailed[it.messageServerId] }.forEach(callback)
        }
    }

    /**
     * Refreshes the flags of the messages in place.
     */
    @JvmStatic
    fun fetchIdAndFlagInMessages(config: EwsConfig, messages: List<EwsMessage>) {
        // Sends one request per folder without bodies, since only the flags are used.
        messages.groupBy { it.folder }.forEach { (folder, inFolder) ->
            val byId = items(config, folder, inFolder.map { it.messageServerId }, false).associateBy { it.get("id").asString }
            // A message missing from the answer keeps its old flags; every other message has its
            // flags overwritten in place.
            inFolder.forEach { message -> byId[message.messageServerId]?.let { applyFlags(message, it) } }
        }
    }

    /**
     * Messages 1..remoteStart-1 lie outside the synced window, so there are more when it didn't
     * start at the first.
     */
    @JvmStatic
    fun isMoreMessagesAvailable(remoteStart: Int, earliestDate: Date?): Boolean = remoteStart > 1

    /**
     * Sends a message as the config's user; the server keeps it in "Sent".
     */
    @JvmStatic
    fun sendMessage(config: EwsConfig, to: List<String>, subject: String?, body: String?): String {
        // Builds the request {to: [...], subject, body}; a null subject or body is written as JSON
        // null by Gson.
        val request = JsonObject().apply {
            add("to", JsonArray().apply { to.forEach { add(it) } })
            addProperty("subject", subject)
            addProperty("body", body)
        }
        // Returns the id that the server's result gives to the sent message.
        return call(config, "POST", "send", request).asJsonObject.get("id").asString
    }

    @JvmStatic
    fun setFlag(config: EwsConfig, folder: String, messageServerId: String, flag: Flag, set: Boolean) {
        val request = JsonObject().apply {
            addProperty("id", messageServerId)
            // The flag travels by its enum name, for example Flag.SEEN as "SEEN".
            addProperty("flag", flag.name)
            addProperty("set", set)
        }
        // The result is ignored; a failure reaches the caller only as an exception thrown from
        // call.
        call(config, "POST", "folders/${encode(folder)}/flags", request)
    }

    /**
     * Returns an empty list for no ids without a request; body true asks the server to include
     * message bodies.
     */
    private fun items(config: EwsConfig, folder: String, ids: List<String>, body: Boolean): List<JsonObject> {
        if (ids.isEmpty()) return emptyList()
        val request = JsonObject().apply {
            add("ids", JsonArray().apply { ids.forEach { add(it) } })
            addProperty("body", body)
        }
        // Adds a "folder" property to each parsed object so that toMessage can read it back; the
        // server's order of items is kept.
        return call(config, "POST", "folders/${encode(folder)}/items", request).asJsonArray
            .map { it.asJsonObject.apply { addProperty("folder", folder) } }
    }

    /**
     * Optional fields may be missing or JSON null: a missing folder gives "", and a missing
     * sent_date or size gives 0.
     */
    private fun toMessage(json: JsonObject): EwsMessage {
        return EwsMessage(json.get("id").asString).apply {
            folder = json.get("folder")?.asString ?: ""
            // takeUnless skips JSON null, because asString fails on JsonNull.
            subject = json.get("subject")?.takeUnless { it.isJsonNull }?.asString
            // from is parsed from one string and may hold several addresses; a null or blank
            // string gives an empty array.
            from = Address.parse(json.get("from")?.takeUnless { it.isJsonNull }?.asString)
            recipients = json.getAsJsonArray("to")?.map { Address(it.asString) }?.toTypedArray()
            // sent_date is epoch milliseconds; a missing value gives the 1970 epoch.
            sentDate = Date(json.get("sent_date")?.asLong ?: 0L)
            size = json.get("size")?.asLong ?: 0L
            body = json.get("body")?.takeUnless { it.isJsonNull }?.asString
            applyFlags(this, json)
        }
    }

    /**
     * Names that match no Flag constant are dropped, then every constant is set or cleared. For
     * example, ["SEEN", "FOO"] sets SEEN and clears all others, including the X_ flags, and a
     * missing array clears every flag.
     */
    private fun applyFlags(message: EwsMessage, json: JsonObject) {
        val flags = json.getAsJsonArray("flags")?.mapNotNull { name ->
            Flag.values().firstOrNull { it.name == name.asString }
        }?.toSet() ?: emptySet()
        Flag.values().forEach { message.setFlag(it, flags.contains(it)) }
    }

    /**
     * Uses form encoding in UTF-8, so "Sent Items" becomes "Sent+Items".
     */
    private fun encode(value: String) = URLEncoder.encode(value, "UTF-8")

    private fun call(config: EwsConfig, method: String, path: String, body: JsonObject?): JsonElement {
        val base = if (config.url.endsWith("/")) config.url else config.url + "/"
        val connection = URL(base + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            // Timeouts are in milliseconds: 15 s to connect and 30 s per read.
            connection.connectTimeout = 15_000
            connection.readTimeout = 30_000
            // Builds "username:password" as UTF-8. NO_WRAP keeps the Base64 text on one line, as a
            // header value needs.
            val credentials = "${config.username}:${config.password}".toByteArray(Charsets.UTF_8)
            connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials, Base64.NO_WRAP))
            // Only calls with a JSON body turn on output; doOutput must be set before outputStream
            // is requested.
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                // The body is written and closed before responseCode is read, which is the point
                // where the request completes.
                connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            }
            // Replies of 400 or higher are read from errorStream so that the envelope's status and
            // message are still used; a null stream leads to the "empty answer" failure.
            val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
            val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
                ?: throw MessagingException("empty answer: HTTP ${connection.responseCode}")
            val envelope = JsonParser.parseString(text).asJsonObject
            // A missing status gives -1, which counts as a failure.
            val status = envelope.get("status")?.asInt ?: -1
            val message = envelope.get("message")?.takeUnless { it.isJsonNull }?.asString
            // Checked before the general case so that the subclass AuthenticationFailedException
            // keeps its own type.
            if (status == STATUS_AUTH_FAILED) throw AuthenticationFailedException(message)
            if (status != 0) throw MessagingException("status $status: $message")
            // result holds the payload in the shape each caller expects: a number, an array or an
            // object.
            return envelope.get("result")
        } catch (e: IOException) {
            throw MessagingException("can't reach the mail server: ${e.message}", e)
        } finally {
            // Runs on success and on failure, so each call opens and closes its own connection.
            connection.disconnect()
        }
    }
}
