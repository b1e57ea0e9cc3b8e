/*
 * Extends the server form of a work status with the fields of a user's own status, and turns it
 * into the UserWorkStatus model. As a Parcelable it writes the parent's fields first and its own
 * after them. Its CREATOR reads every field back in that same order within one constructor call.
 * toUserWorkStatus copies each field and converts each nested reply data object into a
 * WorkStatusReply.
 */
package com.selnotro.atwork.infrastructure.model.workStatus.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.workStatus.UserWorkStatus

/**
 * A work status of a user as the server sends it (and as the login user's current one is kept).
 */
class UserWorkStatusData(
    statusIdData: WorkStatusIdData,
    icon: String,
    title: String,
    enTitle: String?,
    twTitle: String?,
    reply: String?,
    enReply: String?,
    twReply: String?,
    statusReplyData: WorkStatusReplyData?,
    suggestion: Boolean,
    disabled: Boolean,
    @SerializedName("source_status_id")
    val sourceStatusId: String?,
    @SerializedName("reply_mode")
    val replyMode: String?,
    @SerializedName("system_status_reply")
    val systemStatusReply: WorkStatusReplyData?,
    @SerializedName("status_replies")
    val statusReplies: List<WorkStatusReplyData>?,
    @SerializedName("enabled")
    val enabled: Boolean,
    @SerializedName("sort_order")
    val sortOrder: Int,
    @SerializedName("create_time")
    val createTime: Long,
) : WorkStatusData(statusIdData, icon, title, enTitle, twTitle, reply, enReply, twReply, statusReplyData, suggestion, disabled) {

    /**
     * Replaces the WorkStatus default, which returns false, with the enabled flag from the server.
     */
    override fun enabled(): Boolean = enabled

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The parent's fields come first because the CREATOR reads them in that order before the
        // fields below.
        super.writeToParcel(dest, flags)
        dest.writeString(sourceStatusId)
        dest.writeString(replyMode)
        // A 0 or 1 flag marks whether a reply follows. The CREATOR reads the flag before the
        // reply, so leaving the flag out would shift every later field.
        if (systemStatusReply == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            systemStatusReply.writeToParcel(dest, flags)
        }
        // A null list is written as a count of -1, which createTypedArrayList reads back as null.
        dest.writeTypedList(statusReplies)
        dest.writeInt(if (enabled) 1 else 0)
        dest.writeInt(sortOrder)
        dest.writeLong(createTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserWorkStatusData> = object : Parcelable.Creator<UserWorkStatusData> {
            // Arguments are evaluated in order, which matches the write order. Icon and title are
            // non-null, so readString()!! throws if the parcel holds null in either place.
            override fun createFromParcel(source: Parcel): UserWorkStatusData = UserWorkStatusData(
                WorkStatusIdData.CREATOR.createFromParcel(source),
                source.readString()!!,
                source.readString()!!,
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                if (source.readInt() == 0) null else WorkStatusReplyData.CREATOR.createFromParcel(source),
                source.readInt() != 0,
                source.readInt() != 0,
                source.readString(),
                source.readString(),
                if (source.readInt() == 0) null else WorkStatusReplyData.CREATOR.createFromParcel(source),
                source.createTypedArrayList(WorkStatusReplyData.CREATOR),
                source.readInt() != 0,
                source.readInt(),
                source.readLong(),
            )

            override fun newArray(size: Int): Array<UserWorkStatusData?> = arrayOfNulls(size)
        }
    }
}

/**
 * statusReply comes from the parent's getter, which already converts statusReplyData; the other
 * nested replies are converted here.
 */
fun UserWorkStatusData.toUserWorkStatus(): UserWorkStatus = UserWorkStatus(
    statusId = statusId,
    icon = icon,
    title = title,
    enTitle = enTitle,
    twTitle = twTitle,
    reply = reply,
    enReply = enReply,
    twReply = twReply,
    statusReply = statusReply,
    suggestion = suggestion,
    disabled = disabled,
    sourceStatusId = sourceStatusId,
    replyMode = replyMode,
    systemStatusReply = systemStatusReply?.toWorkStatusReply(),
    statusReplies = statusReplies?.map { it.toWorkStatusReply() },
    enabled = enabled,
    sortOrder = sortOrder,
    createTime = createTime,
)
