package com.selnotro.atwork.infrastructure.manager.http.security.core

import com.velbevan.workplus.encryption.base64.base64ToByteArray
import com.velbevan.workplus.encryption.base64.toBase64
import com.velbevan.workplus.encryption.rsa.RSA
import com.velbevan.workplus.encryption.rsa.base64ToRsaX509PublicKey
import java.net.URL
import java.security.MessageDigest
import java.security.cert.CertificateException
import java.security.cert.X509Certificate

/**
 * Throws when the URL's host is pinned and no certificate of the chain has a pinned public key.
 * Hosts that no domain covers pass.
 */
@Throws(CertificateException::class)
fun checkServerPublicKeyLegal(chains: Array<X509Certificate>, url: URL, sslPinningDomains: List<SslPinningDomain>) {
    val host = url.host ?: return
    val pinned = sslPinningDomains.filter { covers(it.domain, host) }
    if (pinned.isEmpty()) {
        return
    }
    val chainPins = chains.map { certificate ->
        MessageDigest.getInstance("SHA-256").digest(certificate.publicKey.encoded).toBase64()
    }
    val legal = pinned.any { domain -> domain.pinSetList.any { pin -> chainPins.contains(pin.trim()) } }
    if (!legal) {
        throw CertificateException("public key pinning failure for $host")
    }
}

private fun covers(domain: String, host: String): Boolean {
    if (domain.startsWith("*.")) {
        val base = domain.substring(2)
        return host.equals(base, ignoreCase = true) || host.endsWith(".$base", ignoreCase = true)
    }
    return domain.equals(host, ignoreCase = true)
}

/**
 * Decrypts Base64 [data] with this Base64 X.509 RSA public key; null when either is not valid.
 */
fun String.rsaDecryptOrNull(data: String): ByteArray? {
    return try {
        RSA.decrypt(key = base64ToRsaX509PublicKey(), data = data.base64ToByteArray())
    } catch (e: Exception) {
        null
    }
}
