package com.melletix.k9.mail

import java.util.Date

/**
 * A mail message: its server uid, envelope, flags and size.
 */
abstract class Message {
    open var uid: String = ""
    open var subject: String? = null
    open var from: Array<Address>? = null
    open var recipients: Array<Address>? = null
    open var sentDate: Date = Date(0)
    open var size: Long = 0
    private val flags = LinkedHashSet<Flag>()

    fun isSet(flag: Flag): Boolean = flags.contains(flag)

    open fun setFlag(flag: Flag, set: Boolean) {
        if (set) flags.add(flag) else flags.remove(flag)
    }

    fun getFlags(): Set<Flag> = flags.toSet()

    /**
     * True when the message was sent before earliestDate; no date means nothing is older.
     */
    fun olderThan(earliestDate: Date?): Boolean {
        if (earliestDate == null) return false
        return sentDate.before(earliestDate)
    }
}
