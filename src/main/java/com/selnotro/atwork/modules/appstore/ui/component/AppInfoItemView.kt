/*
 * A single app-store list row that binds one AppBundles entry to the matching App from the
 * constructor's list and drives the install, open, access-request, light-app package reload and
 * removal flows from that row. showAppItem fills the binding and attaches all click handlers, so
 * nothing on the row responds until it has run. The App and AppBundles objects are shared,
 * changing state: the after... methods flip mInstalled, mIsAppInstalled and mInstallCount on them.
 * The status button's label, background and colour are first set by showInstallStatus, then
 * rewritten by afterAppInstalledSuccess, afterAppUninstalledSuccess and afterApplyApp as actions
 * finish. The popup menu reads the bundle fields that showAppItem copied from the App.
 */
package com.selnotro.atwork.modules.appstore.ui.component

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.example.zhouwei.library.CustomPopWindow
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.module.chat.activity.ServiceMainActivity
import com.velbevan.workplus.resources.R as ResourcesR
import com.velbevan.workplus.resources.skin.R as SkinR
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.loading.AppDownloadCircleProgressBar
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ViewAppStoreItemInfoBinding
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.manager.DataPackageManager
import com.selnotro.atwork.modules.aboutatwork.activity.FeedbackActivity
import com.selnotro.atwork.modules.app.event.sendAppBundleAnalyseEvent
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.app.manager.onInstallApp
import com.selnotro.atwork.modules.app.service.doRemoveApp
import com.selnotro.atwork.modules.app.util.AppRefreshHelper
import com.selnotro.atwork.modules.appstore.event.AppBroadcastHelper
import com.selnotro.atwork.modules.appstore.ui.activity.AppDetailActivity
import com.selnotro.atwork.modules.appstore.vm.AppStoreListVM
import com.selnotro.atwork.modules.group.module.ServiceOpenAction
import com.selnotro.atwork.modules.search.component.SearchListItemView
import com.selnotro.atwork.modules.search.model.SearchAction
import com.selnotro.atwork.modules.search.util.SearchHelper
import com.selnotro.atwork.utils.AppIconHelper
import com.selnotro.atwork.utils.AtworkUtil
import com.w6s.ctxApp
import com.prirator.R as DocsR

/**
 * fa is used to launch activities, show dialogs, resolve colours and check the status bar. appList
 * is only searched by app id inside showAppItem.
 */
