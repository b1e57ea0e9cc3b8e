package com.selnotro.atwork.modules.widget.manager

/**
 * Follows GetWidgetReleaseFlowResult, but its result carries only a data path.
 */
data class UpdateWidgetReleaseFlowResult(val status: Status, val result: Result? = null) {

    enum class Status {
        START_BLOCK, RESULT
    }

    data class Result(val dataPath: String)
}
