/*
 * Converts between String and ByteArray according to a DataFormat, picking plain text, Base64 or
 * hex through shared extension helpers.
 */
package com.velbevan.workplus.encryption

import com.velbevan.workplus.encryption.base64.base64ToByteArray
import com.velbevan.workplus.encryption.base64.toBase64
import com.velbevan.workplus.encryption.extension.hexToByteArray
import com.velbevan.workplus.encryption.extension.toHex
import com.velbevan.workplus.encryption.extension.toPlainString

/**
 * The when is an expression over PLAIN, BASE64 and HEX, so it compiles only while those three
 * cover every DataFormat value.
 */
fun String.toByteArray(format: DataFormat): ByteArray {
    return when(format) {
        // The no-argument stdlib toByteArray encodes with UTF-8.
        DataFormat.PLAIN -> this.toByteArray()
        DataFormat.BASE64 -> this.base64ToByteArray()
        DataFormat.HEX -> this.hexToByteArray()
    }
}

fun ByteArray.toString(format: DataFormat): String {
    return when(format) {
        DataFormat.PLAIN -> this.toPlainString()
        DataFormat.BASE64 -> this.toBase64()
        DataFormat.HEX -> this.toHex()
    }
}
