/*
 * Identifies an agent of a work status by user id and domain id, which Gson reads and which are
 * parcelled as userId and then domainId. Equality and hashing use both ids, so the same user id in
 * two domains counts as two agents.
 */
package com.selnotro.atwork.infrastructure.model.workStatus.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo

/** An agent who stands in for a user while the user's work status is on. */
class WorkStatusAgentData(
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("domain_id")
    val domainId: String?,
) : Parcelable {

    /**
     * The new handle carries only the two ids; its avatar and show name stay null.
     */
    fun toUserHandleInfo(): UserHandleInfo = UserHandleInfo().also {
        it.userId = userId
        it.domainId = domainId
    }

    override fun equals(other: Any?): Boolean = other is WorkStatusAgentData && other.userId == userId && other.domainId == domainId

    /**
     * Agrees with equals. A null domainId adds 0, so two agents with the same userId and null
     * domains hash alike.
     */
    override fun hashCode(): Int = 31 * userId.hashCode() + (domainId?.hashCode() ?: 0)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userId)
        dest.writeString(domainId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WorkStatusAgentData> = object : Parcelable.Creator<WorkStatusAgentData> {
            // Reads in write order. userId is non-null, so a null in its place throws.
            override fun createFromParcel(source: Parcel): WorkStatusAgentData = WorkStatusAgentData(source.readString()!!, source.readString())

            override fun newArray(size: Int): Array<WorkStatusAgentData?> = arrayOfNulls(size)
        }
    }
}
