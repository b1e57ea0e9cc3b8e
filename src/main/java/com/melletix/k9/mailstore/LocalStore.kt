/*
 * Keeps every account's folders and messages in one SQLite database with two tables keyed by
 * account uuid and folder server id, plus the uid for messages. Sync code reaches it through
 * getBackendStorage, whose LocalFolder objects read and write one folder's row and its messages.
 * The controller and lists use getMessages, loadMessage, unreadCount and setFlag directly. Each
 * message keeps its flags as one comma-joined text of Flag names, written by joinFlags and read by
 * parseFlags, so the deleted and unread filters run in Kotlin over the rows rather than in SQL.
 */
package com.melletix.k9.mailstore

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.melletix.k9.backend.api.BackendFolder
import com.melletix.k9.backend.api.BackendStorage
import com.melletix.k9.controller.MessageReference
import com.melletix.k9.mail.Address
import com.melletix.k9.mail.Flag
import com.melletix.k9.mail.Message
import com.melletix.k9.mail.MessageDownloadState
import com.melletix.k9.mail.internet.MimeMessage
import com.melletix.k9.ui.messagelist.MessageListItem
import java.util.Date

/**
 * The stored folders and messages of all mail accounts (SQLite).
 */
class LocalStore private constructor(context: Context) :
    SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    /**
     * Runs only when the database file is first created. The 'UNKNOWN' default is read back by
     * moreMessages with valueOf, so it must stay a MoreMessages name; visible_limit defaults to
     * -1.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE folders (account_uuid TEXT NOT NULL, server_id TEXT NOT NULL, visible_limit INTEGER NOT NULL DEFAULT -1, " +
                "status TEXT, last_checked INTEGER NOT NULL DEFAULT 0, more_messages TEXT NOT NULL DEFAULT 'UNKNOWN', " +
                "PRIMARY KEY (account_uuid, server_id))"
        )
        // The key includes folder, so the same uid may appear in several folders. date holds epoch
        // milliseconds and flags defaults to the empty text.
        db.execSQL(
            "CREATE TABLE messages (account_uuid TEXT NOT NULL, folder TEXT NOT NULL, uid TEXT NOT NULL, subject TEXT, sender TEXT, " +
                "recipients TEXT, date INTEGER NOT NULL DEFAULT 0, size INTEGER NOT NULL DEFAULT 0, flags TEXT NOT NULL DEFAULT '', " +
                "body TEXT, PRIMARY KEY (account_uuid, folder, uid))"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /**
     * Each getFolder call makes a new LocalFolder whose init inserts the folder row if it is
     * missing, so asking for a folder creates it.
     */
    fun getBackendStorage(accountUuid: String): BackendStorage = object : BackendStorage {
        override fun getFolder(folderServerId: String): BackendFolder = LocalFolder(accountUuid, folderServerId)
    }

    /**
     * The folder's messages, newest first, leaving out deleted ones.
     */
    fun getMessages(accountUuid: String, folder: String): List<MessageListItem> {
        val items = ArrayList<MessageListItem>()
        // SQL sorts rows by date, newest first; the sender text is parsed and formatted again with
        // Address.
        readableDatabase.query(
            "messages", arrayOf("uid", "subject", "sender", "date", "flags"),
            "account_uuid = ? AND folder = ?", arrayOf(accountUuid, folder), null, null, "date DESC"
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // Column 4 is flags in the projection above.
                val flags = parseFlags(cursor.getString(4))
                // Deleted messages stay in the table and are only hidden here.
                if (flags.contains(Flag.DELETED)) continue
                items.add(
                    MessageListItem(
                        accountUuid, 0, cursor.getString(0), cursor.getString(1),
                        Address.toString(Address.parse(cursor.getString(2))), cursor.getLong(3), flags.contains(Flag.SEEN)
                    )
                )
            }
        }
        return items
    }

    /**
     * Returns null when no row matches; body stays null for messages saved as envelopes only.
     */
    fun loadMessage(reference: MessageReference): MimeMessage? {
        readableDatabase.query(
            "messages", arrayOf("uid", "subject", "sender", "recipients", "date", "size", "flags", "body"),
            "account_uuid = ? AND folder = ? AND uid = ?", arrayOf(reference.accountUuid, reference.folderServerId, reference.uid),
            null, null, null
        ).use { cursor ->
            if (!cursor.moveToFirst()) return null
            return MimeMessage().apply {
                uid = cursor.getString(0)
                subject = cursor.getString(1)
                from = Address.parse(cursor.getString(2))
                recipients = Address.parse(cursor.getString(3))
                sentDate = Date(cursor.getLong(4))
                size = cursor.getLong(5)
                // The client's X_ flags, such as X_DOWNLOADED_FULL, come back together with the
                // server flags.
                parseFlags(cursor.getString(6)).forEach { setFlag(it, true) }
                body = cursor.getString(7)
            }
        }
    }

    /**
     * Unread, not deleted messages of the account (of every account when null) in its inboxes.
     */
    fun unreadCount(accountUuid: String?): Int {
        // Counts only the INBOX folder, for all accounts when accountUuid is null. Inbox rows with
        // flags "SEEN", "" and "DELETED" give 1.
        val selection = if (accountUuid == null) "folder = ?" else "folder = ? AND account_uuid = ?"
        val args = if (accountUuid == null) arrayOf(INBOX) else arrayOf(INBOX, accountUuid)
        var count = 0
        readableDatabase.query("messages", arrayOf("flags"), selection, args, null, null, null).use { cursor ->
            while (cursor.moveToNext()) {
                val flags = parseFlags(cursor.getString(0))
                if (!flags.contains(Flag.SEEN) && !flags.contains(Flag.DELETED)) count++
            }
        }
        return count
    }

    /**
     * Goes through LocalFolder, so this also inserts the folder row if it is missing; a missing
     * message row means nothing is updated.
     */
    fun setFlag(reference: MessageReference, flag: Flag, value: Boolean) {
        LocalFolder(reference.accountUuid, reference.folderServerId).setMessageFlag(reference.uid, flag, value)
    }

    /**
     * Removes the account's messages first and then its folder rows.
     */
    fun deleteAccountData(accountUuid: String) {
        writableDatabase.delete("messages", "account_uuid = ?", arrayOf(accountUuid))
        writableDatabase.delete("folders", "account_uuid = ?", arrayOf(accountUuid))
    }

    /**
     * where and whereArgs select this folder's row in folders. The same whereArgs also serve the
     * messages queries, whose clause lists account_uuid before folder in the same order.
     */
    private inner class LocalFolder(private val accountUuid: String, private val serverId: String) : BackendFolder {

        private val where = "account_uuid = ? AND server_id = ?"
        private val whereArgs = arrayOf(accountUuid, serverId)

        /**
         * CONFLICT_IGNORE leaves an existing row and its values untouched.
         */
        init {
            writableDatabase.insertWithOnConflict(
                "folders", null,
                ContentValues().apply {
                    put("account_uuid", accountUuid)
                    put("server_id", serverId)
                },
                SQLiteDatabase.CONFLICT_IGNORE
            )
        }

        /**
         * Reads the first row without checking moveToFirst and relies on init having created the
         * row.
         */
        private fun <T> folderValue(column: String, read: (android.database.Cursor) -> T): T {
            readableDatabase.query("folders", arrayOf(column), where, whereArgs, null, null, null).use {
                it.moveToFirst()
                return read(it)
            }
        }

        private fun updateFolder(values: ContentValues) {
            writableDatabase.update("folders", values, where, whereArgs)
        }

        override var status: String?
            get() = folderValue("status") { it.getString(0) }
            set(value) = updateFolder(ContentValues().apply { put("status", value) })

        override var lastChecked: Long
            get() = folderValue("last_checked") { it.getLong(0) }
            set(value) = updateFolder(ContentValues().apply { put("last_checked", value) })

        /**
         * valueOf throws on text that is not a MoreMessages name; only value.name and the schema
         * default are ever written.
         */
        override var moreMessages: BackendFolder.MoreMessages
            get() = BackendFolder.MoreMessages.valueOf(folderValue("more_messages") { it.getString(0) })
            set(value) = updateFolder(ContentValues().apply { put("more_messages", value.name) })

        override val visibleLimit: Int
            get() = folderValue("visible_limit") { it.getInt(0) }

        /**
         * Maps each stored uid to its date column; there is no ORDER BY, so the order is whatever
         * SQLite returns.
         */
        override val allMessagesAndEffectiveDates: Map<String, Long>
            get() {
                val map = LinkedHashMap<String, Long>()
                readableDatabase.query(
                    "messages", arrayOf("uid", "date"), "account_uuid = ? AND folder = ?", whereArgs,
                    null, null, null
                ).use { while (it.moveToNext()) map[it.getString(0)] = it.getLong(1) }
                return map
            }

        override fun isMessagePresent(messageServerId: String): Boolean {
            readableDatabase.query(
                "messages", arrayOf("uid"), "account_uuid = ? AND folder = ? AND uid = ?",
                arrayOf(accountUuid, serverId, messageServerId), null, null, null
            ).use { return it.moveToFirst() }
        }

        /**
         * A missing message gives the same empty set as a message without flags.
         */
        override fun getMessageFlags(messageServerId: String): Set<Flag> {
            readableDatabase.query(
                "messages", arrayOf("flags"), "account_uuid = ? AND folder = ? AND uid = ?",
                arrayOf(accountUuid, serverId, messageServerId), null, null, null
            ).use { return if (it.moveToFirst()) parseFlags(it.getString(0)) else emptySet() }
        }

        /**
         * A read-modify-write of the flags text: "SEEN,FLAGGED" with SEEN removed becomes
         * "FLAGGED". A missing row is left as is.
         */
        override fun setMessageFlag(messageServerId: String, flag: Flag, value: Boolean) {
            val flags = getMessageFlags(messageServerId).toMutableSet()
            if (value) flags.add(flag) else flags.remove(flag)
            writableDatabase.update(
                "messages", ContentValues().apply { put("flags", joinFlags(flags)) },
                "account_uuid = ? AND folder = ? AND uid = ?", arrayOf(accountUuid, serverId, messageServerId)
            )
        }

        /**
         * The download state is kept as the X_DOWNLOADED_FULL or X_DOWNLOADED_PARTIAL flag. An
         * ENVELOPE save adds neither, but it keeps any flag the message already carries.
         */
        override fun saveMessage(message: Message, downloadState: MessageDownloadState) {
            val flags = message.getFlags().toMutableSet()
            when (downloadState) {
                MessageDownloadState.FULL -> flags.add(Flag.X_DOWNLOADED_FULL)
                MessageDownloadState.PARTIAL -> flags.add(Flag.X_DOWNLOADED_PARTIAL)
                MessageDownloadState.ENVELOPE -> Unit
            }
            val values = ContentValues().apply {
                put("account_uuid", accountUuid)
                put("folder", serverId)
                put("uid", message.uid)
                put("subject", message.subject)
                put("sender", Address.toString(message.from))
                put("recipients", Address.toString(message.recipients))
                put("date", message.sentDate.time)
                put("size", message.size)
                put("flags", joinFlags(flags))
                // Leaving body out of the values on an ENVELOPE save means an update keeps a body
                // that was stored earlier.
                if (message is MimeMessage && downloadState != MessageDownloadState.ENVELOPE) put("body", message.body)
            }
            // Updates the row when the uid exists in this folder and inserts a new row otherwise.
            if (isMessagePresent(message.uid)) {
                writableDatabase.update(
                    "messages", values, "account_uuid = ? AND folder = ? AND uid = ?",
                    arrayOf(accountUuid, serverId, message.uid)
                )
            } else {
                writableDatabase.insert("messages", null, values)
            }
        }

        /**
         * Writes each pair through saveMessage in list order, one statement after another.
         */
        override fun saveMessages(messages: List<Pair<Message, MessageDownloadState>>) {
            messages.forEach { (message, state) -> saveMessage(message, state) }
        }

        /**
         * One delete per id; ids with no row change nothing.
         */
        override fun destroyMessages(messageServerIds: List<String>) {
            messageServerIds.forEach {
                writableDatabase.delete(
                    "messages", "account_uuid = ? AND folder = ? AND uid = ?", arrayOf(accountUuid, serverId, it)
                )
            }
        }
    }

    companion object {
        /**
         * The folder server id that unreadCount counts.
         */
        const val INBOX = "INBOX"
        private const val DB_NAME = "k9_mail.db"
        private const val DB_VERSION = 1

        /**
         * instance and instanceContext are read and written only inside the synchronized
         * getInstance.
         */
        private var instance: LocalStore? = null
        private var instanceContext: Context? = null

        /**
         * One store per running application (opened again when the application changes).
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): LocalStore {
            val app = context.applicationContext
            // Compares application contexts by identity; a different application context opens a
            // new store and replaces the cached one.
            if (instance == null || instanceContext !== app) {
                instance = LocalStore(app)
                instanceContext = app
            }
            return instance!!
        }

        /**
         * Unknown names are dropped, so "SEEN,FOO" gives {SEEN}; an empty or null text splits to
         * one blank name and gives an empty set.
         */
        private fun parseFlags(text: String?): Set<Flag> =
            text.orEmpty().split(",").mapNotNull { name -> Flag.values().firstOrNull { it.name == name } }.toSet()

        /**
         * The names follow the set's iteration order, for example SEEN and FLAGGED give
         * "SEEN,FLAGGED".
         */
        private fun joinFlags(flags: Set<Flag>) = flags.joinToString(",") { it.name }
    }
}