class AppInfoItemView(
    private val fa: FragmentActivity,
    private val appStoreListVM: AppStoreListVM,
    private val appList: List<App>
) : LinearLayout(fa) {

    /**
     * Created when the view is constructed, so every binding reference below is usable before
     * showAppItem runs.
     */
    val binding = inflate(ViewAppStoreItemInfoBinding::inflate)

    /**
     * A null bundle binds nothing and attaches no listeners, because every step sits inside the
     * apply block.
     */
    fun showAppItem(appBundle: AppBundles?) {
        val app = appList.firstOrNull { it.mAppId == appBundle?.appId }
        appBundle?.apply {
            // These bundle fields are overwritten from the App, so the popup later sees the App's
            // install state. With no matching App, the id becomes "", the installed flag false and
            // the count 0.
            appId = app?.mAppId ?: ""
            mIsAppInstalled = app?.mInstalled ?: false
            mInstallCount = app?.mInstallCount ?: 0
            binding.tvAppName.text = getTitleI18n(ctxApp)
            binding.tvAppSummary.text = getIntroI18n(ctxApp)
            val desc = app?.getAppIntroI18n(ctxApp)
            // The summary text comes from the bundle, but its visibility depends on the App's
            // intro, so the summary is hidden whenever no App matched.
            binding.tvAppSummary.visibility = if (desc.isNullOrEmpty()) View.GONE else View.VISIBLE
            // The count label shows only for a matched App with a nonzero count. For example, a
            // count of 12 is formatted through app_install_count with the string "12".
            binding.tvAppInstallCount.visibility = if (app == null || app.mInstallCount == 0) View.GONE else View.VISIBLE
            if (app != null && app.mInstallCount != 0) {
                binding.tvAppInstallCount.text = ctxApp.getString(R.string.app_install_count, app!!.mInstallCount.toString())
            }
            AppIconHelper.setAppIcon(fa, appBundle, binding.ivAppIcon, false)
            showInstallStatus(app)

            // Dispatches on the App's access type. -1 opens the apply dialog and 0 does nothing.
            // Any other value installs an uninstalled app, reloads a light app whose offline
            // package needs it, or otherwise opens the app.
            binding.tvStatus.setOnClickListener {
                when (app!!.mAppAccessType) {
                    -1 -> {
                        //申请权限
                        onApplyAppAccess(app, appBundle)
                    }
                    0 -> {
                    }
                    else -> {
                        if (!app.mInstalled) {
                            //下载应用
                            onInstallApp(app, appBundle)
                        } else {
                            // Only light-app bundles whose offline package needs a reload go
                            // through the public overload, which passes updateCount false.
                            if (appBundle.isLightAppBundle()  && AppManager.getInstance().useOfflinePackageNeedReLoad(appBundle)) {
                                //更新资源包
                                updateLightAppPack(app, appBundle)
                            } else {
                                onOpenApp(appBundle)
                            }
                        }
                    }
                }
            }

            // Service bundles open ServiceMainActivity with an empty third argument; every other
            // bundle opens the detail screen.
            binding.vRoot.setOnClickListener {
                if (appBundle.isServiceAppBundle()) {
                    ServiceMainActivity.startActivity(fa, appBundle, "")
                } else {
                    AppDetailActivity.startActivity(fa, appBundle)
                }
            }

            binding.ivMore.setOnClickListener {
                showPopupWindow(app, appBundle)
            }
        }
    }

    /**
     * Inflates a fresh popup layout on each tap and shows it with a dimmed background at alpha
     * 0.5, closing on an outside touch. The number of hidden launcher entries, 2 or 3, decides how
     * far above the more icon the popup is placed.
     */
    private fun showPopupWindow(app: App?, bundles: AppBundles) {
        val contentView: View = fa.layoutInflater.inflate(
            R.layout.popup_app_long_click,
            null
        )
        val outLocation = IntArray(2)
        // Only the y coordinate, outLocation[1], is used, as the threshold input to showPopup.
        getLocationOnScreen(outLocation)
        Log.e("hello", "x = " + outLocation[0] + " y=" + outLocation[1])
        val popupWindow = CustomPopWindow.PopupWindowBuilder(context)
            .setView(contentView)
            .enableBackgroundDark(true)
            .setBgDarkAlpha(0.5f)
            .setOutsideTouchable(true)
            .create()
        val vDeleteApp = contentView.findViewById<View>(R.id.vDeleteApp)
        // Delete is hidden in three cases: for shortcut bundles, for uninstalled bundles, and for
        // any access type other than 1.
        if (bundles.mShortcut || !bundles.mIsAppInstalled || bundles.mAppAccessType != 1) {
            vDeleteApp.visibility = View.GONE
        }
        val vFeedBckApp = contentView.findViewById<View>(R.id.vFeedBckApp)
        val vAddLauncherApp = contentView.findViewById<View>(R.id.vAddLauncherApp)
        val vUpdateLauncherApp = contentView.findViewById<View>(R.id.vUpdateLauncherApp)
        vDeleteApp.setOnClickListener {
            onDeleteApp(app, bundles)
            popupWindow.dissmiss()
        }

        vFeedBckApp.setOnClickListener {
            fa.startActivity(FeedbackActivity.getIntent(fa.baseContext, bundles))
            popupWindow.dissmiss()
        }

        // Launcher actions need a positive access type and an installed bundle. Exactly one of add
        // or update is shown, depending on whether a shortcut already exists for the bundle id.
        if (bundles.mAppAccessType > 0 && bundles.mIsAppInstalled) {
            if (AtworkUtil.isShortcutExist(bundles.mBundleId)) {
                vAddLauncherApp.visibility = View.GONE
                vUpdateLauncherApp.visibility = View.VISIBLE
                vUpdateLauncherApp.setOnClickListener {
                    AtworkUtil.updateShortcut(context, bundles)
                    popupWindow.dissmiss()
                }
            } else {
                vAddLauncherApp.visibility = View.VISIBLE
                vUpdateLauncherApp.visibility = View.GONE
                vAddLauncherApp.setOnClickListener {
                    AtworkUtil.createDynamicShortcut2Launcher(
                        context,
                        bundles
                    )
                    popupWindow.dissmiss()
                }
            }
            showPopup(popupWindow, outLocation[1], 2)
        } else {
            // Both launcher entries are hidden here, so the count passed to showPopup is 3.
            vAddLauncherApp.visibility = View.GONE
            vUpdateLauncherApp.visibility = GONE
            showPopup(popupWindow, outLocation[1], 3)
        }
    }

    /**
     * Maps the hidden-entry count to a height in dp, using the larger value when the status bar is
     * visible. For example, 3 with a visible status bar gives 150f, and 80f otherwise. Any count
     * outside 1 to 3 gets the same values as 1.
     */
    private fun getVisibleHeightByCount(goneCount : Int): Float{
        return  when(goneCount) {
            1 -> if (StatusBarUtil.isStatusBarVisibility(fa)) 350f else 300f
            2 -> if (StatusBarUtil.isStatusBarVisibility(fa)) 200f else 140f
            3 -> if (StatusBarUtil.isStatusBarVisibility(fa)) 150f else 80f
            else -> if (StatusBarUtil.isStatusBarVisibility(fa)) 350f else 300f
        }
    }

    /**
     * The popup is anchored under the more icon and shifted upward by the height from
     * getVisibleHeightByCount, converted to pixels. When y is below 1600, a zero-offset call runs
     * first; the shifted call runs for every y.
     */
    private fun showPopup(popupWindow: CustomPopWindow, y: Int, goneCount : Int) {
        if (y < 1600) {
            popupWindow.showAsDropDown(binding.ivMore, 0, 0)
        }
        popupWindow.showAsDropDown(binding.ivMore, 0, - DensityUtil.dip2px(getVisibleHeightByCount(goneCount)))
    }

    /**
     * The first matching branch wins, in this order: -1, 0, not installed, light app needing a
     * reload, then open. A null App matches none of the first four and shows the open style.
     */
    private fun showInstallStatus(app: App?) {
        val tvStatus = binding.tvStatus
        when {
            app?.mAppAccessType == -1 -> {
                tvStatus.text = ctxApp.getString(R.string.app_apply_access)
                tvStatus.setBackgroundResource(SkinR.drawable.skin_shape_secondary_radius_4)
                tvStatus.setTextColor(ContextCompat.getColor(fa, ResourcesR.color.white))
            }

            app?.mAppAccessType == 0 -> {
                tvStatus.text = ctxApp.getString(R.string.app_approving)
                tvStatus.setBackgroundResource(com.selnotro.atwork.R.drawable.skin_shape_ffbb47_radius_4)
                tvStatus.setTextColor(ContextCompat.getColor(fa, ResourcesR.color.white))
            }

            app != null && !app.mInstalled -> {
                tvStatus.text = ctxApp.getString(R.string.install)
                tvStatus.setBackgroundResource(SkinR.drawable.skin_shape_secondary_radius_4)
                tvStatus.setTextColor(ContextCompat.getColor(fa, ResourcesR.color.white))
            }

            // Only the App's first bundle is checked. The label ends as DocsR doc_update, because
            // that setText runs after waiting_update is assigned.
            app?.mBundles?.get(0)?.isLightAppBundle() == true
                    && AppManager.getInstance().useOfflinePackageNeedReLoad(app.mBundles[0]) -> {
                tvStatus.text = ctxApp.getString(R.string.waiting_update)
                tvStatus.setBackgroundResource(com.selnotro.atwork.R.drawable.skin_shape_ffbb47_radius_4)
                tvStatus.setText(DocsR.string.doc_update)
                tvStatus.setTextColor(ContextCompat.getColor(fa, ResourcesR.color.white))
            }

            else -> {
                tvStatus.setText(R.string.open)
                tvStatus.setBackgroundResource(com.selnotro.atwork.R.drawable.skin_shape_f0f3f5_radius_4)
                tvStatus.setTextColor(ContextCompat.getColor(fa, SkinR.color.skin_secondary))
            }
        }
    }



    /**
     * A null App returns without calling doRemoveApp. The completion callback moves to the UI
     * thread before touching the bundle and the views.
     */
    private fun onDeleteApp(app: App?, appBundles: AppBundles) {
        doRemoveApp(fa, app ?: return, appBundles) {
            fa.runOnUiThread {
                appBundles.mIsAppInstalled = false
                afterAppUninstalledSuccess(app, true)
            }
        }
    }

    /**
     * After a fresh install, a light app whose package needs a reload is loaded with updateCount
     * true, so the count rises only once the package is in place. An update reloads with
     * updateCount false. The applying callback does nothing.
     */
    private fun onInstallApp(app: App?, appBundles: AppBundles) {
        AppManager.getInstance().onInstallApp(fa, appBundles, object : SearchListItemView.OnItemActionListener {
            override fun onInstalledApp(bundleId: String?) {
                if (appBundles.isLightAppBundle() && AppManager.getInstance()
                        .useOfflinePackageNeedReLoad(appBundles)) {
                    updateLightAppPack(app, appBundles, true)
                } else {
                    afterAppInstalledSuccess(app, true)
                }
            }

            override fun onUpdatedApp(bundleId: String?) {
                if (appBundles.isLightAppBundle() && AppManager.getInstance()
                        .useOfflinePackageNeedReLoad(appBundles)) {
                    updateLightAppPack(app, appBundles)
                } else {
                   afterAppInstalledSuccess(app, true)
                }
            }

            override fun onApplyingApp(bundleId: String?) {
            }
        })
    }

    /**
     * Restores the same install style as showInstallStatus's not-installed branch. With
     * updateCount set, a nonzero count drops by one, for example 5 to 4, and the label is
     * rewritten. It then asks AppRefreshHelper for a full refresh.
     */
    private fun afterAppUninstalledSuccess(app: App?, updateCount : Boolean) {
        app?.mInstalled = false
        binding.tvStatus.text = ctxApp.getString(R.string.install)
        binding.tvStatus.setBackgroundResource(SkinR.drawable.skin_shape_secondary_radius_4)
        binding.tvStatus.setTextColor(ContextCompat.getColor(fa, ResourcesR.color.white))
        if (app?.mInstallCount != 0 && updateCount) {
            app!!.mInstallCount--
            binding.tvAppInstallCount.text = ctxApp.getString(R.string.app_install_count, app.mInstallCount.toString())
        }
        AppRefreshHelper.refreshAppAbsolutely()
    }

    /**
     * Applies the same open style as showInstallStatus's last branch. The count rises only when it
     * is already nonzero and updateCount is true, so a count of 0 stays 0 and its hidden label is
     * left untouched. The more icon is made visible again.
     */
    fun afterAppInstalledSuccess(app: App?, updateCount : Boolean) {
        app?.mInstalled = true
        binding.tvStatus.text = ctxApp.getString(R.string.open)
        binding.tvStatus.setBackgroundResource(com.selnotro.atwork.R.drawable.skin_shape_f0f3f5_radius_4)
        binding.tvStatus.setTextColor(ContextCompat.getColor(fa, SkinR.color.skin_secondary))
        if (app?.mInstallCount != 0 && updateCount) {
            app!!.mInstallCount++
            binding.tvAppInstallCount.text = ctxApp.getString(R.string.app_install_count, app.mInstallCount.toString())
        }
        binding.ivMore.visibility= VISIBLE
    }

    /**
     * On the dialog's callback, the button switches to the approving style and an applying
     * broadcast is sent with the bundle's app id and category id.
     */
    private fun onApplyAppAccess(app: App?, appBundles: AppBundles) {
        val dialog = AppApplyAccessDialog(app, appBundles, appStoreListVM)
        dialog.setApplyAppDataCallback(object : AppApplyAccessDialog.OnApplyAppCallback {
            override fun onDataCallback(data: App?, bundle: AppBundles) {
                afterApplyApp()
                AppBroadcastHelper.refreshAppInstallStatus("INTENT_APP_APPLYING_ACTION", bundle.appId, bundle.mCategoryId)
            }
        })
        dialog.show(fa.supportFragmentManager, "DIALOG_APP_APPLY_SCCESS")
    }

    private fun afterApplyApp() {
        val tvStatus = binding.tvStatus
        tvStatus.text = ctxApp.getString(R.string.app_approving)
        tvStatus.setBackgroundResource(com.selnotro.atwork.R.drawable.skin_shape_ffbb47_radius_4)
        tvStatus.setTextColor(ContextCompat.getColor(fa, ResourcesR.color.white))
    }

    /**
     * Public entry point for reloading a package; it never changes the install count.
     */
    fun updateLightAppPack(app: App?, appBundles: AppBundles) = updateLightAppPack(app, appBundles, false)

    /**
     * DataPackageManager reports start, progress, error and success. At start the button becomes
     * INVISIBLE, which keeps its layout space, while the progress ring is shown. Both error and
     * success restore the button and hide the ring.
     */
    private fun updateLightAppPack(app: App?, appBundles: AppBundles, updateCount: Boolean) {
        DataPackageManager.loadData(fa, appBundles, object : DataPackageManager.OnLoadDataListener {
            override fun onError() {
                binding.tvStatus.visibility = View.VISIBLE
                binding.appLoadingProgress.visibility = View.GONE
                AtworkToast.showResToast(R.string.retry)
            }

            override fun onStart() {
                binding.tvStatus.visibility = View.INVISIBLE
                binding.appLoadingProgress.visibility = View.VISIBLE
            }

            override fun onSuccess() {
                binding.tvStatus.visibility = View.VISIBLE
                binding.appLoadingProgress.visibility = View.GONE
                // updateCount is false for a package reload, so it does not count as a new install.
                afterAppInstalledSuccess(app, updateCount)
            }

            // Progress is truncated to an Int, so 42.7 shows as 42. The size argument is not used.
            override fun downloadProgress(progress: Double, size: Double) {
                binding.appLoadingProgress.setStatus(AppDownloadCircleProgressBar.Status.Loading)
                binding.appLoadingProgress.setProgress(progress.toInt())
            }
        })
    }

    /**
     * Records an analytics event for the bundle, then hands the open to SearchHelper with the
     * default search action and openChatDetail set.
     */
    private fun onOpenApp(appBundles: AppBundles) {
        sendAppBundleAnalyseEvent(appBundles)
        val searchResultAction = SearchAction.DEFAULT
        val action = ServiceOpenAction()
        action.openChatDetail = true
        SearchHelper.handleSearchResultCommonClick(fa, "", appBundles, searchResultAction, action)
    }
}
