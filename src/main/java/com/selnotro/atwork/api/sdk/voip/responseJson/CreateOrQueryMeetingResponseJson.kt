package com.selnotro.atwork.api.sdk.voip.responseJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** The answer to creating (or querying) a call: the app's meeting id and its media conference. */
class CreateOrQueryMeetingResponseJson : BasicResponseJSON() {

    @SerializedName("result")
    var mResult: Result = Result()

    class Result {
        @SerializedName("meeting_id")
        var mMeetingId: String = ""

        @SerializedName("voip_type")
        var mVoipType: String = ""

        @SerializedName("qsy_conference_info")
        var mQsyConferenceInfo: QsyConferenceInfo = QsyConferenceInfo()

        /** What the creator starts the conference with (a meeting link carrying the host's token). */
        @SerializedName("join_token")
        var mJoinToken: String? = null
    }

    class QsyConferenceInfo {
        @SerializedName("conference_id")
        var mConferenceId: String = ""
    }
}
