/*
 * Reports a passed media-service check by dismissing any progress dialog, logging a formatted
 * normal line and showing the diagnosis_normal text on the media row.
 */
package com.selnotro.atwork.modules.setting.fragment

import com.selnotro.atwork.R

private class MediaDetectNormalRunnable(private val fragment: SystemDiagnosticsFragment): Runnable {
    override fun run() {
        fragment.progressDialogHelper?.dismiss()

        fragment.apply {
            logStringBuilder.append(
                getFormatContent("媒体服务 正常")
            )
            updateIvStatus(1,
                binding.pbMediaDetect,
                binding.ivMediaDetectStatus,
                binding.tvMediaDetectStatus,
                getResources().getString(R.string.diagnosis_normal),
                statusIsNormal = true)
        }
    }
}
