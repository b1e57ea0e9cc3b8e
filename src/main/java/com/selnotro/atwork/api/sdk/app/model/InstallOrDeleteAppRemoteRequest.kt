package com.selnotro.atwork.api.sdk.app.model

import com.google.gson.annotations.SerializedName

/**
 * Installs (adds to the user's list) or removes the given entries of apps in an organisation.
 */
class InstallOrDeleteAppRemoteRequest {

    @SerializedName("org_code")
    var orgCode: String? = null

    @SerializedName("ops")
    var ops: String = OPS_INSTALL

    /** Whether the user asked for it (rather than a sync). */
    @SerializedName("manual")
    var manual: Boolean = true

    @SerializedName("apps")
    var apps: List<AppEntrances> = ArrayList()

    class AppEntrances {
        @SerializedName("app_id")
        var appId: String? = null

        @SerializedName("entries")
        var entries: List<String> = ArrayList()
    }

    companion object {
        const val OPS_INSTALL = "install"

        const val OPS_REMOVE = "remove"

        @JvmStatic
        fun createInstance(entrances: List<AppEntrances>, orgCode: String?, install: Boolean, manual: Boolean): InstallOrDeleteAppRemoteRequest {
            return InstallOrDeleteAppRemoteRequest().apply {
                this.apps = entrances
                this.orgCode = orgCode
                this.ops = if (install) OPS_INSTALL else OPS_REMOVE
                this.manual = manual
            }
        }
    }
}
