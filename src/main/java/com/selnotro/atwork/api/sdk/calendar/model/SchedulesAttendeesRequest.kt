/*
 * Attendee entry of a schedule request body, copied from stored attendee data by the companion's
 * converter.
 */
package com.selnotro.atwork.api.sdk.calendar.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData

/** An attendee as a schedule request names it. */
class SchedulesAttendeesRequest {
    @SerializedName("user_id")
    var userId: String = ""

    @SerializedName("domain_id")
    var domainId: String = ""

    @SerializedName("name")
    var name: String = ""

    @SerializedName("avatar")
    var avatar: String? = ""

    companion object {
        /**
         * Each attendee's userId, domainId, name and avatar go into a new request object, in input
         * order. An empty input gives an empty list, and the avatar is copied even when it is
         * null.
         */
        @JvmStatic
        fun toSchedulesAttendeesRequest(attendees: List<SchedulesAttendeesData>): ArrayList<SchedulesAttendeesRequest> {
            val list = ArrayList<SchedulesAttendeesRequest>()
            for (attendee in attendees) {
                list.add(SchedulesAttendeesRequest().apply {
                    userId = attendee.userId
                    domainId = attendee.domainId
                    name = attendee.name
                    avatar = attendee.avatar
                })
            }
            return list
        }
    }
}
