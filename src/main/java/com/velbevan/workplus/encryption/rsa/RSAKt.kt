/*
 * Extension shortcuts into RSA's key parsers. Raw X.509 or PKCS#8 bytes become keys, and a Base64
 * string is decoded before X.509 parsing.
 */
package com.velbevan.workplus.encryption.rsa

import com.velbevan.workplus.encryption.base64.base64ToByteArray
import java.security.PrivateKey
import java.security.PublicKey

fun ByteArray.toRsaX509PublicKey(): PublicKey {
    return  RSA.getX509PublicKey(this)
}


fun String.base64ToRsaX509PublicKey(): PublicKey {
    return base64ToByteArray().toRsaX509PublicKey()
}


fun ByteArray.toRsaPKCS8PrivateKey(): PrivateKey {
    return RSA.getPKCS8PrivateKey(this);
}
