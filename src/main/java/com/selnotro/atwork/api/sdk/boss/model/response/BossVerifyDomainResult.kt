/*
 * Holds a domain verification response parsed by Gson: whether the domain is valid or dangerous,
 * its name, an alert template and agreement data. getDisplayAlert fills the alert template for
 * display, and agreementRefreshTimestamp reads the refresh time of the first agreement. Equality
 * and hashing cover all seven serialized fields, including the private ones.
 */
package com.selnotro.atwork.api.sdk.boss.model.response

import com.google.gson.annotations.SerializedName

class BossVerifyDomainResult {
    @SerializedName("validity")
    val validity: Boolean? = null

    @SerializedName("domain_id")
    private val domainId: String? = null

    @SerializedName("domain_name")
    val domainName: String? = null

    @SerializedName("domain_alert")
    private val domainAlert: String? = null

    /**
     * 与 [BossVerifyDomainResult.domainAlert] 同时存在, 由于协议有替换变量设定, 所以增加一个 display 的方法
     * */
    fun getDisplayAlert(displayName: String): String? {
        // The replacements run in order: first each literal backslash-n pair becomes a real line
        // break, then each {{domain_name}} becomes displayName. For example, a stored alert of
        // Welcome to {{domain_name}}\nContinue? with displayName Acme gives Welcome to Acme, a
        // line break, then Continue?. A null alert returns null.
        return domainAlert?.replace("\\n", "\n")?.replace("{{domain_name}}", displayName)
    }

    @SerializedName("agreement_enabled")
    val agreementEnabled: Boolean? = null

    @SerializedName("agreements")
    private val agreements: List<BossVerifyDomainAgreement>? = null

    /**
     * 获取单个协议的存活时间
     * */
    val agreementRefreshTimestamp: Long?
        // Only the first agreement's refresh time is read. A missing or empty list gives null.
        get() = agreements?.firstOrNull()?.refreshTime

    /**
     * 域名是否危险
     * */
    @SerializedName("dangerous")
    val dangerous: Boolean? = null

    /**
     * The agreements lists are compared with list equality, so element order and each agreement's
     * equals decide the result.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is BossVerifyDomainResult) {
            val tobj = other
            if (validity != tobj.validity) return false
            if (domainId != tobj.domainId) return false
            if (domainName != tobj.domainName) return false
            if (domainAlert != tobj.domainAlert) return false
            if (agreementEnabled != tobj.agreementEnabled) return false
            if (agreements != tobj.agreements) return false
            return dangerous == tobj.dangerous
        }
        return false
    }

    /**
     * Combines the seven fields that equals checks, in the same order, with null counted as 0. The
     * agreements term uses the list's hashCode, so it also depends on each agreement's hashCode.
     */
    override fun hashCode(): Int {
        var result = validity?.hashCode() ?: 0
        result = 31 * result + (domainId?.hashCode() ?: 0)
        result = 31 * result + (domainName?.hashCode() ?: 0)
        result = 31 * result + (domainAlert?.hashCode() ?: 0)
        result = 31 * result + (agreementEnabled?.hashCode() ?: 0)
        result = 31 * result + (agreements?.hashCode() ?: 0)
        result = 31 * result + (dangerous?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BossVerifyDomainResult(" +
                "validity=$validity, " +
                "domainId=$domainId, " +
                "domainName=$domainName, " +
                "domainAlert=$domainAlert, " +
                "agreementEnabled=$agreementEnabled, " +
                "agreements=$agreements, " +
                "dangerous=$dangerous)"
    }
}
