/*
 * Runs the download of the app update named by the intent's version and URL, and shows its state
 * in two rows: a progress line and a retry entry. The download state arrives as AppUpdateBiz
 * objects in local broadcasts under ACTION_UPDATE_EVENT. The receiver passes each one to
 * showState, and it is registered only from onCreate to onDestroy. The retry entry calls
 * startDownload again with the same intent extras.
 */
package com.selnotro.atwork.modules.aboutatwork.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.R
import com.selnotro.atwork.manager.updateApp.AppUpdateBiz
import com.selnotro.atwork.manager.updateApp.UpdateAppDownloader
import com.selnotro.atwork.modules.setting.component.SettingRows
import com.selnotro.atwork.support.BaseActivity

/**
 * Downloads a new version of the app in the foreground and shows how far it got; a forced
 * update can't be left with back.
 */
class AppUpgradeActivity : BaseActivity() {

    private lateinit var tvProgress: TextView
    private lateinit var tvRetry: TextView

    /**
     * Read once from the intent in onCreate. While it is true, back presses are ignored.
     */
    private var forcedUpdate = false

    private val updateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Events without the AppUpdateBiz extra are dropped and change nothing on screen.
            val biz = intent.getParcelableExtra<AppUpdateBiz>(DATA_UPDATE_EVENT) ?: return
            showState(biz)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        forcedUpdate = intent.getBooleanExtra(DATA_FORCED_UPDATE, false)
        val root = SettingRows.column(this, getString(R.string.app_upgrade))
        tvProgress = SettingRows.entry(root, TAG_PROGRESS, "") {}
        tvRetry = SettingRows.entry(root, TAG_RETRY, "重新下载") { startDownload() }
        setContentView(root)

        // Registered before the first download starts, so the receiver is in place for its first
        // events. It is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, IntentFilter(ACTION_UPDATE_EVENT))
        startDownload()
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver)
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (forcedUpdate) {
            return
        }
        super.onBackPressed()
    }

    private fun startDownload() {
        tvRetry.visibility = android.view.View.GONE
        // A missing version is passed as an empty string. The URL may be null when no custom one
        // was given.
        UpdateAppDownloader.updateApp(this, intent.getStringExtra(DATA_VERSION) ?: "", intent.getStringExtra(DATA_DOWNLOAD_URL))
    }

    /** 1 start, 2 downloading, 3 done, 4 failed. */
    private fun showState(biz: AppUpdateBiz) {
        // For example, state 2 with progress 45 shows the downloading text with 45%. Any state
        // other than 1, 2 or 3 shows the failure text.
        tvProgress.text = when (biz.updateState) {
            1 -> "开始下载新版本"
            2 -> "正在下载 ${biz.updateProgress}%"
            3 -> "下载完成"
            else -> "下载新版本失败"
        }
        // Only state 4 shows the retry entry. startDownload hides it again when the retry is
        // tapped.
        tvRetry.visibility = if (4 == biz.updateState) android.view.View.VISIBLE else android.view.View.GONE
    }

    companion object {
        const val ACTION_UPDATE_EVENT = "updateTrigger.download"
        const val DATA_UPDATE_EVENT = "updateTrigger.download.data"
        const val DATA_VERSION = "DATA_VERSION"
        const val DATA_FORCED_UPDATE = "DATA_FORCED_UPDATE"
        const val DATA_DOWNLOAD_URL = "DATA_DOWNLOAD_URL"
        const val TAG_PROGRESS = "upgrade_progress"
        const val TAG_RETRY = "upgrade_retry"

        /** Opens the download screen of [version] (a build number), from [customDownloadUrl] if given. */
        @JvmStatic
        fun start(context: Context, version: String, forcedUpdate: Boolean, customDownloadUrl: String?) {
            context.startActivity(
                Intent(context, AppUpgradeActivity::class.java)
                    .putExtra(DATA_VERSION, version)
                    .putExtra(DATA_FORCED_UPDATE, forcedUpdate)
                    .putExtra(DATA_DOWNLOAD_URL, customDownloadUrl)
            )
        }
    }
}
