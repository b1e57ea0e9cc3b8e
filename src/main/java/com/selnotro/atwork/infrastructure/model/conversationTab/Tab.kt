/*
 * Models a conversation tab read from JSON through Gson and passed between Android components as a
 * Parcelable. Each tab holds its Settings and a list of child Tabs, forming a tree. writeToParcel
 * and createFromParcel walk the fields in one fixed order, writing lists as a count and then their
 * items.
 */
package com.selnotro.atwork.infrastructure.model.conversationTab

import android.os.Parcel
import android.os.Parcelable
import com.velbevan.ktx.string.isNotNullAndEmpty
import com.selnotro.atwork.infrastructure.model.i18n.I18nInfo
import com.google.gson.annotations.SerializedName
import com.w6s.ctxApp

data class Tab constructor(
    @SerializedName("id")
    val id: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("title")
    val title: String?,
    @SerializedName("en_title")
    val enTitle: String?,
    @SerializedName("tw_title")
    val twTitle: String?,
    @SerializedName("icon")
    val icon: String?,
    @SerializedName("parent_id")
    val parentId: String?,
    @SerializedName("settings")
    val settings: List<Settings>,
    @SerializedName("sort")
    val sort: Int,
    @SerializedName("source")
    private val source: String?,
    @SerializedName("refresh_time")
    private val refreshTime: Long,
    @SerializedName("children")
    val children: List<Tab>,
    private val select: Boolean,
) : Parcelable {

    /**
     * Computed on every access by passing the app context and an adapter over the three titles to
     * I18nInfo.getNameI18n.
     */
    val i18nTitle: String
        get() = I18nInfo.getNameI18n(ctxApp, object  : I18nInfo{
            override fun getStringName(): String?  = title

            // Falls back to title when the English title is null or empty, e.g. enTitle "" with
            // title "Chat" gives "Chat"; the Traditional title works the same way.
            override fun getStringEnName(): String? = enTitle.takeIf { it.isNotNullAndEmpty() } ?: title

            override fun getStringTwName(): String? = twTitle.takeIf { it.isNotNullAndEmpty() } ?: title

        })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeString(title)
        parcel.writeString(enTitle)
        parcel.writeString(twTitle)
        parcel.writeString(icon)
        parcel.writeString(parentId)
        // The count comes first so the reader knows how many Settings to parse.
        parcel.writeInt(settings.size)
        settings.forEach { item ->
            item.writeToParcel(parcel, flags)
        }
        parcel.writeInt(sort)
        parcel.writeString(source)
        parcel.writeLong(refreshTime)
        parcel.writeInt(children.size)
        // Each child writes its whole subtree here, so the reader must recurse at this same point.
        children.forEach { item ->
            item.writeToParcel(parcel, flags)
        }
        // The flag is stored as an int, 1 for true and 0 for false.
        parcel.writeInt(if (select) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Tab> {
        override fun createFromParcel(parcel: Parcel): Tab {
            // Arguments are evaluated left to right, matching the write order; id and type use !!
            // since they were written from non-null fields.
            return Tab(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                mutableListOf<Settings>().apply {
                    val size = parcel.readInt()
                    repeat(size) {
                        add(Settings.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readInt(),
                parcel.readString(),
                parcel.readLong(),
                mutableListOf<Tab>().apply {
                    val size = parcel.readInt()
                    repeat(size) {
                        // Recurses for each child, reading its full subtree before the next
                        // sibling.
                        add(Tab.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Tab?> {
            return arrayOfNulls(size)
        }
    }
}
