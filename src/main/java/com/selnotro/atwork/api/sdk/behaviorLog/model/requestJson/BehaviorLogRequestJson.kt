/*
 * The request body holds the log records under "logs" and can only be made through the Builder.
 * The Builder copies the list at build time, so later changes to the caller's list do not reach
 * the request.
 */
package com.selnotro.atwork.api.sdk.behaviorLog.model.requestJson

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem

/** A batch of behaviour log records to upload. */
class BehaviorLogRequestJson private constructor(
    @SerializedName("logs")
    val logs: List<LogItem>
) {

    class Builder {
        private var logItemList: List<LogItem> = emptyList()

        fun setLogItemList(logItemList: List<LogItem>): Builder {
            this.logItemList = logItemList
            return this
        }

        fun build(): BehaviorLogRequestJson = BehaviorLogRequestJson(ArrayList(logItemList))
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
