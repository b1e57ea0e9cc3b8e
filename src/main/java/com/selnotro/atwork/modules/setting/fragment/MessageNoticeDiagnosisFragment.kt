/*
 * Runs two checks as soon as its view exists and records each result on screen and in the log text
 * kept by the base diagnosis fragment. The notification permission check runs at once on the main
 * thread. The server link check calls the domain sync service on the IO dispatcher inside the
 * view's lifecycle scope, so its row fills in later, and the coroutine is cancelled if the view is
 * destroyed first. The tag and log file come from DiagnosisLogHelper's message variants, not the
 * ones the network diagnosis uses. The upload button hands off to the base class's uploadLogs.
 */
package com.selnotro.atwork.modules.setting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.domain.DomainSyncNetService
import com.selnotro.atwork.databinding.FragmentMessageNoticeDiagnostricsBinding
import com.selnotro.atwork.modules.setting.util.DiagnosisLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Why messages may not notify: checks the link to the server and whether the app may post
 * notifications, shows each result, and uploads the log of the checks on request.
 */
class MessageNoticeDiagnosisFragment : BasicDiagnosisFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws outside that window, so it
     * must only be read while the view exists.
     */
    private var _binding: FragmentMessageNoticeDiagnostricsBinding? = null
    val binding get() = _binding!!

    override val logTag: String = DiagnosisLogHelper.logMessageTag

    override fun createLogFile(): File = DiagnosisLogHelper.createMessageLogFile()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMessageNoticeDiagnostricsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btUploadLogs.setOnClickListener { uploadLogs() }
        diagnose()
    }

    private fun diagnose() {
        // Read from the host activity when the view is created, so a permission the user grants
        // afterwards shows only when the screen is opened again.
        val notificationsEnabled = NotificationManagerCompat.from(mActivity).areNotificationsEnabled()
        logStringBuilder.append(getFormatContent(if (notificationsEnabled) "通知权限 已开启" else "通知权限 未开启")).append("\n")
        updateIvStatus(CHECK_NOTIFICATION, binding.pbNotificationDetect, binding.ivNotificationDetectStatus, binding.tvNotificationDetectStatus,
            if (notificationsEnabled) getString(R.string.diagnosis_normal) else "通知权限未开启", notificationsEnabled)

        viewLifecycleOwner.lifecycleScope.launch {
            val linked = withContext(Dispatchers.IO) { DomainSyncNetService.getMultiDomains().isNetSuccess }
            logStringBuilder.append(getFormatContent(if (linked) "服务器状态正常" else "服务器状态异常")).append("\n")
            updateIvStatus(CHECK_NETWORK, binding.pbNetworkStatusDetect, binding.ivNetworkDetectStatus, binding.tvNetStatusDetectStatus,
                getString(if (linked) R.string.diagnosis_network_link_success else R.string.diagnosis_network_link_fail), linked)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        /**
         * Check ids passed to updateIvStatus; CHECK_NETWORK has the same value, 2, as in
         * SystemDiagnosticsFragment.
         */
        const val CHECK_NETWORK = 2
        const val CHECK_NOTIFICATION = 3
    }
}
