/*
 * Both functions check whether DomainSyncNetService's multi-domain state reports network success
 * and record the result twice. A localized link-success or link-fail line, followed by a blank
 * line, goes into the report builder passed in. A formatted server-status line goes into the
 * fragment's log builder. The first function returns the log builder, because that is the last
 * append chain, not the builder it was given. The second function, for SystemDiagnosticsFragment,
 * also refreshes the network-status progress bar, icon and text with the report so far.
 */
package com.selnotro.atwork.modules.setting.fragment

import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.domain.DomainSyncNetService

import kotlin.jvm.internal.Ref

/**
 * 网络状态
 */
private fun MessageNoticeDiagnosisFragment.networkStatusDiagnosis(
    stringBuilder: StringBuilder
): StringBuilder {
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

private suspend fun SystemDiagnosticsFragment.diagnoseNetworkStatus(
    stringBuilder: java.lang.StringBuilder,
    fragment: SystemDiagnosticsFragment,
    detectStatusNormal: Ref.BooleanRef
) {
    if (DomainSyncNetService.getMultiDomains().isNetSuccess) {
        stringBuilder.append(fragment.getResources().getString(R.string.diagnosis_network_link_success))
            .append("\n\n")
        fragment.logStringBuilder.append(fragment.getFormatContent("服务器状态正常"))
            .append("\n")
        // Both branches pass the same 2 and the same views, so only the report text differs. The
        // normal flag is the caller's current value and is not set by this check.
        fragment.updateIvStatus(2,
            fragment.binding.pbNetworkStatusDetect,
            fragment.binding.ivNetworkDetectStatus,
            fragment.binding.tvNetStatusDetectStatus,
            stringBuilder.toString(),
            statusIsNormal = detectStatusNormal.element)

    } else {
        stringBuilder.append(fragment.getResources().getString(R.string.diagnosis_network_link_fail))
            .append("\n\n")
        fragment.logStringBuilder.append(fragment.getFormatContent("服务器状态异常"))
            .append("\n")
        fragment.updateIvStatus(2,
            fragment.binding.pbNetworkStatusDetect,
            fragment.binding.ivNetworkDetectStatus,
            fragment.binding.tvNetStatusDetectStatus,
            stringBuilder.toString(),
            statusIsNormal = detectStatusNormal.element)


    }
}
