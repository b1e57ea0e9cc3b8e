/*
 * Resolves a shortcut to an app bundle and opens it. When its view is created, it shows a progress
 * dialog, reads four string arguments and queries the app through AppManager. Each callback
 * dismisses the progress dialog first. On success, it looks up the bundle id and passes the match
 * to SearchHelper. Failures either close the screen quietly or show a dialog whose confirm button
 * can disable the shortcut before going back.
 */
package com.selnotro.atwork.modules.shortcut.fragment

import android.os.Bundle
import android.view.View

import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.databinding.FragmentAppShortcutBinding
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.search.model.SearchAction
import com.selnotro.atwork.modules.search.util.SearchHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.IntentUtil

class AppShortcutFragment : BackHandledFragment(R.layout.fragment_app_shortcut) {
    private val binding: FragmentAppShortcutBinding by binding(FragmentAppShortcutBinding::bind)

    /**
     * Set in onViewCreated and dismissed on each exit path of startLoadApp, including the early
     * return and both query callbacks.
     */
    var progress: ProgressDialogHelper? = null
        private set

    /**
     * Each stays empty until startLoadApp runs, and a missing argument also becomes an empty
     * string. bundleId is read again later, when the dialog disables the shortcut.
     */
    private var appId = ""
    private var bundleId = ""
    private var bundleName = ""
    private var orgId = ""


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        progress = ProgressDialogHelper(requireContext()).apply {
            show()
        }

        startLoadApp()
    }



    private fun startLoadApp() {
        // With no arguments there is nothing to look up, so the spinner is closed before the
        // screen finishes.
        if (arguments == null) {
            progress?.dismiss()
            finish()
            return
        }
        appId = arguments?.getString("SHORTCUT_APP_ID") ?: ""
        bundleId = arguments?.getString("SHORTCUT_BUNDLE_ID") ?: ""
        orgId = arguments?.getString("SHORTCUT_APP_ORG_ID") ?: ""
        bundleName = arguments?.getString("SHORTCUT_NAME") ?: ""

        AppManager.getInstance().queryApp(requireContext(), appId, orgId, true, object : AppManager.GetAppFromMultiListener {
            override fun networkFail(reason: NetWorkFailReason) {
                progress?.dismiss()

                // An error code of -1 gets a generic failure tip and leaves the shortcut in place.
                if (reason.errorCode == -1) {
                    showErrorDialog(
                        getString(R.string.tip),
                        getString(R.string.app_info_fail),
                        false
                    )
                    return
                }

                // The range is inclusive, so codes 10009 to 10019 (for example 10012) close the
                // screen with no dialog.
                if (reason.errorCode in 10009..10019) {
                    finish()
                    return
                }

                // Any other code, such as 403, shows the denial text with bundleName filled into
                // both placeholders, and confirming removes the shortcut.
                showErrorDialog(
                    getString(R.string.tip),
                    getString(R.string.app_shortcut_app_denial_content, bundleName, bundleName),
                    true
                )
            }

            override fun onSuccess(app: App) {
                progress?.dismiss()

                // Beta bundles are checked before regular ones, and ids match ignoring case, so
                // "ABC" finds "abc".
                var bundle: AppBundles? = app.mBetaBundles.firstOrNull { it.mBundleId.equals(bundleId, true) }
                if (bundle == null) {
                    bundle = app.mBundles.firstOrNull { it.mBundleId.equals(bundleId, true) }
                }

                // An id found in neither list is handled like a denial, and the shortcut is
                // removed on confirm.
                if (bundle == null) {
                    showErrorDialog(
                        getString(R.string.tip),
                        getString(R.string.app_shortcut_app_denial_content, bundleName, bundleName),
                        true
                    )
                    return
                }
                SearchHelper.handleSearchResultCommonClick(requireActivity(), "", bundle, SearchAction.DEFAULT, null, IntentUtil.LOADING_RHYTHM_LOADING_DIALOG)
            }
        })
    }


    /**
     * Only the bright button is left, because hideDeadBtn removes the other. It disables the
     * shortcut by bundleId when asked, then dismisses the dialog and goes back.
     */
    private fun showErrorDialog(title: String, content: String, deleteShortcut: Boolean) {
        AtworkAlertDialog(requireContext())
            .setTitleText(title)
            .setContent(content)
            .hideDeadBtn()
            .setClickBrightColorListener {
                if (deleteShortcut) {
                    AtworkUtil.disableShortcut(bundleId)
                }

                it.dismiss()
                onBackPressed()
            }
            .show()
    }



}
