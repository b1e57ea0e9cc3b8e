/*
 * Round-trips data through the RSA helpers and the PKCS7 padding helpers. A 1024-bit key pair is
 * generated, and its encoded keys are rebuilt through the X.509 and PKCS8 parsers before use.
 * Padding is checked by its length and its last byte. The hex helpers are checked by a lowercase
 * round trip.
 */
package com.velbevan.workplus.encryption

import com.velbevan.workplus.encryption.aes.toPcs7Decode
import com.velbevan.workplus.encryption.aes.toPcs7Encode
import com.velbevan.workplus.encryption.extension.hexToByteArray
import com.velbevan.workplus.encryption.extension.toHex
import com.velbevan.workplus.encryption.rsa.RSA
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EncryptionTest {

    @Test
    fun rsaRoundTripsDataLongerThanOneBlock() {
        val pair = RSA.generate1024KeyPair()!!
        val data = ByteArray(300) { it.toByte() }
        val encrypted = RSA.encrypt(key = RSA.getX509PublicKey(pair.public.encoded), data = data)
        // Each 1024-bit block is 128 bytes. The 300 bytes are encrypted in three chunks, giving 3
        // × 128 = 384.
        assertEquals(3 * 128, encrypted.size)
        assertArrayEquals(data, RSA.decrypt(key = RSA.getPKCS8PrivateKey(pair.private.encoded), data = encrypted))
    }

    @Test
    fun pkcs7PadsToA32ByteBlockAndBack() {
        val padded = "abc".toByteArray().toPcs7Encode()
        assertEquals(32, padded.size)
        // "abc" is 3 bytes, so 29 bytes of padding are added, each with the value 29, to reach 32.
        assertEquals(29, padded.last().toInt())
        assertEquals("abc", String(padded.toPcs7Decode()))
        // Input that already fills a 32-byte block still gets a whole block of padding: 32 + 32 =
        // 64.
        assertEquals(64, ByteArray(32).toPcs7Encode().size)
        // Lowercase hex survives the round trip unchanged.
        assertEquals("00ff10", "00ff10".hexToByteArray().toHex())
    }
}
