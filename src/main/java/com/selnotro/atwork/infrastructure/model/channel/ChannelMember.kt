/*
 * Holds one user's membership in a channel. It is filled from JSON through the Gson field names
 * and shown in member lists through ShowListItem. Equality uses only the channel and user ids. The
 * displayed name and pinyin come from User's provider first, with the stored values as fallback.
 * The object is written to a Parcel field by field, and CREATOR must read the fields back in
 * exactly that order.
 */
package com.selnotro.atwork.infrastructure.model.channel

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.google.gson.annotations.SerializedName
import java.util.Locale
import java.util.Objects

/**
 * The joinTime default is the current time in milliseconds as a string, taken when the object is
 * built, and muteUntil defaults to -1.
 */
class ChannelMember(
    @SerializedName("channel_id")
    @JvmField
    var channelId: String = "",

    @SerializedName("user_id")
    @JvmField
    var userId: String = "",

    @SerializedName("domain_id")
    @JvmField
    var domainId:String? = null,

    @SerializedName("pinyin")
    @JvmField
    var pinyin:String? = "",

    @SerializedName("join_time")
    @JvmField
    var joinTime: String? = TimeUtil.getCurrentTimeInMillis().toString(),

    @SerializedName("mute_until")
    @JvmField
    var muteUntil: Long? = -1L,

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("avatar")
    @JvmField
    var avatar: String? = null,

    @SerializedName("role")
    @JvmField
    var role: ChannelMemberRole? = ChannelMemberRole.getDefault(),

    //选中, 组件内使用
    private var select: Boolean = false,

    //在线状态, 组件内使用
    private var online: Boolean = false
) : ShowListItem {

    /**
     * Two members are equal when both the channel id and the user id match, so role, name and the
     * select flag are ignored. An instance of a subclass never equals one of this class, because
     * the classes must match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as ChannelMember
        return channelId == that.channelId && userId == that.userId
    }

    override fun hashCode(): Int {
        return Objects.hash(channelId, userId)
    }

    override fun getTitle(): String? = displayName

    /**
     * Returns the provider's pinyin unchanged when it is non-empty. Otherwise it returns the
     * stored pinyin lowercased in the default locale, so "ZhangSan" becomes "zhangsan", or "" when
     * the stored pinyin is null or empty.
     */
    override fun getTitlePinyin(): String {
        var result = User.getNamePinyinFromProvider(userId)

        if (!StringUtils.isEmpty(result)) {
            return result!!
        }

        if (TextUtils.isEmpty(pinyin)) {
            return ""
        }

        result = pinyin!!.lowercase(Locale.getDefault())

        return result
    }

    override fun getTitleI18n(context: Context): String? {
        return null
    }

    override fun getParticipantTitle(): String? = displayName

    override fun getAvatar(): String? = avatar

    override fun getId(): String = userId

    override fun getBizId(): String = userId

    override fun getDomainId(): String? = domainId

    override fun getStatus(): String? = null

    override fun isSelect(): Boolean = select

    override fun select(isSelect: Boolean) {
        this.select = isSelect
    }

    override fun getPhone(): String = ""

    override fun isOnline(): Boolean = online

    override fun getInfo(): String? {
        return null
    }

    val displayName: String?
        get() {
            // A null or empty name from the provider falls back to the stored name, which may
            // itself be null.
            return User.getNameFromProvider(userId).takeIf { it != null && it.isNotEmpty() } ?: name
        }


    override fun describeContents() = 0
    /**
     * Fields go out in a fixed order that createFromParcel reads back by position, so adding or
     * reordering a field needs the same change in both places.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(channelId)
        writeString(userId)
        writeString(domainId)
        writeString(pinyin)
        writeString(joinTime)
        // a leading flag marks whether the nullable value follows
        muteUntil.let {
            if (it == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(it)
            }
        }
        writeString(name)
        writeString(avatar)
        // The role is written as its constant name and rebuilt with valueOf, which needs an exact
        // name match.
        role.let {
            if (it == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeString(it.name)
            }
        }
        writeInt(if (select) 1 else 0)
        writeInt(if (online) 1 else 0)
    }


    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ChannelMember> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                // The two ids are read with !!, which holds because writeToParcel writes them from
                // non-null fields. A flag of 0 yields null for muteUntil and role.
                ChannelMember(
                    readString()!!,
                    readString()!!,
                    readString(),
                    readString(),
                    readString(),
                    if (readInt() == 0) null else readLong(),
                    readString(),
                    readString(),
                    if (readInt() != 0) ChannelMemberRole.valueOf(readString()!!) else null,
                    readInt() != 0,
                    readInt() != 0
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<ChannelMember>(size)
        }
    }
}
