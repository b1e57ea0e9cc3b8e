/*
 * Decides whether this deployment may run under its license by querying the server's environment
 * info, then checking country, API host and client IPs in that order and returning the first
 * illegal verdict, or Legal if none. The entry point goes through a wrapper that turns server
 * error codes into illegal verdicts and rethrows other failures. For any non-Legal verdict it
 * starts a remote log in the background and does not wait for it. Host and IP checks run only when
 * the license reports lan.
 */
package com.selnotro.atwork.modules.lite.manager

import android.content.Context
import com.velbevan.ktx.coroutine.launchSafely
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.boss.remoteBossLogSuspend
import com.selnotro.atwork.api.sdk.lite.queryAdvancedEnvInfoSuspend
import com.selnotro.atwork.api.sdk.lite.model.response.QueryAdvancedEnvInfoResult
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil
import com.selnotro.atwork.modules.lite.model.CheckLicenseLegalityInfo
import com.selnotro.atwork.modules.lite.model.CheckLicenseLegalityResult
import com.selnotro.atwork.modules.lite.util.isInNetworkRangeSuspend
import kotlinx.coroutines.GlobalScope
import org.json.JSONObject

suspend fun handleCheckLicenseLegal(context: Context): CheckLicenseLegalityResult {
    val result = doCheckLicenseLegal(context)

    if (result !is CheckLicenseLegalityResult.Legal) {
        // GlobalScope lets the verdict return at once while the log call runs on its own, tagged
        // with the result's issueId and reason.
        GlobalScope.launchSafely() {
            remoteBossLogSuspend(result.result.issueId, result.reason)
        }
    }

    return result
}

private suspend fun doCheckLicenseLegal(context: Context): CheckLicenseLegalityResult {
    try {
        return doCheckLicenseLegalIfRequestSuccess(context)

    } catch (e: Exception) {
        e.printStackTrace()

        // map server-side license error codes to the matching illegal result
        if (e is HttpResultException) {
            // The issue id comes from the error body and may be null.
            val info = CheckLicenseLegalityInfo(fetchIssueId(e))
            when (e.errorCode) {
                in arrayOf(310101) -> {
                    return CheckLicenseLegalityResult.IllegalCountry(info)
                }
                in arrayOf(900005) -> {
                    return CheckLicenseLegalityResult.IllegalHost(info)
                }
                in arrayOf(900007, 900008) -> {
                    return CheckLicenseLegalityResult.IllegalClientIp(info)
                }
                else -> {
                    // Unlisted codes become IllegalOthers only when positive. A zero or negative
                    // code, and any non-HTTP exception, reaches the rethrow below.
                    if (e.errorCode > 0) {
                        return CheckLicenseLegalityResult.IllegalOthers(info)
                    }
                }
            }
        }

        throw e
    }
}

private suspend fun checkLicenseClientIpLegal(context: Context, licenseResult: QueryAdvancedEnvInfoResult): CheckLicenseLegalityResult? {
    val info = CheckLicenseLegalityInfo(licenseResult.issueId)
    // At most two addresses are collected: the device IP and the stored client IP. The set drops
    // duplicates, and nulls and empty strings are filtered out. If none remain, neither loop can
    // fail and the result is null.
    val clientIps = setOf(NetworkStatusUtil.getIpAddress(true), CommonShareInfo.getClientIp(context))
            .filterNotNull().filter { it.isNotEmpty() }

    // Each collected address must match the allow list. A single miss, for example a stored IP
    // outside it while the device IP is inside, gives IllegalClientIp.
    if (licenseResult.allowClientIps.isNotEmpty()) {
        clientIps.forEach {
            if (!isInNetworkRangeSuspend(it, *licenseResult.allowClientIps.toTypedArray())) {
                return CheckLicenseLegalityResult.IllegalClientIp(info)
            }
        }
    }

    // Deny is checked after allow, so an address must pass both: any match here is illegal.
    if (licenseResult.denyClientIps.isNotEmpty()) {
        clientIps.forEach {
            if (isInNetworkRangeSuspend(it, *licenseResult.denyClientIps.toTypedArray())) {
                return CheckLicenseLegalityResult.IllegalClientIp(info)
            }
        }
    }

    return null
}

private suspend fun checkLicenseHostLegal(apiUrl: String, licenseResult: QueryAdvancedEnvInfoResult): CheckLicenseLegalityResult? {
    val info = CheckLicenseLegalityInfo(licenseResult.issueId)
    if (licenseResult.allowHosts.isNotEmpty()) {
        // The full API URL, not a parsed host, is matched against allowHosts.
        if (!isInNetworkRangeSuspend(apiUrl, *licenseResult.allowHosts.toTypedArray())) {
            return CheckLicenseLegalityResult.IllegalHost(info)
        }
    }

    return null
}

private fun fetchIssueId(e: HttpResultException): String? {
    // Reads result.issue_id from the raw response body. It returns null when there is no body or
    // the field path is missing.
    val result = e.httpResult?.result ?: return null
    return JSONObject(
            result
    )
            .optJSONObject("result")
            ?.optString("issue_id")
}

private suspend fun doCheckLicenseLegalIfRequestSuccess(context: Context): CheckLicenseLegalityResult {
    // A missing URL or result throws NullPointerException, which doCheckLicenseLegal rethrows,
    // since it is not an HttpResultException.
    val apiUrl = UrlConstantManager.getInstance().verifyW6sApiUrl()!!

    val licenseResult = queryAdvancedEnvInfoSuspend(apiUrl).result!!
    val info = CheckLicenseLegalityInfo(licenseResult.issueId)
    Logger.i("[boss]", "[boss] queryAdvancedEnvInfoSuspend result: $licenseResult ")

    val isCountryIllegal = checkLicenseCountryLegal(licenseResult)
    if (isCountryIllegal != null) {
        return isCountryIllegal
    }

    // Non-LAN licenses are judged on country alone.
    if (!licenseResult.lan) {
        return CheckLicenseLegalityResult.Legal(CheckLicenseLegalityInfo(licenseResult.issueId))
    }

    val isHostIllegal = checkLicenseHostLegal(apiUrl, licenseResult)
    if (isHostIllegal != null) {
        return isHostIllegal
    }

    val isClientIpIllegal = checkLicenseClientIpLegal(context, licenseResult)
    if (isClientIpIllegal != null) {
        return isClientIpIllegal
    }

    return CheckLicenseLegalityResult.Legal(info)
}

private fun checkLicenseCountryLegal(licenseResult: QueryAdvancedEnvInfoResult): CheckLicenseLegalityResult? {
    val info = CheckLicenseLegalityInfo(licenseResult.issueId)
    // With no known client country, the country rules are skipped rather than failed.
    if (licenseResult.clientIpCountry.isNullOrEmpty()) {
        return null
    }

    // Example: allowCountries [CN] and clientIpCountry US gives IllegalCountry. The deny list is
    // consulted only if the allow list passes.
    if (licenseResult.allowCountries.isNotEmpty()) {
        if (!licenseResult.allowCountries.contains(licenseResult.clientIpCountry)) {
            return CheckLicenseLegalityResult.IllegalCountry(info)
        }
    }

    if (licenseResult.denyCountries.isNotEmpty()) {
        if (licenseResult.denyCountries.contains(licenseResult.clientIpCountry)) {
            return CheckLicenseLegalityResult.IllegalCountry(info)
        }
    }

    return null
}
