/*
 * Gson maps the nested result.records array onto InstructRecord. robotDataList flattens the
 * records into RobotData and treats a missing result or a missing records list as empty.
 */
package com.selnotro.atwork.api.sdk.robot.response

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.robot.RobotData

/** The voice assistant's instructions: {"result": {"records": [...]}}. */
class GetInstructResponse : BasicResponseJSON() {

    @SerializedName("result")
    var result: InstructResult? = null

    class InstructResult {
        @SerializedName("records")
        var records: List<InstructRecord>? = null
    }

    class InstructRecord {
        @SerializedName("id")
        var id: String = ""

        @SerializedName("key")
        var key: String? = null

        @SerializedName("action")
        var action: String? = null

        /**
         * Stays false when the JSON has no reply_notice.
         */
        @SerializedName("reply_notice")
        var replyNotice: Boolean = false

        /**
         * Copies the four fields one for one; key and action may be null.
         */
        fun toRobotData() = RobotData(id = id, key = key, action = action, replyNotice = replyNotice)
    }

    /** The instructions of the answer, empty when there are none. */
    fun robotDataList(): List<RobotData> = result?.records.orEmpty().map { it.toRobotData() }
}
