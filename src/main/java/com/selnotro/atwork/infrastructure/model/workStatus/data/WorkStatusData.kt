/*
 * Maps the server JSON of a work status onto the WorkStatus interface. statusId comes from the
 * nested WorkStatusIdData, and statusReply is converted from WorkStatusReplyData on each read. Its
 * parcel layout is the base of the layout in UserWorkStatusData, which appends its own fields
 * after it. Two objects are equal only when they share a runtime class and have equal status id
 * data.
 */
package com.selnotro.atwork.infrastructure.model.workStatus.data

import android.os.Parcel
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.workStatus.WorkStatus
import com.selnotro.atwork.infrastructure.model.workStatus.WorkStatusReply

/**
 * A work status as the server sends it.
 */
open class WorkStatusData(
    @SerializedName("status_id")
    val statusIdData: WorkStatusIdData,
    @SerializedName("icon")
    override val icon: String,
    @SerializedName("title")
    override val title: String,
    @SerializedName("en_title")
    override val enTitle: String?,
    @SerializedName("tw_title")
    override val twTitle: String?,
    @SerializedName("reply")
    override val reply: String?,
    @SerializedName("en_reply")
    override val enReply: String?,
    @SerializedName("tw_reply")
    override val twReply: String?,
    @SerializedName("status_reply")
    val statusReplyData: WorkStatusReplyData?,
    @SerializedName("suggestion")
    override val suggestion: Boolean,
    @SerializedName("disabled")
    override val disabled: Boolean,
) : WorkStatus {

    override val statusId: String
        get() = statusIdData.id

    /**
     * Converts on every access; nothing is cached.
     */
    override val statusReply: WorkStatusReply?
        get() = statusReplyData?.toWorkStatusReply()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        statusIdData.writeToParcel(dest, flags)
        dest.writeString(icon)
        dest.writeString(title)
        dest.writeString(enTitle)
        dest.writeString(twTitle)
        dest.writeString(reply)
        dest.writeString(enReply)
        dest.writeString(twReply)
        // The 0 or 1 flag tells the reader whether reply data follows.
        if (statusReplyData == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            statusReplyData.writeToParcel(dest, flags)
        }
        dest.writeInt(if (suggestion) 1 else 0)
        dest.writeInt(if (disabled) 1 else 0)
    }

    /**
     * The runtime class check keeps a WorkStatusData from equalling a UserWorkStatusData with the
     * same id, so equality stays symmetric across the subclass.
     */
    override fun equals(other: Any?): Boolean = other is WorkStatusData && other.javaClass == javaClass && other.statusIdData == statusIdData

    /**
     * Uses only statusIdData, the same field that equals compares, so equal objects hash alike.
     */
    override fun hashCode(): Int = statusIdData.hashCode()

    override fun toString(): String = "WorkStatusData(statusId=$statusIdData, title=$title, disabled=$disabled)"
}
