package com.selnotro.atwork.infrastructure.model.main

import android.content.Context
import com.selnotro.atwork.infrastructure.model.i18n.I18nInfo
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab

/**
 * The main screen's tabs as the server (or the org's metadata) sets them.
 */
class MainTabData(
    @SerializedName("navbars")
    var navbars: List<Navbar>? = null,
    /** The user may reorder the tabs. */
    @SerializedName("sortable")
    var sortable: Boolean? = null,
) {

    fun isNavBarsEmpty(): Boolean = navbars.isNullOrEmpty()

    /** One tab. */
    class Navbar(
        @SerializedName("id")
        var id: String = "",
        @SerializedName("tab_id")
        var tabId: String = "",
        @SerializedName("type")
        var type: String = "",
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("en_name")
        var enName: String? = null,
        @SerializedName("tw_name")
        var twName: String? = null,
        @SerializedName("icon_selected")
        var iconSelected: String? = null,
        @SerializedName("icon_unselected")
        var iconUnSelected: String? = null,
        @SerializedName("url")
        var url: String? = null,
        @SerializedName("pinned")
        var pinned: Boolean = false,
        @SerializedName("disabled")
        var disabled: Boolean = false,
        @SerializedName("sort")
        var sort: Int = 0,
    ) {

        /** The tab's name in the current language; the Chinese name when that one is empty. */
        fun getNameI18n(context: Context): String = I18nInfo.getNameI18n(context, object : I18nInfo {
            override fun getStringName(): String? = name
            override fun getStringEnName(): String? = enName
            override fun getStringTwName(): String? = twName
        })

        /** The tab to show; missing icons, names and animation fall back to those of the tab id. */
        fun transfer2BeeWorkTab(): BeeWorksTab {
            return BeeWorksTab(
                id = id.ifEmpty { tabId },
                tabId = tabId,
                type = type.ifEmpty { tabId },
                name = name?.takeIf { it.isNotEmpty() } ?: doGetTabTitle(tabId),
                enName = enName,
                twName = twName,
                iconSelected = iconSelected?.takeIf { it.isNotEmpty() } ?: doGetIconSelected(tabId),
                iconUnSelected = iconUnSelected?.takeIf { it.isNotEmpty() } ?: doGetIconUnSelected(tabId),
                animationPath = doGetAnimationPath(tabId),
                url = url,
                enabled = !disabled,
                pinned = pinned,
                sort = sort,
            )
        }
    }
}
