/*
 * Describes a request to install or remove app bundles in one org, keyed by app id with that app's
 * bundles, and turns it into the SDK's remote request. toInstallOrDeleteAppRemoteRequest passes
 * the map through generateAppEntrances and adds orgCode, install and manual; newAppList is carried
 * along but not sent. equals and hashCode cover all five constructor values.
 */
package com.selnotro.atwork.modules.app.model

import com.selnotro.atwork.api.sdk.app.model.InstallOrDeleteAppRemoteRequest
import com.selnotro.atwork.api.sdk.app.model.InstallOrDeleteAppRemoteRequest.AppEntrances
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.w6s.ctxApp

class InstallOrDeleteAppBundlesRequest constructor(
        val orgCode: String = PersonalShareInfo.getInstance().getCurrentOrg(ctxApp),

        val appBundleMap: Map<String, List<AppBundles>>,

        val install: Boolean,

        private val manual: Boolean = false,

        val newAppList: List<App>? = null) {

    fun toInstallOrDeleteAppRemoteRequest(): InstallOrDeleteAppRemoteRequest {
        return InstallOrDeleteAppRemoteRequest.createInstance(generateAppEntrances(appBundleMap), orgCode, install, manual)
    }

    /**
     * 获取包含的 appId 列表
     */
    val appIds: List<String>
        get() {
            // Keys come out in the map's iteration order; an empty map gives an empty list.
            return appBundleMap.map { it.key }
        }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is InstallOrDeleteAppBundlesRequest) return false

        if (orgCode != other.orgCode) return false
        if (appBundleMap != other.appBundleMap) return false
        if (install != other.install) return false
        if (manual != other.manual) return false
        if (newAppList != other.newAppList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = orgCode.hashCode()
        result = 31 * result + appBundleMap.hashCode()
        result = 31 * result + install.hashCode()
        result = 31 * result + manual.hashCode()
        // A null list adds 0, matching equals, which treats two null lists as equal.
        result = 31 * result + (newAppList?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "InstallOrDeleteAppBundlesRequest(orgCode=$orgCode, appBundleMap=$appBundleMap, install=$install, manual=$manual, newAppList=$newAppList)"
    }


}

/**
 * Makes one entrance per map entry: an entry "a" with two bundles gives appId "a" and entries
 * holding those two bundles' mBundleId values, in list order.
 */
private fun generateAppEntrances(appBundleMap: Map<String, List<AppBundles>>): List<AppEntrances> {
    return appBundleMap.map {

        AppEntrances().apply {
            appId = it.key

            entries = it.value.map { it.mBundleId }
        }

    }
}
