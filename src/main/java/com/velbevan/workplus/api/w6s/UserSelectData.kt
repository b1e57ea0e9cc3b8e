package com.velbevan.workplus.api.w6s

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A person picked in the app's people picker, as the meeting module gets them. */
@Parcelize
data class UserSelectData(
    var userId: String? = null,
    var userName: String? = null,
    var avatar: String? = null,
    var domainId: String? = null,
) : Parcelable
