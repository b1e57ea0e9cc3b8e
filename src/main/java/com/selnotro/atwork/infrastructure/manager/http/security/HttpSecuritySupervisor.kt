/*
 * Gates HTTPS connections behind SSL public-key pinning. httpCheck skips the check when
 * supervision is off or the URL is the domain settings endpoint, and rejects any connection made
 * over a Wi-Fi proxy. Otherwise it runs the caller's pinning check against the local pin list.
 * After a CertificateException it retries once with a freshly fetched list.
 */
@file:JvmName("HttpSecuritySupervisor")

package com.selnotro.atwork.infrastructure.manager.http.security

import com.selnotro.atwork.infrastructure.manager.http.security.core.SslPinningDomain
import com.selnotro.atwork.infrastructure.manager.http.security.core.checkServerPublicKeyLegal
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil
import com.selnotro.atwork.infrastructure.utils.extension.checkEndPath
import java.net.URL
import java.security.GeneralSecurityException
import java.security.cert.CertificateException
import java.security.cert.X509Certificate

/**
 * Adapts httpCheck for a certificate chain by checking the chain's public keys against each pin
 * list that is tried.
 */
fun httpUrlConnectionCheck(url: URL, chains: Array<X509Certificate>) {
    httpCheck(url.toString()) { sslPinningDomains ->
        checkServerPublicKeyLegal(chains, url, sslPinningDomains)
    }
}

fun httpCheck(url: String, sslPinningProcessor: (sslPinningDomains: List<SslPinningDomain>) -> Unit) {

    if (needSupervisor().not() || inWhiteList(url)) {
        return
    }

    if (NetworkStatusUtil.isWifiProxy()) {
        throw GeneralSecurityException("wifi proxy is illegal!")
    }
    // A null or empty list means there is nothing to pin against, so the connection is allowed.
    val sslPinningDomains = generateLocalSslPinningDomains()
    if (sslPinningDomains.isNullOrEmpty()) {
        return
    }
    try {
        // 1、local local
        sslPinningProcessor(sslPinningDomains)
        return
    } catch (throwable: Exception) {
        if (throwable is CertificateException) {
            // 2、 remote local
            val remoteSslPinningDomains = generateRemoteSslPinningDomains()
            // generateRemoteSslPinningDomains returns the rebuilt local list, so a retry is made
            // only if the refresh changed it. Any failure in the retry goes to the caller.
            if (!remoteSslPinningDomains.isNullOrEmpty() && sslPinningDomains != remoteSslPinningDomains) {
                sslPinningProcessor(remoteSslPinningDomains)
            } else {
                // Cert invalid, and there is no better solution, throw Exception
                throw throwable
            }
        } else {
            throw throwable
        }
    }
}

/**
 * True only for URLs that begin with the API base followed by domains/<DOMAIN_ID>/settings.
 */
private fun inWhiteList(url: String): Boolean {
    listOf("${AtworkConfig.API_URL.checkEndPath()}domains/${AtworkConfig.DOMAIN_ID}/settings").forEach {
        if (url.startsWith(it)) {
            return true
        }
    }
    return false
}
