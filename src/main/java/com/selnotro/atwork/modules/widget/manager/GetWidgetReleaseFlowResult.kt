/*
 * Reports a release-fetch flow step as a status plus a release that defaults to null.
 */
package com.selnotro.atwork.modules.widget.manager

import com.selnotro.atwork.infrastructure.model.widget.WidgetReleaseData

data class GetWidgetReleaseFlowResult(val status: GetWidgetReleaseFlowStatus, val result: WidgetReleaseData? = null) {

    enum class GetWidgetReleaseFlowStatus {
        START_BLOCK, RESULT
    }
}
