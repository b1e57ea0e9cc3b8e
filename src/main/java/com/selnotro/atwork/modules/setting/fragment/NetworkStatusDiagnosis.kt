package com.selnotro.atwork.modules.setting.fragment

import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.domain.DomainSyncNetService

/**
 * 网络状态
 */
private fun MessageNoticeDiagnosisFragment.networkStatusDiagnosis(
    stringBuilder: StringBuilder
): StringBuilder {
    // Only isNetSuccess decides the branch. User text gets a blank line and log text one newline.
    // The value returned is logStringBuilder, not the stringBuilder passed in.
    return if (DomainSyncNetService.getMultiDomains().isNetSuccess) {
        stringBuilder.append(resources.getString(R.string.diagnosis_network_link_success))
            .append("\n\n")
        logStringBuilder.append(getFormatContent("服务器状态正常"))
            .append("\n")
    } else {
        stringBuilder.append(resources.getString(R.string.diagnosis_network_link_fail))
            .append("\n\n")
        logStringBuilder.append(getFormatContent("服务器状态异常"))
            .append("\n")
    }
}
