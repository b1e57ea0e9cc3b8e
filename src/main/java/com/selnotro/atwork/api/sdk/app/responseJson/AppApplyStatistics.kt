/*
 * Holds the counts of applying, approved and rejected requests for one app, parsed by Gson, and
 * gives a display name that depends on the locale.
 */
package com.selnotro.atwork.api.sdk.app.responseJson

import android.text.TextUtils
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil
import com.google.gson.annotations.SerializedName
import com.w6s.ctxApp

data class AppApplyStatistics(
    @SerializedName("app_id")
    val appId: String = "",
    @SerializedName("applying_count")
    val applyingCount: Int = 0,
    @SerializedName("approved_count")
    val approvedCount: Int = 0,
    @SerializedName("domain_id")
    private val domainId: String = "",
    @SerializedName("name")
    private val name: String = "",
    @SerializedName("en_name")
    private val enName: String = "",
    @SerializedName("tw_name")
    private val twName: String = "",
    @SerializedName("owner_id")
    val ownerId: String = "",
    @SerializedName("rejected_count")
    val rejectedCount: Int = 0
) {

    /**
     * Worked out on each read: enName when the app context is in an English locale and enName is
     * not empty, else name. A missing English name therefore falls back to the default name.
     */
    val showName: String
        get() = if(LanguageUtil.isEnLocal(ctxApp) && !TextUtils.isEmpty(enName)) {
            enName
        }else{
            name
        }
}
