/*
 * Gson model for the detailed environment result: a domain and issue id, a LAN flag, client IP
 * allow and deny lists, allowed hosts, allowed and denied countries, and the client IP's country.
 * Every field has a private setter or is private or read-only, so values come only from
 * deserialization. Value equality and hashing cover all eleven fields.
 */
package com.selnotro.atwork.api.sdk.lite.model.response

import com.google.gson.annotations.SerializedName

class QueryAdvancedEnvInfoResult {

    /**
     * Private with no getter, so this value is visible only through equals, hashCode and toString.
     */
    @SerializedName(value = "domain_id")
    private var domainId: String? = null

    @SerializedName(value = "issue_to")
    private var issueTo: String? = null

    @SerializedName(value = "issue_id")
    var issueId: String? = null
        private set

    /**
     * 是否属于局域网
     */
    @SerializedName(value = "lan")
    var lan: Boolean = false
        /**
         * Absent JSON keys keep these initial values (false and empty lists) because Gson builds
         * the object through the class's no-arg constructor.
         */
        private set

    /**
     * 黑名单
     */
    @SerializedName(value = "deny_client_ips")
    var denyClientIps: List<String> = emptyList()
        private set

    /**
     * 白名单
     */
    @SerializedName(value = "allow_client_ips")
    var allowClientIps: List<String> = emptyList()
        private set

    /**
     * 允许访问的服务器域名列表
     */
    @SerializedName(value = "allow_hosts")
    var allowHosts: List<String> = emptyList()
        private set

    /**
     * 允许访问 的国别
     */
    @SerializedName(value = "allow_countries")
    var allowCountries: List<String> = emptyList()
        private set

    /**
     * 禁止访问 的国别
     */
    @SerializedName(value = "deny_countries")
    var denyCountries: List<String> = emptyList()
        private set

    /**
     * 客户端ip国别
     */
    @SerializedName(value = "client_ip_country")
    val clientIpCountry: String? = null

    /**
     * Like domainId and issueTo, this is private with no accessor.
     */
    @SerializedName(value = "server_client_ip_country")
    private var serverClientIpCountry: String? = null

    /**
     * Compares all eleven fields one by one. Lists compare by content and order, so deny lists
     * ["a","b"] and ["b","a"] make two results unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is QueryAdvancedEnvInfoResult) return false

        if (domainId != other.domainId) return false
        if (issueTo != other.issueTo) return false
        if (issueId != other.issueId) return false
        if (lan != other.lan) return false
        if (denyClientIps != other.denyClientIps) return false
        if (allowClientIps != other.allowClientIps) return false
        if (allowHosts != other.allowHosts) return false
        if (allowCountries != other.allowCountries) return false
        if (denyCountries != other.denyCountries) return false
        if (clientIpCountry != other.clientIpCountry) return false
        if (serverClientIpCountry != other.serverClientIpCountry) return false

        return true
    }

    /**
     * Folds the same fields in the same order as equals, using result = 31 * result + fieldHash
     * with null strings counting as 0. Because of this, fields that are equal give equal hashes,
     * and reordering the lines would change every hash value.
     */
    override fun hashCode(): Int {
        var result = domainId?.hashCode() ?: 0
        result = 31 * result + (issueTo?.hashCode() ?: 0)
        result = 31 * result + (issueId?.hashCode() ?: 0)
        result = 31 * result + lan.hashCode()
        result = 31 * result + denyClientIps!!.hashCode()
        result = 31 * result + allowClientIps!!.hashCode()
        result = 31 * result + allowHosts!!.hashCode()
        result = 31 * result + allowCountries!!.hashCode()
        result = 31 * result + denyCountries!!.hashCode()
        result = 31 * result + (clientIpCountry?.hashCode() ?: 0)
        result = 31 * result + (serverClientIpCountry?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "QueryAdvancedEnvInfoResult(domainId=$domainId, issueTo=$issueTo, issueId=$issueId, lan=$lan, denyClientIps=$denyClientIps, allowClientIps=$allowClientIps, allowHosts=$allowHosts, allowCountries=$allowCountries, denyCountries=$denyCountries, clientIpCountry=$clientIpCountry, serverClientIpCountry=$serverClientIpCountry)"
    }


}
