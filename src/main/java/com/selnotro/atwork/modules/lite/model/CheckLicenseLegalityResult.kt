package com.selnotro.atwork.modules.lite.model

/**
 * The outcome of the licence check: legal, or why not (with a reason code for the report).
 */
sealed class CheckLicenseLegalityResult(val result: CheckLicenseLegalityInfo, val reason: String) {

    class Legal(result: CheckLicenseLegalityInfo) : CheckLicenseLegalityResult(result, "legal")

    /** Used from a country the licence does not cover. */
    class IllegalCountry(result: CheckLicenseLegalityInfo) : CheckLicenseLegalityResult(result, "illegal_country")

    /** Served from a host the licence does not cover. */
    class IllegalHost(result: CheckLicenseLegalityInfo) : CheckLicenseLegalityResult(result, "illegal_host")

    /** Used from a network the licence does not cover. */
    class IllegalClientIp(result: CheckLicenseLegalityInfo) : CheckLicenseLegalityResult(result, "illegal_client_ip")

    class IllegalOthers(result: CheckLicenseLegalityInfo) : CheckLicenseLegalityResult(result, "illegal_others")
}
