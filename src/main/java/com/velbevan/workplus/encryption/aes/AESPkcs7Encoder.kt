/*
 * Adds and strips trailing padding where every pad byte holds the pad count.
 */
package com.velbevan.workplus.encryption.aes

/**
 * PKCS#7-style padding with a 32-byte block size.
 */
fun ByteArray.toPcs7Encode() = pcs7Encode(this)

fun ByteArray.toPcs7Decode() = pcs7Decode(this)

fun pcs7Encode(src: ByteArray): ByteArray {
    val blockSize = 32
    // At least one byte is always added: 30 bytes get two bytes of value 2, while 32 bytes get a
    // full 32-byte block.
    val amtPad = blockSize - (src.size % blockSize)
    val padChr = (amtPad and 0xFF).toByte()
    return src.plus(ByteArray(amtPad) { padChr })
}


fun pcs7Decode(decrypted: ByteArray): ByteArray {
    val blockSize = 32
    // Only the last byte is read, and an empty array throws here; signed values outside 1..32
    // leave the array unchanged.
    var pad = decrypted[decrypted.size - 1].toInt()
    if (pad < 1 || pad > blockSize) {
        pad = 0
    }
    return if (pad > 0) decrypted.copyOfRange(0, decrypted.size - pad) else decrypted
}
