package com.selnotro.atwork.infrastructure.beeworks

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A tab of the main screen: which feature it shows (tabId: "im", "contact", "app", "me",
 * "workbench", a web page...), its names and icons, whether it is shown and where.
 */
@Parcelize
class BeeWorksTab(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("tabId")
    var tabId: String = "",
    @SerializedName("type")
    var type: String = "",
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("enName")
    var enName: String? = null,
    @SerializedName("twName")
    var twName: String? = null,
    @SerializedName("iconSelected")
    var iconSelected: String? = null,
    @SerializedName("iconUnSelected")
    var iconUnSelected: String? = null,
    @SerializedName("animationPath")
    var animationPath: String? = null,
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("enabled")
    var enabled: Boolean = true,
    /** Pinned tabs keep their place when the user sorts the tabs. */
    @SerializedName("pinned")
    var pinned: Boolean = false,
    @SerializedName("sort")
    var sort: Int = 0,
) : Parcelable {

    override fun equals(other: Any?): Boolean = other is BeeWorksTab && other.id == id

    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String = "BeeWorksTab(id=$id, tabId=$tabId, enabled=$enabled, sort=$sort)"
}
