package com.selnotro.atwork.infrastructure.model.app

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.i18n.I18nInfo
import com.w6s.ctxApp
import kotlinx.parcelize.Parcelize

/**
 * An extension an app plugs into the client (a conversation menu item, a conversation tab, an
 * app shortcut...). Widgets are equal when their ids match.
 */
@Parcelize
class Widget(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("app_id")
    var appId: String = "",
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("en_title")
    var enTitle: String? = null,
    @SerializedName("tw_title")
    var twTitle: String? = null,
    @SerializedName("icon")
    var icon: String? = null,
    @SerializedName("definitions")
    var definitions: Definition? = null,
) : Parcelable {

    val i18nTitle: String
        get() = getI18nTitle()

    fun getI18nTitle(): String {
        val widget = this
        return I18nInfo.getNameI18n(ctxApp, object : I18nInfo {
            override fun getStringName(): String? = widget.title
            override fun getStringEnName(): String? = widget.enTitle
            override fun getStringTwName(): String? = widget.twTitle
        })
    }

    override fun equals(other: Any?): Boolean = other is Widget && other.id == id

    override fun hashCode(): Int = id.hashCode()
}

/** The widgets an app offers for one extension point (its type). */
@Parcelize
class AppWidgets(
    @SerializedName("type")
    var type: String = "",
    @SerializedName("widgets")
    var widgets: List<Widget> = emptyList(),
) : Parcelable
