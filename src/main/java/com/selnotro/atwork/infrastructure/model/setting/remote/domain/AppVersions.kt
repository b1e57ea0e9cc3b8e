/*
 * Holds the app version the server offers, parsed by Gson, with intro texts in three languages.
 * getShowIntro wraps the three intro fields in an anonymous I18nInfo and lets I18nInfo.getNameI18n
 * choose the text for the context's language.
 */
package com.selnotro.atwork.infrastructure.model.setting.remote.domain

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.i18n.I18nInfo

/**
 * The newest version of the app the server offers.
 */
class AppVersions(
    @SerializedName("build_no")
    @JvmField
    var mBuildNo: Int = 0,
    @SerializedName("version")
    @JvmField
    var mVersion: String? = null,
    @SerializedName("forced_update")
    @JvmField
    var mForcedUpdate: Boolean = false,
    @SerializedName("intro")
    @JvmField
    var mIntro: String? = null,
    @SerializedName("en_intro")
    @JvmField
    var mEnIntro: String? = null,
    @SerializedName("tw_intro")
    @JvmField
    var mTwIntro: String? = null,
    @SerializedName("download_url")
    @JvmField
    var mDownloadUrl: String? = null,
) {
    /** What is new, in the app's language. */
    fun getShowIntro(context: Context): String {
        // Inside the anonymous object, this would mean the object itself, so the outer instance is
        // captured under its own name for the getters.
        val versions = this
        return I18nInfo.getNameI18n(context, object : I18nInfo {
            override fun getStringName(): String? = versions.mIntro
            override fun getStringEnName(): String? = versions.mEnIntro
            override fun getStringTwName(): String? = versions.mTwIntro
        })
    }
}
