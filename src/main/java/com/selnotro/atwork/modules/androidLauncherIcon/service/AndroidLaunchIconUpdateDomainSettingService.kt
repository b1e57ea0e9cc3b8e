/*
 * Reads the domain setting APP_CHANGE_LAUNCH_ICON_DYNAMICALLY, which names a launcher icon, and
 * asks the user to switch to it when its component is not enabled yet.
 * getEnabledAppChangedLaunchIcon returns a mipmap id only when the setting exists and its alias
 * component is already enabled. Otherwise it returns 0. checkAndAlertToRefreshLauncherIcon returns
 * early when CustomerHelper.isSePro is true or the current icon belongs to the W6s service.
 * Otherwise it picks a target icon and shows a dialog. Confirming the dialog hands the setting to
 * refreshLauncherIcon.
 */
package com.selnotro.atwork.modules.androidLauncherIcon.service

import android.content.Context

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.modules.androidLauncherIcon.defaultComponentName
import com.selnotro.atwork.modules.androidLauncherIcon.iconChangedComponentName
import com.selnotro.atwork.modules.androidLauncherIcon.refreshLauncherIcon
import com.selnotro.atwork.utils.isEnabledComponent
import com.w6s.isDebug

/**
 * 简易描述：基于外部域设置的 android 启动图标动态切换
 */

object AndroidLaunchIconUpdateDomainSettingService {

    /**
     * These names are part of the list of known names that refreshLauncherIcon enables and
     * disables.
     */
    val ICON_CHANGED_DOMAIN_SETTINGS = arrayListOf("ic_launcher_domain_setting_0")
    private fun appChangedLauncherIconFromDomainSettings(): String? {
        return DomainSettingsManager.getInstance().getEnvSettingValueOrNull("APP_CHANGE_LAUNCH_ICON_DYNAMICALLY")
    }

    /**
     * 检查是否因为域设置改变启动图标
     */
    fun getEnabledAppChangedLaunchIcon(context: Context): Int {
        // A missing setting gives 0, the same value as an unresolved resource.
        val appChangedLaunchIcon = appChangedLauncherIconFromDomainSettings() ?: return 0

        // the icon's activity-alias isn't enabled
        if (!iconChangedComponentName(appChangedLaunchIcon).isEnabledComponent()) {
            return 0
        }

        // The result can still be 0 when the alias is enabled but no mipmap of that name exists.
        return context.resources.getIdentifier(appChangedLaunchIcon, "mipmap", context.packageName)
    }

    /**
     * 检查是否需要提示切换动态图标
     */
    @JvmStatic
    fun checkAndAlertToRefreshLauncherIcon(context: Context) {
        // se 版本 不执行
        if (CustomerHelper.isSePro(context)) {
            return
        }

        // 当前图标属于 W6sService 配置范围时不执行
        if(AndroidLaunchIconUpdateW6sService.currentLauncherIconInW6sServiceScope()) {
            return
        }

        val appChangedLaunchIcon = appChangedLauncherIconFromDomainSettings()
        // An unset or empty setting targets R.mipmap.icon_logo, and its component is the default
        // SplashActivity. A name without a mipmap gives 0, and then no dialog is shown.
        val targetIconRes = if(appChangedLaunchIcon.isNullOrEmpty()) R.mipmap.icon_logo else context.resources.getIdentifier(appChangedLaunchIcon, "mipmap", context.packageName)
        Logger.i("AppIcon", "checkAndAlertToRefreshLauncherIcon -> appChangedLaunchIcon: $appChangedLaunchIcon  and targetIconRes: $targetIconRes")

        // The dialog shows only when the target resolves and its component is not already enabled.
        if (targetIconRes != 0 && !(if(!appChangedLaunchIcon.isNullOrEmpty()) iconChangedComponentName(appChangedLaunchIcon) else defaultComponentName()).isEnabledComponent()) {
            AtworkAlertDialog(context)
                .hideTitle()
                .setAlertIcon(targetIconRes)
                .setBottomTip(R.string.app_icon_change_tip)
                .setContent(context.getString(R.string.app_icon_changed, AppUtil.getAppName(context)))
                .setBrightBtnText(R.string.ok)
                .setDialogCancelable(!isDebug())
                .setDeadBtnText(R.string.cancel)
                .setClickBrightColorListener {
                    // A null or empty setting makes refreshLauncherIcon disable all aliases and
                    // re-enable the default entry.
                    refreshLauncherIcon(appChangedLaunchIcon)
                }
                .show()
        }
    }


}
