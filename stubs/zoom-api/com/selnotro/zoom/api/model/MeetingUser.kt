// Stand-in for the external meeting module's API (com.selnotro.zoom.api, not in this build); written from this project's uses.
package com.selnotro.zoom.api.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Who takes part in a meeting, as the meeting module knows them: an empty userId means no meeting account. */
@Parcelize
data class MeetingUser(
    var userId: String? = null,
    var userName: String? = null,
    var avatar: String? = null,
    var orgCode: String? = null,
) : Parcelable
