/*
 * Builds the SSL pin lists that the HTTP supervisor checks, preferring encrypted domain
 * environment settings over the BeeWorks security config. needSupervisor and ignoreSupervisor
 * decide whether pinning applies at all. generateRemoteSslPinningDomains asks the registered
 * provider to refresh, at most once per 30 minutes after a success.
 */
package com.selnotro.atwork.infrastructure.manager.http.security

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.manager.http.security.core.SslPinningDomain
import com.selnotro.atwork.infrastructure.manager.http.security.core.rsaDecryptOrNull
import com.selnotro.atwork.infrastructure.manager.http.security.spi.HttpsSslPinningSourceFetchProvider

private var httpsSslPinningSourceFetchProvider: HttpsSslPinningSourceFetchProvider? = null

/**
 * The key text is joined and its newlines are removed, giving the single line passed to
 * rsaDecryptOrNull for every pinned domain and pin set.
 */
private val MOBILE_APP_PUBLIC_KEY =
    ("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA6dmqwpimmiZQXT/Te" +
            "CfO\nCSLJsPhdmdZKJ28SyD2SM/tGZ5dRGBsAUC6E6HuM6VUcHkeCxCDCGqW" +
            "wAtrxwA7+\ncQeGNbwj91vCnh11+QHUIlgHaqbjfKPPEo3oghxHeW+X5d4Gm" +
            "MVZXpc0xOE+Fe+a\nh9fjy/I366XRMpSIBdb9i52QENs0AdjZB+3Hpz4i1" +
            "MtCWqnX4nQip37BD3XWKiIN\nfa5RRoh0xl0vxgDyJ/E5/4ji8PfLHz2t1R" +
            "06IEKGwWhL0ugLKZ6ZMourxn23ce9/\nGpUWWKLZOiGBG3tXgdz6k8QIL" +
            "rcULmbegBs7r9yxXeHE5x7MlyCeA5ulaSpsboGE\ndwIDAQAB").replace("\n", "")

private val generatingRemoteSslPinningDomainsLock = Object()

fun setHttpsSslPinningSourceFetchProvider(provider: HttpsSslPinningSourceFetchProvider?) {
    httpsSslPinningSourceFetchProvider = provider
}

// 1、disable by beeworks flag
// 2、local no pinning source
fun needSupervisor(): Boolean {
    // True only when pinning is not ignored and the local list, from either source, has at least
    // one entry.
    if (!ignoreSupervisor()) {
        generateLocalSslPinningDomains()?.let { sslPinningDomains ->
            if (sslPinningDomains.isNotEmpty()) {
                return true
            }
        }
    }
    return false
}

// 2 conditions:
// 1、can confirm to disable local public key pinning
// 2、local no pinning source
fun ignoreSupervisor(): Boolean {
    // With ignoreRemote set, pinning is ignored if the BeeWorks config gives no list or an empty
    // one. Without the flag, pinning is never ignored here.
    if (BeeWorks.getInstance().security?.securityHttps?.ignoreRemote == true) {
        generateLocalSslPinningDomainsSourceBeeworksConfig()?.let { sslPinningDomains ->
            if (sslPinningDomains.isEmpty()) {
                return true
            }
        } ?: return true
    }
    return false
}

/**
 * The elvis operator falls back only on null. If the environment settings exist but contain no
 * pinning keys, the result is an empty list and the BeeWorks pins are never used.
 */
fun generateLocalSslPinningDomains() =
    generateLocalSslPinningDomainsSourceRemoteConfig()
        ?: generateLocalSslPinningDomainsSourceBeeworksConfig()

fun generateLocalSslPinningDomainsSourceBeeworksConfig(): List<SslPinningDomain>? {
    val security = BeeWorks.getInstance().security
    val securityHttps = security?.securityHttps ?: return null
    if (securityHttps.enabled != true) {
        return null
    }

    // Entries missing a domain or a pin list are dropped rather than failing the whole list.
    securityHttps.sslPinning?.let { sslPinnings ->
        return sslPinnings.mapNotNull { sslPinning ->
            sslPinning.transferOrNull()
        }
    }

    return null
}

fun generateLocalSslPinningDomainsSourceRemoteConfig(): List<SslPinningDomain>? {
    val envSettings =
        DomainSettingsManager.getInstance().envsSettings?.filter { settings ->
            settings.mKey.endsWith("_PINNING_DOMAIN")
        }?.mapNotNull { settings ->
            val settingDomainKey = settings.mKey.substringBefore("_PINNING_DOMAIN")
            val domain = settings.mValue
            val set =
                DomainSettingsManager.getInstance().getEnvSettingValue("${settingDomainKey}_PINNING_SET")
            val domainResult = MOBILE_APP_PUBLIC_KEY.rsaDecryptOrNull(domain ?: return@mapNotNull null)?.decodeToString()
            val sets =
                MOBILE_APP_PUBLIC_KEY.rsaDecryptOrNull(set ?: return@mapNotNull null)?.decodeToString()?.split(",")
                    ?.takeIf { it.isNotEmpty() }
            if (domainResult != null && sets != null) {
                SslPinningDomain(domainResult, sets)
            } else {
                null
            }
        }
    return envSettings
}

@Volatile
private var lastGeneratingRemoteSslPinningDomainsSuccessfullyTimestamp = -1L
private var generatingRemoteSslPinningDomains = false

fun generateRemoteSslPinningDomains(): List<SslPinningDomain>? {
    // 30 * 60 * 1000 = 1,800,000 ms. Within that window after the last successful fetch, no
    // request is made.
    if ((30 * 60 * 1000L) > (System.currentTimeMillis() - lastGeneratingRemoteSslPinningDomainsSuccessfullyTimestamp)) {
        // less than 30 minutes consider success
        return generateLocalSslPinningDomains()
    }

    synchronized(generatingRemoteSslPinningDomainsLock) {
        // Checked again under the lock, so threads queued behind a successful fetch skip another
        // request.
        if ((30 * 60 * 1000L) <= (System.currentTimeMillis() - lastGeneratingRemoteSslPinningDomainsSuccessfullyTimestamp)) {
            generatingRemoteSslPinningDomains = true
            val result = httpsSslPinningSourceFetchProvider?.requestRemoteSync()
            // A false or null result, as when no provider is set, leaves the timestamp unchanged,
            // so the next call fetches again. The rebuilt local list is returned either way.
            if (result == true) {
                lastGeneratingRemoteSslPinningDomainsSuccessfullyTimestamp = System.currentTimeMillis()
            }
            generatingRemoteSslPinningDomains = false
        }
        return generateLocalSslPinningDomains()
    }
}
