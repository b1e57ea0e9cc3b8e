package com.velbevan.workplus.encryption.base64

/**
 * The bytes of a Base64 text, the same as [String.base64ToByteArray].
 */
fun base64ToByteArray(data: String): ByteArray {
    return Base64Util.decodeToByteArray(data)
}
