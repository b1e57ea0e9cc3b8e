/*
 * Builds the about screen from setting rows: the app name, a version row that does nothing when
 * tapped, and a row that checks for updates. checkUpdate fetches the version list off the main
 * thread and hands it to updateApp. If the request throws, it shows a network toast instead.
 */
package com.selnotro.atwork.modules.aboutatwork.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.setting.AppUpgradeNetService
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.manager.updateApp.updateApp
import com.selnotro.atwork.modules.setting.component.SettingRows
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.support.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The app's name and version, and the check for a newer version on the server. */
class AboutAtWorkFragment : BackHandledFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = SettingRows.column(context, AppUtil.getAppName(context))
        SettingRows.entry(root, TAG_VERSION, "版本 " + AppUtil.getVersionName(context)) {}
        SettingRows.entry(root, TAG_CHECK_UPDATE, getString(R.string.app_upgrade)) { checkUpdate() }
        return root
    }

    /** Asks the server for the newest version; the update controller decides what to show. */
    private fun checkUpdate() {
        // Needs a BaseActivity host for both the request and updateApp. With any other host the
        // tap does nothing.
        val activity = activity as? BaseActivity ?: return
        // Tied to the view's lifecycle, so the check is cancelled if the view is destroyed before
        // it finishes.
        viewLifecycleOwner.lifecycleScope.launch {
            val versions = withContext(Dispatchers.IO) {
                // runCatching turns any exception from the blocking request into a failure result,
                // so it never reaches the coroutine.
                runCatching { AppUpgradeNetService.getInstance().queryAppVersionsSync(activity) }
            }
            versions.onSuccess { updateApp(activity, it, false) }
                .onFailure {
                    LogUtil.e("[update] check failed: $it")
                    AtworkToast.showResToast(R.string.network_not_avaluable)
                }
        }
    }

    companion object {
        const val TAG_VERSION = "about_version"
        const val TAG_CHECK_UPDATE = "about_check_update"
    }
}
