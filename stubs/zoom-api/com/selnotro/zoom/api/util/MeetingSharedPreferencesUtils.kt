// Stand-in for the external meeting module's API (com.selnotro.zoom.api, not in this build); written from this project's uses.
package com.selnotro.zoom.api.util

import android.content.Context
import android.content.SharedPreferences
import com.selnotro.atwork.infrastructure.utils.SharedPreferencesOwner
import com.selnotro.atwork.infrastructure.utils.string

/** The meeting module's settings on the device. */
class MeetingSharedPreferencesUtils(context: Context) : SharedPreferencesOwner {

    private val preferences: SharedPreferences = context.getSharedPreferences("zoom_meeting", Context.MODE_PRIVATE)

    override fun getSharedPreferences(): SharedPreferences = preferences

    /** The meeting server's base URL, as the domain settings give it. */
    var zoomMeetingBaseUrl by string()
}
