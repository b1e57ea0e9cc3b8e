package com.w6s.model.app

import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil
import com.google.gson.annotations.SerializedName
import com.w6s.ctxApp

/**
 * An app store category.
 */
class AppCategoryRecord(
    @SerializedName("id")
    var id: String = "",

    @SerializedName("name")
    var name: String = "",

    @SerializedName("en_name")
    var enName: String? = null,

    @SerializedName("tw_name")
    var twName: String? = null,

    @SerializedName("sort")
    var sort: Int = 0
) {

    /**
     * The name in the app's language; the Chinese name stands in for a missing translation.
     */
    val showTitle: String
        get() = when {
            LanguageUtil.isZhLocal(ctxApp) -> name
            LanguageUtil.isEnLocal(ctxApp) -> enName?.takeIf { it.isNotEmpty() } ?: name
            else -> twName?.takeIf { it.isNotEmpty() } ?: name
        }
}
