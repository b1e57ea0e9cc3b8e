/*
 * Channel is read by Gson from the server and passed between components as a Parcelable.
 * writeToParcel and CREATOR must handle fields in the same order. Nullable nested objects carry a
 * 0/1 presence flag, members go as a count followed by each member, and booleans go as ints.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A channel as the server sends it. isItemTitle is a list-only flag (title rows), never sent.
 */
class Channel(
    @SerializedName("channel_id")
    var channelId: ChannelId = ChannelId(),
    @SerializedName("name")
    var name: String = "",
    @SerializedName("avatar")
    var channelAvatar: String? = null,
    @SerializedName("intro")
    var intro: Intro? = null,
    @SerializedName("creator")
    var creator: ChannelCreator? = null,
    @SerializedName("owner")
    var owner: Owner? = null,
    @SerializedName("members")
    var members: ArrayList<ChannelMember> = arrayListOf(),
    @SerializedName("member_size")
    var memberSize: Int = 0,
    @SerializedName("openness")
    var openness: Boolean = true,
    @SerializedName("mute_until")
    var muteUntil: Long = -1,
    @SerializedName("settings")
    var settings: ChannelSetting? = null
) : Parcelable {

    @Transient
    var isItemTitle: Boolean = false

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        channelId.writeToParcel(parcel, flags)
        parcel.writeString(name)
        parcel.writeString(channelAvatar)
        writeNullable(parcel, intro, flags)
        writeNullable(parcel, creator, flags)
        writeNullable(parcel, owner, flags)
        // The count goes first so createFromParcel knows how many members to read. memberSize is
        // written as its own value, not taken from the list.
        parcel.writeInt(members.size)
        members.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(memberSize)
        parcel.writeInt(if (openness) 1 else 0)
        parcel.writeLong(muteUntil)
        writeNullable(parcel, settings, flags)
        parcel.writeInt(if (isItemTitle) 1 else 0)
    }

    /**
     * Writes 0 for null, or 1 followed by the value's own parcel data, matching the readInt checks
     * in CREATOR.
     */
    private fun writeNullable(parcel: Parcel, value: Parcelable?, flags: Int) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            value.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Channel> = object : Parcelable.Creator<Channel> {
            // Reads happen in exactly the write order. A field added to only one side, or at a
            // different position, shifts every later read.
            override fun createFromParcel(parcel: Parcel): Channel {
                val channelId = ChannelId.CREATOR.createFromParcel(parcel)
                // A null string becomes "", because the constructor's name is non-null.
                val name = parcel.readString() ?: ""
                val avatar = parcel.readString()
                val intro = if (parcel.readInt() == 0) null else Intro.createFromParcel(parcel)
                val creator = if (parcel.readInt() == 0) null else ChannelCreator.CREATOR.createFromParcel(parcel)
                val owner = if (parcel.readInt() == 0) null else Owner.createFromParcel(parcel)
                val size = parcel.readInt()
                // A count of 3 makes three ChannelMember reads. The list is presized to that
                // count.
                val members = ArrayList<ChannelMember>(size)
                repeat(size) { members.add(ChannelMember.createFromParcel(parcel)) }
                val memberSize = parcel.readInt()
                val openness = parcel.readInt() != 0
                val muteUntil = parcel.readLong()
                val settings = if (parcel.readInt() == 0) null else ChannelSetting.createFromParcel(parcel)
                // isItemTitle is not a constructor parameter, so it is set after construction from
                // the final int.
                return Channel(channelId, name, avatar, intro, creator, owner, members, memberSize, openness, muteUntil, settings).apply {
                    isItemTitle = parcel.readInt() != 0
                }
            }

            override fun newArray(size: Int): Array<Channel?> = arrayOfNulls(size)
        }
    }
}
