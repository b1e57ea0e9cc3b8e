/*
 * Holds an automatic reply as the server sends it, in three text fields plus a list of agents, and
 * turns it into a WorkStatusReply. It is Parcelable: writeToParcel writes the three strings and
 * then the agent list, and CREATOR reads them back in that same order. Because of this, both sides
 * must change together. Equality and hash cover all four fields.
 */
package com.selnotro.atwork.infrastructure.model.workStatus.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.workStatus.WorkStatusReply

/** An automatic reply as the server sends it. */
class WorkStatusReplyData(
    @SerializedName("reply")
    val reply: String?,
    @SerializedName("en_reply")
    val enReply: String?,
    @SerializedName("tw_reply")
    val twReply: String?,
    @SerializedName("agents")
    val agents: List<WorkStatusAgentData>?,
) : Parcelable {

    /**
     * A null agent list stays null rather than becoming empty, and each agent goes through
     * toUserHandleInfo.
     */
    fun toWorkStatusReply(): WorkStatusReply = WorkStatusReply(reply, enReply, twReply, agents?.map { it.toUserHandleInfo() })

    override fun equals(other: Any?): Boolean = other is WorkStatusReplyData && other.reply == reply &&
        other.enReply == enReply && other.twReply == twReply && other.agents == agents

    /**
     * Uses the usual 31-multiplier chain over the same fields equals compares. A null field adds
     * 0.
     */
    override fun hashCode(): Int {
        var result = reply?.hashCode() ?: 0
        result = 31 * result + (enReply?.hashCode() ?: 0)
        result = 31 * result + (twReply?.hashCode() ?: 0)
        result = 31 * result + (agents?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int = 0

    /**
     * This write order must match the read order in createFromParcel, or the fields shift into
     * each other.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(reply)
        dest.writeString(enReply)
        dest.writeString(twReply)
        // A null list is written as a marker, and createTypedArrayList reads it back as null.
        dest.writeTypedList(agents)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WorkStatusReplyData> = object : Parcelable.Creator<WorkStatusReplyData> {
            override fun createFromParcel(source: Parcel): WorkStatusReplyData = WorkStatusReplyData(
                source.readString(),
                source.readString(),
                source.readString(),
                source.createTypedArrayList(WorkStatusAgentData.CREATOR),
            )

            override fun newArray(size: Int): Array<WorkStatusReplyData?> = arrayOfNulls(size)
        }
    }
}
