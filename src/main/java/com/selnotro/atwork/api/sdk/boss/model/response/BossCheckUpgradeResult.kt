/*
 * Holds the upgrade-check response that Gson fills from snake_case JSON keys. It exposes the
 * client download URL, the build number and a per-language alert map. The alert map is turned into
 * one display string through an I18nInfo adapter, and equality, hashing and toString cover all
 * four serialized fields.
 */
package com.selnotro.atwork.api.sdk.boss.model.response

import com.selnotro.atwork.infrastructure.model.i18n.I18nInfo
import com.google.gson.annotations.SerializedName
import com.w6s.ctxApp

class BossCheckUpgradeResult {
    @SerializedName("patch_url")
    private val patchUrl: String? = ""

    @SerializedName("client_url")
    private val clientUrl: String? = null

    @SerializedName("client_build_no")
    val clientBuildNo = ""

    /**
     * i18nClientAlert reads the zh_cn, en and zh_tw keys. A missing map or key gives null from the
     * matching getter.
     */
    @SerializedName("alert_message")
    val clientAlert: Map<String?, String?>? = null

    val downloadUrl: String?
        get() = clientUrl

    /**
     * Rebuilt on every read and never cached: an anonymous I18nInfo whose getters look up the
     * alert map is passed with the app context to getNameI18nOrNull, which decides which entry
     * comes back.
     */
    val i18nClientAlert: String?
        get() = I18nInfo.getNameI18nOrNull(ctxApp, object : I18nInfo {
            override fun getStringName(): String? {
                return clientAlert?.get("zh_cn")
            }

            override fun getStringEnName(): String? {
                return clientAlert?.get("en")
            }

            override fun getStringTwName(): String? {
                return clientAlert?.get("zh_tw")
            }

        })

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is BossCheckUpgradeResult) {
            val tobj = other
            if (patchUrl != tobj.patchUrl) return false
            if (clientUrl != tobj.clientUrl) return false
            if (clientBuildNo != tobj.clientBuildNo) return false
            return clientAlert == tobj.clientAlert
        }
        return false
    }

    /**
     * Mixes the same four fields equals compares, in the same order, with the 31 multiplier. Null
     * fields count as 0, so objects that are equal hash alike.
     */
    override fun hashCode(): Int {
        var result = patchUrl?.hashCode() ?: 0
        result = 31 * result + (clientUrl?.hashCode() ?: 0)
        result = 31 * result + clientBuildNo.hashCode()
        result = 31 * result + (clientAlert?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BossCheckUpgradeResult(" +
                "patchUrl=$patchUrl, " +
                "clientUrl=$clientUrl, " +
                "clientBuildNo=$clientBuildNo, " +
                "clientAlert=$clientAlert)"
    }
}
