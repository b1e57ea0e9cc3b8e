/*
 * Holds one entry of a channel member list, mapped from JSON by Gson through the SerializedName
 * keys and passed between Android components as a Parcelable. writeToParcel flattens the fields in
 * a fixed order, starting with the nested ChannelMemberId, and CREATOR.createFromParcel reads them
 * back in that same order, so the two must change together. equals, hashCode and toString cover
 * every constructor property, including the select flag, which carries no SerializedName
 * annotation.
 */
package com.selnotro.atwork.api.sdk.chatroom.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * select is the only var property; initial, nickName and avatar default to null, and muteUntil
 * defaults to 0 when a caller omits it.
 */
class ChannelListMember(
    @SerializedName("member_id")
    val memberId: ChannelMemberId,

    @SerializedName("role")
    val role: String,

    @SerializedName("state")
    val state: String,

    @SerializedName("status")
    val status: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("pinyin")
    val pinyin: String,

    @SerializedName("initial")
    private val initial: String? = null,

    @SerializedName("nickname")
    val nickName: String? = null,

    @SerializedName("avatar")
    val avatar: String? = null,

    @SerializedName("disabled")
    private val disabled: Boolean,

    @SerializedName("join_time")
    val joinTime: Long,

    @SerializedName("modify_time")
    private val modifyTime: Long,

    @SerializedName("trace_time")
    private val traceTime: Long,

    @SerializedName("mute_until")
    val muteUntil: Long? = 0,

    var select:Boolean = false
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Compares all fifteen properties, so two entries with the same memberId still differ if any
     * other field, select included, differs.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ChannelListMember) return false

        if (memberId != other.memberId) return false
        if (role != other.role) return false
        if (state != other.state) return false
        if (status != other.status) return false
        if (name != other.name) return false
        if (pinyin != other.pinyin) return false
        if (initial != other.initial) return false
        if (nickName != other.nickName) return false
        if (avatar != other.avatar) return false
        if (disabled != other.disabled) return false
        if (joinTime != other.joinTime) return false
        if (modifyTime != other.modifyTime) return false
        if (traceTime != other.traceTime) return false
        if (muteUntil != other.muteUntil) return false
        if (select != other.select) return false

        return true
    }

    /**
     * Multiplies the running result by 31 before adding each hash, with 0 for a null field.
     * Because select is included, toggling it changes the hash, so an instance held in a HashSet
     * or used as a HashMap key should not be toggled.
     */
    override fun hashCode(): Int {
        var result = memberId.hashCode()
        result = result * 31 + role.hashCode()
        result = result * 31 + state.hashCode()
        result = result * 31 + status.hashCode()
        result = result * 31 + name.hashCode()
        result = result * 31 + pinyin.hashCode()
        result = result * 31 + (initial?.hashCode() ?: 0)
        result = result * 31 + (nickName?.hashCode() ?: 0)
        result = result * 31 + (avatar?.hashCode() ?: 0)
        result = result * 31 + disabled.hashCode()
        result = result * 31 + joinTime.hashCode()
        result = result * 31 + modifyTime.hashCode()
        result = result * 31 + traceTime.hashCode()
        result = result * 31 + (muteUntil?.hashCode() ?: 0)
        result = result * 31 + select.hashCode()
        return result
    }

    override fun toString(): String {
        return "ChannelListMember(memberId=$memberId, " +
                "role=$role, " +
                "state=$state, " +
                "status=$status, " +
                "name=$name, " +
                "pinyin=$pinyin, " +
                "initial=$initial, " +
                "nickName=$nickName, " +
                "avatar=$avatar, " +
                "disabled=$disabled, " +
                "joinTime=$joinTime, " +
                "modifyTime=$modifyTime, " +
                "traceTime=$traceTime, " +
                "muteUntil=$muteUntil, " +
                "select=$select)"
    }

    /**
     * Every write must line up with a read in createFromParcel; adding or reordering one without
     * the other shifts every later value. Booleans go as int 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            memberId.writeToParcel(this,flags)
            writeString(role)
            writeString(state)
            writeString(status)
            writeString(name)
            writeString(pinyin)
            writeString(initial)
            writeString(nickName)
            writeString(avatar)
            writeInt(if(disabled)1 else 0)
            writeLong(joinTime)
            writeLong(modifyTime)
            writeLong(traceTime)
            // A presence flag comes first because a Long cannot be written as null: null writes
            // only 0, while 5000 writes 1 then 5000.
            if (muteUntil == null) {
                writeInt(0)
            }else{
                writeInt(1)
                writeLong(muteUntil)
            }
            writeInt(if(select)1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<ChannelListMember> {
        override fun createFromParcel(parcel: Parcel): ChannelListMember {
            return parcel.run {
                // The id comes first because the writer starts with it, and it consumes its two
                // strings before role.
                val memberId = ChannelMemberId.CREATOR.createFromParcel(this)
                // role through pinyin are non-null properties, so a null in any of these slots
                // throws a NullPointerException.
                val role = readString()!!
                val state = readString()!!
                val status = readString()!!
                val name = readString()!!
                val pinyin = readString()!!
                val initial = readString()
                val nickName = readString()
                val avatar = readString()
                val disabled = readInt() != 0
                val joinTime = readLong()
                val modifyTime = readLong()
                val traceTime = readLong()
                // The long is read only after a nonzero flag, matching the writer that skips it
                // for null.
                var muteUntil:Long? = if (readInt() == 0) null else readLong()
                val select = readInt() != 0

                ChannelListMember(memberId,role,state,status,name,pinyin,initial,nickName,avatar,disabled,joinTime,modifyTime,traceTime,muteUntil,select)
            }
        }

        override fun newArray(size: Int): Array<ChannelListMember?> =
            arrayOfNulls(size)
    }
}
