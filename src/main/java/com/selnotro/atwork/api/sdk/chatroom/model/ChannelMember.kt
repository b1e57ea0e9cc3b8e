/*
 * Describes one channel member parsed by Gson from the SerializedName keys and passed between
 * components as a Parcelable. Unlike ChannelListMember it has no traceTime, muteUntil or select,
 * and pinyin and status are nullable here. writeToParcel and CREATOR.createFromParcel share one
 * field order beginning with the nested ChannelMemberId, and equals, hashCode and toString cover
 * all twelve properties.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ChannelMember(
    @SerializedName("member_id")
    val memberId: ChannelMemberId,

    @SerializedName("role")
    val role: String,

    @SerializedName("state")
    val state: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("pinyin")
    private val pinyin: String?,

    @SerializedName("initial")
    private val initial: String?,

    @SerializedName("nickname")
    val nickName: String?,

    @SerializedName("avatar")
    val avatar: String?,

    @SerializedName("status")
    private val status: String?,

    @SerializedName("disabled")
    private val disabled: Boolean,

    @SerializedName("join_time")
    private val joinTime: Long,

    @SerializedName("modify_time")
    private val modifyTime: Long
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Checks the twelve properties in order, returning false at the first mismatch; nullable ones
     * compare equal when both are null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ChannelMember) return false

        if (memberId != other.memberId) return false
        if (role != other.role) return false
        if (state != other.state) return false
        if (name != other.name) return false
        if (pinyin != other.pinyin) return false
        if (initial != other.initial) return false
        if (nickName != other.nickName) return false
        if (avatar != other.avatar) return false
        if (status != other.status) return false
        if (disabled != other.disabled) return false
        if (joinTime != other.joinTime) return false
        if (modifyTime != other.modifyTime) return false

        return true
    }

    /**
     * Multiplies the running result by 31 before adding each property's hash, so field order
     * matters; null fields add 0.
     */
    override fun hashCode(): Int {
        var result = memberId.hashCode()
        result = result * 31 + role.hashCode()
        result = result * 31 + state.hashCode()
        result = result * 31 + name.hashCode()
        result = result * 31 + (pinyin?.hashCode() ?: 0)
        result = result * 31 + (initial?.hashCode() ?: 0)
        result = result * 31 + (nickName?.hashCode() ?: 0)
        result = result * 31 + (avatar?.hashCode() ?: 0)
        result = result * 31 + (status?.hashCode() ?: 0)
        result = result * 31 + disabled.hashCode()
        result = result * 31 + joinTime.hashCode()
        result = result * 31 + modifyTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "ChannelMember(memberId=$memberId, " +
                "role=$role, " +
                "state=$state, " +
                "name=$name, " +
                "pinyin=$pinyin, " +
                "initial=$initial, " +
                "nickName=$nickName, " +
                "avatar=$avatar, " +
                "status=$status, " +
                "disabled=$disabled, " +
                "joinTime=$joinTime, " +
                "modifyTime=$modifyTime)"
    }

    /**
     * Writes the id first, then the strings in this order, with status after avatar;
     * createFromParcel must read the same sequence.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            memberId.writeToParcel(this,flags)
            writeString(role)
            writeString(state)
            writeString(name)
            writeString(pinyin)
            writeString(initial)
            writeString(nickName)
            writeString(avatar)
            writeString(status)
            writeInt(if(disabled)1 else 0)
            writeLong(joinTime)
            writeLong(modifyTime)
        }
    }

    companion object CREATOR : Parcelable.Creator<ChannelMember> {
        override fun createFromParcel(parcel: Parcel): ChannelMember {
            return parcel.run {
                val channelMemberId = ChannelMemberId.CREATOR.createFromParcel(this)
                // role, state and name are non-null, so a null in these slots throws a
                // NullPointerException; the five strings after them may be null.
                val role = readString()!!
                val state = readString()!!
                val name = readString()!!
                val pinyin = readString()
                val initial = readString()
                val nickName = readString()
                val avatar = readString()
                val status = readString()
                // Any nonzero int counts as true, mirroring the 1 or 0 written for disabled.
                val disabled = readInt() != 0
                val joinTime = readLong()
                val modifyTime = readLong()

                ChannelMember(channelMemberId,role,state,name,pinyin,initial,nickName,avatar,status,disabled,joinTime,modifyTime)
            }
        }

        /**
         * Returns an array of the given size filled with nulls, as the Parcelable.Creator contract
         * requires for typed arrays.
         */
        override fun newArray(size: Int): Array<ChannelMember?> =
            arrayOfNulls(size)
    }
}
