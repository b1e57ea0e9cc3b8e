package com.prirator.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * What the role views screen is asked about: a volume ("CheckVolumeRole") or one folder or file of
 * it ("CheckDocRole"), with the login user's rights (acl) and role there and the folder's
 * inheritance state (pin: true when it no longer inherits the upper folder's members).
 */
class CheckRole() : Parcelable {
    var isRoot: Boolean = false
    var itemId: String = ""
    var volumeId: String = ""
    var volumeType: String = ""
    var ownerCode: String = ""
    var parentId: String = ""
    var checkRoleType: String = ""
    var acl: Int = 0
    var role: DocRole = DocRole()
    var pin: Boolean = false
    var displayName: String = ""

    constructor(parcel: Parcel) : this() {
        isRoot = parcel.readInt() == 1
        itemId = parcel.readString().orEmpty()
        volumeId = parcel.readString().orEmpty()
        volumeType = parcel.readString().orEmpty()
        ownerCode = parcel.readString().orEmpty()
        parentId = parcel.readString().orEmpty()
        checkRoleType = parcel.readString().orEmpty()
        acl = parcel.readInt()
        role = Gson().fromJson(parcel.readString(), DocRole::class.java) ?: DocRole()
        pin = parcel.readInt() == 1
        displayName = parcel.readString().orEmpty()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isRoot) 1 else 0)
        parcel.writeString(itemId)
        parcel.writeString(volumeId)
        parcel.writeString(volumeType)
        parcel.writeString(ownerCode)
        parcel.writeString(parentId)
        parcel.writeString(checkRoleType)
        parcel.writeInt(acl)
        parcel.writeString(Gson().toJson(role))
        parcel.writeInt(if (pin) 1 else 0)
        parcel.writeString(displayName)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CheckRole> {
        override fun createFromParcel(parcel: Parcel): CheckRole = CheckRole(parcel)

        override fun newArray(size: Int): Array<CheckRole?> = arrayOfNulls(size)
    }
}
