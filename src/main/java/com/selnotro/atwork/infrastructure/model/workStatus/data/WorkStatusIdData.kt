/*
 * Identifies a work status by id and domain id. Gson reads it from the status_id object of a
 * status, and it is parcelled as id and then domainId.
 */
package com.selnotro.atwork.infrastructure.model.workStatus.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** The id of a work status within its domain. */
class WorkStatusIdData(
    @SerializedName("id")
    val id: String,
    @SerializedName("domain_id")
    val domainId: String?,
) : Parcelable {

    /**
     * Both ids must match, and a null domainId equals only another null.
     */
    override fun equals(other: Any?): Boolean = other is WorkStatusIdData && other.id == id && other.domainId == domainId

    /**
     * For example, id "a" with a null domain hashes to 31 * "a".hashCode() + 0.
     */
    override fun hashCode(): Int = 31 * id.hashCode() + (domainId?.hashCode() ?: 0)

    override fun toString(): String = "WorkStatusIdData(id=$id, domainId=$domainId)"

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(domainId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WorkStatusIdData> = object : Parcelable.Creator<WorkStatusIdData> {
            // id is non-null, so a null in its place throws.
            override fun createFromParcel(source: Parcel): WorkStatusIdData = WorkStatusIdData(source.readString()!!, source.readString())

            override fun newArray(size: Int): Array<WorkStatusIdData?> = arrayOfNulls(size)
        }
    }
}
