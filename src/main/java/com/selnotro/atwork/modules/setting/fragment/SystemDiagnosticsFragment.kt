/*
 * Runs three checks one after another in a single coroutine tied to the view's lifecycle. Each
 * check appends a line to the base class's log text and then updates its own progress bar, icon
 * and label through updateIvStatus. The server link call and the media host lookup run on the IO
 * dispatcher. The meeting check only reads the local VoIP config, so it reports whether meetings
 * are configured, not whether the service answers. Because the steps are sequential, a slow name
 * lookup also delays the meeting row.
 */
package com.selnotro.atwork.modules.setting.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.domain.DomainSyncNetService
import com.selnotro.atwork.databinding.FragmentSystemDiagnostricsBinding
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.setting.util.DiagnosisLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.net.InetAddress

/**
 * Network diagnosis: the link to the server, the media service's host (its name resolves) and
 * the meeting service; shows each result and uploads the log of the checks on request.
 */
class SystemDiagnosticsFragment : BasicDiagnosisFragment() {

    /**
     * Valid only between onCreateView and onDestroyView; binding throws with a null pointer
     * outside that window.
     */
    private var _binding: FragmentSystemDiagnostricsBinding? = null
    val binding get() = _binding!!

    override val logTag: String = DiagnosisLogHelper.logTag

    override fun createLogFile(): File = DiagnosisLogHelper.createLogFile()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSystemDiagnostricsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btUploadLogs.setOnClickListener { uploadLogs() }
        diagnose()
    }

    private fun diagnose() {
        viewLifecycleOwner.lifecycleScope.launch {
            val linked = withContext(Dispatchers.IO) { DomainSyncNetService.getMultiDomains().isNetSuccess }
            logStringBuilder.append(getFormatContent(if (linked) "服务器状态正常" else "服务器状态异常")).append("\n")
            updateIvStatus(CHECK_NETWORK, binding.pbNetworkStatusDetect, binding.ivNetworkDetectStatus, binding.tvNetStatusDetectStatus,
                getString(if (linked) R.string.diagnosis_network_link_success else R.string.diagnosis_network_link_fail), linked)

            // Host of the media upload URL, or empty when the URL has none; for example, a
            // relative value such as "files/upload" parses to a null host, which orEmpty turns
            // into an empty string.
            val mediaHost = Uri.parse(UrlConstantManager.getInstance().mediaUploadUrl).host.orEmpty()
            // An empty host gives false without any lookup. Otherwise any exception from
            // getByName, such as UnknownHostException, is caught by runCatching and counts as
            // unresolved.
            val resolved = withContext(Dispatchers.IO) { mediaHost.isNotEmpty() && runCatching { InetAddress.getByName(mediaHost) }.isSuccess }
            // The failure line includes the host so the uploaded log shows which name failed; an
            // empty host leaves that part blank.
            logStringBuilder.append(getFormatContent(if (resolved) "媒体服务 正常" else "媒体服务 无法解析 $mediaHost")).append("\n")
            updateIvStatus(CHECK_MEDIA, binding.pbMediaDetect, binding.ivMediaDetectStatus, binding.tvMediaDetectStatus,
                getString(if (resolved) R.string.diagnosis_normal else R.string.diagnosis_abnormal), resolved)

            // Runs on the main thread after both IO steps have finished; it reflects configuration
            // only.
            val meetEnabled = AtworkConfig.VOIP_CONFIG.wpMeetEnabled()
            logStringBuilder.append(getFormatContent(if (meetEnabled) "meet服务 已配置" else "meet服务 未配置")).append("\n")
            updateIvStatus(CHECK_MEET, binding.pbMeetDetect, binding.ivMeetDetectStatus, binding.tvMeetDetectStatus,
                if (meetEnabled) getString(R.string.diagnosis_normal) else "未配置会议服务", meetEnabled)
        }
    }

    /**
     * The meeting service's health answer: whether it is healthy, and the text to show. The
     * answer's "status" 0 means healthy; otherwise its "message" says why not.
     */
    fun buildMeetInfo(result: String?): Pair<Boolean, String> {
        // A null result becomes an empty string. That, like any text that is not a JSON object,
        // makes JSONObject throw, and runCatching turns the failure into the early false result
        // with the plain abnormal text.
        val json = runCatching { JSONObject(result ?: "") }.getOrNull()
            ?: return false to getString(R.string.diagnosis_abnormal)
        // A missing or non-numeric status reads as -1, so only a status of 0 counts as healthy.
        // For example, {"status":1,"message":"timeout"} gives false with the abnormal text
        // followed by ",timeout". A missing message leaves the comma with nothing after it,
        // because optString returns an empty string.
        return if (json.optInt("status", -1) == 0) {
            true to getString(R.string.diagnosis_normal)
        } else {
            false to getString(R.string.diagnosis_abnormal) + "," + json.optString("message")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        /**
         * Ids passed to updateIvStatus; CHECK_NETWORK has the same value as in
         * MessageNoticeDiagnosisFragment.
         */
        const val CHECK_MEDIA = 1
        const val CHECK_NETWORK = 2
        const val CHECK_MEET = 4
    }
}
