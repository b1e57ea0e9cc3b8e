/*
 * Carries a meeting notice's details. Gson fills it through the @SerializedName keys, and it is
 * passed between Android components as a Parcelable. writeToParcel flattens the fields in a fixed
 * sequence, and Creator.createFromParcel rebuilds an instance by reading that same sequence back
 * through the constructor, so the two must change together. Nullable Int and list fields are
 * preceded by a presence flag, and list elements go through Java serialization. The helper methods
 * answer simple questions from the time, status and organizer fields.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.template

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.google.gson.annotations.SerializedName

class MeetingNoticeData(
        @SerializedName("meetingId")
        var meetingId : String? = null,

        @SerializedName("meetingNo")
        var meetingNo : String? = null,

        @SerializedName("meetingName")
        var meetingName : String? = null,

        @SerializedName("meetingType")
        var meetingType : String? = null,

        @SerializedName("templateTitle")
        var templateTitle : String? = null,

        @SerializedName("startTime")
        var startTime : Long = 0,

        @SerializedName("endTime")
        var endTime : Long = 0,

        @SerializedName("reserveStartTime")
        var reserveStartTime : Long = 0,

        @SerializedName("reserveEndTime")
        var reserveEndTime : Long = 0,

        @SerializedName("meetingBizType")
        var meetingBizType : Int? = null,

        @SerializedName("wpMeetBizType")
        var wpMeetBizType : String? = null,

        @SerializedName("organizerId")
        var organizerId : String? = null,

        @SerializedName("organizerName")
        var organizerName : String? = null,

        @SerializedName("status")
        var status : String? = null,

        private var templateActions : List<TemplateMessage.TemplateAction>? = null,

        var templateDatas : List<TemplateMessage.TemplateData>? = null) : Parcelable {

    /**
     * A zero reserveStartTime, the default, means not reserved; any other value, even a negative
     * one, counts as reserved.
     */
    fun isReserveMeeting(): Boolean {
        return reserveStartTime != 0L
    }

    /**
     * Exact, case-sensitive match; a null status yields false.
     */
    fun isMeetingWait2Start(): Boolean {
        return status == "Waiting"
    }

    /**
     * Compares the logged-in user's id, looked up through the given context, with organizerId by
     * equality.
     */
    fun isOrganizer(context: Context) : Boolean {
        return LoginUserInfo.getInstance().getLoginUserId(context) == organizerId
    }



    /**
     * templateActions is private, so this setter is the only outside way to change it after
     * construction.
     */
    fun setTemplateActions(templateActions: List<TemplateMessage.TemplateAction>?) {
        this.templateActions = templateActions
    }

    /**
     * Zero means no file descriptors are flattened.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write sequence here is the read sequence in Creator; inserting, removing or reordering a
     * write shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(meetingId)
        dest.writeString(meetingNo)
        dest.writeString(meetingName)
        dest.writeString(meetingType)
        dest.writeString(templateTitle)
        dest.writeLong(startTime)
        dest.writeLong(endTime)
        dest.writeLong(reserveStartTime)
        dest.writeLong(reserveEndTime)
        // Presence flag first: null writes a single 0, while a value of 3 writes 1 then 3.
        if (meetingBizType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(meetingBizType!!)
        }

        dest.writeString(wpMeetBizType)
        dest.writeString(organizerId)
        dest.writeString(organizerName)
        dest.writeString(status)

        // Lists are written as flag, size, then elements; an empty list writes 1 and 0 and comes
        // back as an empty list, not null.
        if (templateActions == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(templateActions!!.size)
            for (templateAction in templateActions!!) {
                // Each element is written with Java serialization, so TemplateAction must
                // implement Serializable.
                dest.writeSerializable(templateAction)
            }
        }

        if (templateDatas == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(templateDatas!!.size)
            for (templateData in templateDatas!!) {
                dest.writeSerializable(templateData)
            }
        }
    }

    class Creator : Parcelable.Creator<MeetingNoticeData> {
        override fun createFromParcel(parcel: Parcel): MeetingNoticeData {

            // Kotlin evaluates constructor arguments left to right, so the reads below consume the
            // parcel in the order writeToParcel produced it.
            return MeetingNoticeData(parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null
                    else {
                        val size = parcel.readInt()
                        val list = ArrayList<TemplateMessage.TemplateAction>(size)
                        repeat(size) {
                            list.add(parcel.readSerializable() as TemplateMessage.TemplateAction)
                        }
                        list
                    },
                    if (parcel.readInt() == 0) null
                    else {
                        val size = parcel.readInt()
                        val list = ArrayList<TemplateMessage.TemplateData>(size)
                        repeat(size) {
                            list.add(parcel.readSerializable() as TemplateMessage.TemplateData)
                        }
                        list
                    }
            )
        }

        override fun newArray(size: Int): Array<MeetingNoticeData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MeetingNoticeData> = Creator()
    }
}
