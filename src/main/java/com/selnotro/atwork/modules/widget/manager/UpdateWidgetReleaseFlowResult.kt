package com.selnotro.atwork.modules.widget.manager

/**
 * A step of a widget update flow: START_BLOCK when the update starts (a loading dialog shows),
 * then RESULT, a [Resource] carrying the update's result.
 */
open class UpdateWidgetReleaseFlowResult(val status: Status) {

    enum class Status {
        START_BLOCK, RESULT
    }

    class Resource<T>(val result: T) : UpdateWidgetReleaseFlowResult(Status.RESULT)
}
