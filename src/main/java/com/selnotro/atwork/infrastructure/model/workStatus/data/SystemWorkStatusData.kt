/*
 * A system-defined work status entry that passes its fields to WorkStatusData and adds a sort
 * order, which Gson maps from the "sort_order" key. It defines value equality, a hash over the
 * same twelve values, and Parcel serialization. writeToParcel and CREATOR.createFromParcel must
 * agree on one field order: status id, seven strings, a flag plus optional reply data, two
 * booleans as ints, then sortOrder.
 */
package com.selnotro.atwork.infrastructure.model.workStatus.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every underscore argument is also forwarded to WorkStatusData. The private copies let equals,
 * hashCode and writeToParcel read them here, and sortOrder is the only field the superclass does
 * not receive.
 */
class SystemWorkStatusData(
        private val _statusId: WorkStatusIdData,
        private val _icon: String,
        private val _title: String,
        private val _enTitle: String?,
        private val _twTitle: String?,
        private val _reply: String,
        private val _enReply: String?,
        private val _twReply: String?,
        private val _statusReplay: WorkStatusReplyData?,
        private val _suggestion: Boolean,
        private val _disabled: Boolean,
        @SerializedName("sort_order")
        val sortOrder: Int
) : WorkStatusData(
        _statusId,
        _icon,
        _title,
        _enTitle,
        _twTitle,
        _reply,
        _enReply,
        _twReply,
        _statusReplay,
        _suggestion,
        _disabled
) {

    /**
     * Compares all twelve constructor values, including sortOrder. Two entries that differ only in
     * position are therefore unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SystemWorkStatusData) return false

        val that = other
        if (_statusId != that._statusId) {
            return false
        }
        if (_icon != that._icon) {
            return false
        }
        if (_title != that._title) {
            return false
        }
        if (_enTitle != that._enTitle) {
            return false
        }
        if (_twTitle != that._twTitle) {
            return false
        }
        if (_reply != that._reply) {
            return false
        }
        if (_enReply != that._enReply) {
            return false
        }
        if (_twReply != that._twReply) {
            return false
        }
        if (_statusReplay != that._statusReplay) {
            return false
        }
        if (_suggestion != that._suggestion) {
            return false
        }
        if (_disabled != that._disabled) {
            return false
        }
        return sortOrder == that.sortOrder
    }

    /**
     * Uses the usual 31-multiplier fold over exactly the values equals compares, so equal objects
     * always hash alike. Each nullable string and the reply data adds 0 when null.
     */
    override fun hashCode(): Int {
        var result = _statusId.hashCode()
        result = 31 * result + _icon.hashCode()
        result = 31 * result + _title.hashCode()
        result = 31 * result + (_enTitle?.hashCode() ?: 0)
        result = 31 * result + (_twTitle?.hashCode() ?: 0)
        result = 31 * result + _reply.hashCode()
        result = 31 * result + (_enReply?.hashCode() ?: 0)
        result = 31 * result + (_twReply?.hashCode() ?: 0)
        result = 31 * result + (_statusReplay?.hashCode() ?: 0)
        result = 31 * result + _suggestion.hashCode()
        result = 31 * result + _disabled.hashCode()
        result = 31 * result + sortOrder.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is a contract with createFromParcel. Adding, removing or reordering a field
     * here without the same change there shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        _statusId.writeToParcel(dest, flags)
        dest.writeString(this._icon)
        dest.writeString(this._title)
        dest.writeString(this._enTitle)
        dest.writeString(this._twTitle)
        dest.writeString(this._reply)
        dest.writeString(this._enReply)
        dest.writeString(this._twReply)
        // An int flag precedes the optional reply: 0 means null, and 1 means the reply's own
        // fields follow. This tells the reader whether to call WorkStatusReplyData.CREATOR.
        if (this._statusReplay == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this._statusReplay.writeToParcel(dest, flags)
        }
        // Booleans travel as ints, with 1 for true and 0 for false. The reader treats any nonzero
        // value as true.
        dest.writeInt(if (_suggestion) 1 else 0)
        dest.writeInt(if (_disabled) 1 else 0)
        dest.writeInt(this.sortOrder)
    }

    override fun toString(): String {
        return "SystemWorkStatusData(_statusId=$_statusId, _icon=$_icon, _title=$_title, _enTitle=$_enTitle, _twTitle=$_twTitle, _reply=$_reply, _enReply=$_enReply, _twReply=$_twReply, _statusReplay=$_statusReplay, _suggestion=$_suggestion, _disabled=$_disabled, sortOrder=$sortOrder)"
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SystemWorkStatusData> = object : Parcelable.Creator<SystemWorkStatusData> {
            override fun createFromParcel(source: Parcel): SystemWorkStatusData {
                // Reads fields in write order. Icon, title and reply go through !!, so a null
                // there throws NullPointerException, while the en and tw strings may come back
                // null.
                return SystemWorkStatusData(
                        WorkStatusIdData.CREATOR.createFromParcel(source),
                        source.readString()!!,
                        source.readString()!!,
                        source.readString(),
                        source.readString(),
                        source.readString()!!,
                        source.readString(),
                        source.readString(),
                        if (source.readInt() == 0) null else WorkStatusReplyData.CREATOR.createFromParcel(source),
                        source.readInt() != 0,
                        source.readInt() != 0,
                        source.readInt()
                )
            }

            // Allocates an array of nulls of the requested size for the caller to fill.
            override fun newArray(size: Int): Array<SystemWorkStatusData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
