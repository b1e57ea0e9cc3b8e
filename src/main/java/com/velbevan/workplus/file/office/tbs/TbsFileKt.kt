/*
 * Opens documents in the TBS reader inside a FrameLayout and keeps one reader active across
 * screens. Each open writes a fresh UUID to both currentOpeningTbsFileTag and the view's tag, and
 * a lifecycle observer compares the two to see whether its view still owns the reader. A screen
 * that has lost ownership reopens its file on start or on a ReOpenFileReader local broadcast. The
 * owning screen closes the reader on destroy and sends that broadcast. Nothing opens without a
 * license string.
 */
package com.velbevan.workplus.file.office.tbs

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.ktx.view.getHeightDoOnPreDraw
import com.velbevan.workplus.file.office.tbs.sdk.checkOrInit
import com.velbevan.workplus.file.office.tbs.sdk.checkOrInitSync
import com.velbevan.workplus.file.office.tbs.sdk.closeFileReader
import com.velbevan.workplus.file.office.tbs.sdk.openFileReader
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.w6s.ctxApp
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Tag of the latest open, written only by doOpenFileReader; a view whose tag differs is no longer
 * the current reader.
 */
var currentOpeningTbsFileTag: String? = null
    private set


/**
 * 先查询是否已经初始化，未检测到就会初始化
 */
fun checkOrInit(context: Context) {
    // Does nothing when no license is configured.
    checkOrInit(context, getLicenseConfig() ?: return)
}

fun isLegal(): Boolean {
    return getLicenseConfig()?.isNotEmpty() == true
}

fun getLicenseConfig(): String? {
    // The profile-specific setting wins, then the generic TBS_FILE_LICENSE setting, then
    // tbsFileLicense from the BeeWorks config. The result is null only when all three are null.
    val config = DomainSettingsManager.getInstance().getEnvSettingValueOrNull("TBS_FILE_LICENSE_${AtworkConfig.PROFILE.uppercase()}")
        ?: DomainSettingsManager.getInstance().getEnvSettingValueOrNull("TBS_FILE_LICENSE")
        ?: BeeWorks.getInstance().config.tbsFileLicense

    return config
}


fun openFileReader(
    context: Context,
    filePath: String,
    tempPath: String,
    flReaderView: FrameLayout?
) {
    // Without a license nothing is opened and no lifecycle hooks are registered.
    val licenseConfig = getLicenseConfig() ?: return
    LogUtil.d("[tbs] checkOrInitSync result: ${checkOrInitSync(context, licenseConfig)}")
    fun reopenFileReader(): String {
        return doOpenFileReader(context, filePath, tempPath, flReaderView)
    }

    reopenFileReader()

    // Reopening and teardown need both a view whose tag can be compared and a lifecycle to
    // observe; otherwise the first open is all that happens.
    if (flReaderView == null || context !is LifecycleOwner) return

    registerLifecycle(context, flReaderView, ::reopenFileReader)
}


private fun doOpenFileReader(
    context: Context,
    filePath: String,
    tempPath: String,
    flReaderView: FrameLayout?
): String {
    // The returned tag identifies this open. Setting it globally and on the view marks this view
    // as the current owner, and the view is cleared before the coroutine opens the file.
    val thisOpenTbsFileTag = UUID.randomUUID().toString()
    currentOpeningTbsFileTag = thisOpenTbsFileTag
    flReaderView?.tag = currentOpeningTbsFileTag
    flReaderView?.removeAllViews()

    LogUtil.d("[tbs] currentOpeningTbsFileTag changed: $currentOpeningTbsFileTag")


    context.getCoroutineScope().launch(Dispatchers.Main) {
        val action = Bundle().apply {
            putString("filePath", filePath)
            putString("tempPath", tempPath)
            if (flReaderView != null) {
                putInt("set_content_view_height", flReaderView.getHeightDoOnPreDraw())
            }
        }
        openFileReader(context, action, flReaderView) { actionType, args, result ->
            LogUtil.i("[tbs]" , "[tbs] preview actionType=$actionType，args=$args，result=$result")
            if(args != null){
                // A Bundle callback argument whose typeId is 1 finishes the hosting Activity;
                // other callbacks are only logged.
                if((args as? Bundle)?.getInt("typeId") == 1){
                    (context as? Activity)?.finish()
                }
            }


        }
    }


    return thisOpenTbsFileTag
}


private fun registerLifecycle(
    lifecycleOwner: LifecycleOwner,
    flReaderView: FrameLayout,
    reopenFileReader: () -> Unit
) {

    // Handles the broadcast sent by another screen's destroy, and reopens only when this view no
    // longer holds the current tag.
    val tbsFileBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "ACTION.ReOpenFileReader") {
                if (currentOpeningTbsFileTag != flReaderView.tag ) {
                    reopenFileReader()
                }
            }
        }
    }


    lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
        private var isDestroyed = false

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_START -> {
                    LogUtil.d("[tbs][lifecycle][observer] $lifecycleOwner ON_START currentOpeningTbsFileTag: $currentOpeningTbsFileTag   flReaderView.tag: ${flReaderView.tag}")
                    // A mismatch means another open happened after this view's last one, so the
                    // file is opened again here and the receiver starts listening for later
                    // handoffs.
                    if (currentOpeningTbsFileTag != flReaderView.tag) {
                        LogUtil.d("[tbs] call open again on start")
                        reopenFileReader()
                        LocalBroadcastManager.getInstance(ctxApp).registerReceiver(tbsFileBroadcastReceiver, IntentFilter().apply {
                            addAction("ACTION.ReOpenFileReader")
                        })
                    }
                }

                Lifecycle.Event.ON_PAUSE ->{
                    LogUtil.d("[tbs][lifecycle][observer] $lifecycleOwner ON_PAUSE")

                    if ((lifecycleOwner as? Activity)?.isFinishing == true) {
                        LogUtil.d("[tbs] destroy call on pause ")
                    }
                }

                Lifecycle.Event.ON_RESUME -> LogUtil.d("[tbs][lifecycle][observer] $lifecycleOwner ON_RESUME")

                Lifecycle.Event.ON_STOP -> {
                    LogUtil.d("[tbs][lifecycle][observer] $lifecycleOwner ON_STOP")
                    // Stopped screens stop listening, so only started screens react to the reopen
                    // broadcast.
                    LocalBroadcastManager.getInstance(ctxApp).unregisterReceiver(tbsFileBroadcastReceiver)
                }
                Lifecycle.Event.ON_DESTROY -> {
                    LogUtil.d("[tbs][lifecycle][observer] $lifecycleOwner ON_DESTROY")
                    LogUtil.d("[tbs] destroy call on destroy ")
                    destroy()
                }

                else -> {}
            }
        }

        // Runs at most once. It is skipped when another open has taken the current tag, so a
        // screen that has lost ownership never closes a reader that another view is using; in that
        // case isDestroyed stays false.
        private fun destroy() {
            if (isDestroyed) return
            val flReaderTag = flReaderView.tag
            if (currentOpeningTbsFileTag != flReaderTag) {
                LogUtil.d("[tbs] destroy 保护逻辑，currentOpeningTbsFileTag对比不一致，跳过")
                return
            }
            flReaderView.removeAllViews()
            closeFileReader()
            // Lets started screens that have lost ownership reopen their file.
            LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent("ACTION.ReOpenFileReader"))
            isDestroyed = true
        }
    })

}
