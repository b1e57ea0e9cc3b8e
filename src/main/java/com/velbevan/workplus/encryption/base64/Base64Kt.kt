/*
 * Base64 extension shortcuts that delegate byte-array encoding and string decoding to Base64Util.
 */
package com.velbevan.workplus.encryption.base64

fun ByteArray.toBase64(): String {
    return Base64Util.encode(this)
}

fun String.base64ToByteArray(): ByteArray {
    return Base64Util.decodeToByteArray(this)
}
