package com.melletix.k9.mailstore.spi

/**
 * A compiled statement of the mail store; bind indexes start at 1.
 */
interface SQLiteStatement {
    fun bindString(index: Int, value: String)

    fun execute()

    fun executeUpdateDelete(): Int

    fun clearBindings()

    fun close()
}
