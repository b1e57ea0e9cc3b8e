package com.velbevan.workplus.encryption.extension

import kotlin.text.Charsets

/**
 * Lowercase, two digits per byte; byte -1 gives "ff".
 */
fun ByteArray.toHex(): String = joinToString("") { String.format("%02x", it) }

fun ByteArray.toPlainString(): String {
    return this.toString(Charsets.UTF_8)
}

/**
 * Expects even length; "ff" parses to 255, stored as byte -1.
 */
fun String.hexToByteArray(): ByteArray = chunked(2).map { it.toInt(16).toByte() }.toByteArray()

/** [ByteArray.toHex] called as a plain function. */
@JvmName("toHexOf")
fun toHex(data: ByteArray): String = data.toHex()

/** [String.hexToByteArray] called as a plain function. */
@JvmName("hexToByteArrayOf")
fun hexToByteArray(hex: String): ByteArray = hex.hexToByteArray()
