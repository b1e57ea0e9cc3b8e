package com.selnotro.atwork.modules.androidLauncherIcon.service

import android.content.Context
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.launcherIcon.LauncherAppUpdateIcon
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.modules.androidLauncherIcon.iconChangedComponentName
import com.selnotro.atwork.modules.androidLauncherIcon.local.LauncherIconLocalData
import com.selnotro.atwork.modules.androidLauncherIcon.refreshLauncherIcon
import com.selnotro.atwork.modules.androidLauncherIcon.resourceIconOrNull
import com.selnotro.atwork.modules.androidLauncherIcon.toMipmapResOrNull
import com.selnotro.atwork.utils.isEnabledComponent
import com.w6s.ctxApp

/** The icons (mipmap and activity-alias names) the user may pick in the icon setting. */
val DEFAULT_LAUNCHER_ICONS_DEFINITION_LOCAL = listOf("ic_launcher_local_0", "ic_launcher_local_1")

/** The icons the server may switch to for a period (the remote settings name them by icon code). */
val DEFAULT_LAUNCHER_ICONS_DEFINITION_REMOTE = listOf("ic_launcher_remote_0", "ic_launcher_remote_1")

/**
 * The launcher icons of the app itself: the local choices of the icon setting and the icons the
 * server sets for a period. An icon is an activity-alias named after its mipmap; the one in use is
 * the enabled alias.
 */
object AndroidLaunchIconUpdateW6sService {

    /** The default logo first, then each local icon that this build has a mipmap for. */
    val appLocalLauncherIcons: List<Int>
        get() = listOf(R.mipmap.icon_logo) + DEFAULT_LAUNCHER_ICONS_DEFINITION_LOCAL.mapNotNull { it.toMipmapResOrNull(ctxApp) }

    private fun w6sServiceIcons(): List<String> = DEFAULT_LAUNCHER_ICONS_DEFINITION_LOCAL + DEFAULT_LAUNCHER_ICONS_DEFINITION_REMOTE

    /** The enabled alias among this service's icons, or null when none is (the default entry is in use). */
    private fun currentLauncherIconName(): String? =
        w6sServiceIcons().firstOrNull { null != it.toMipmapResOrNull(ctxApp) && iconChangedComponentName(it).isEnabledComponent() }

    /** The mipmap of the icon in use as the system sees it (the enabled alias), -1 for the default. */
    val currentAndroidLauncherIconResCheckAndroidComponent: Int
        get() = currentLauncherIconName()?.toMipmapResOrNull(ctxApp) ?: -1

    /** Whether the icon in use is one of this service's icons (then domain settings leave it alone). */
    fun currentLauncherIconInW6sServiceScope(): Boolean = null != currentLauncherIconName()

    /** The remote icon whose period includes now and that this build can show. */
    val remoteShowMatchAppUpdateIcon: LauncherAppUpdateIcon?
        get() = LauncherIconLocalData.getAppIconRemoteSettings(ctxApp)
            ?.firstOrNull { it.isMatchTime() && null != it.resourceIconOrNull(ctxApp) }

    /** The icon the user picked by name (the default logo's name means back to the default). */
    fun getAppUpdateIconManually(iconName: String): LauncherAppUpdateIcon = LauncherAppUpdateIcon(iconCode = iconName)

    /**
     * Asks the user to switch to [icon]; on confirming, enables its alias (or the default entry),
     * remembers it as the current icon and calls [onChanged].
     */
    fun showIconChangeDialog(context: Context, manual: Boolean, icon: LauncherAppUpdateIcon, onChanged: () -> Unit) {
        val iconRes = icon.resourceIconOrNull(context) ?: return
        AtworkAlertDialog(context)
            .hideTitle()
            .setAlertIcon(iconRes)
            .setContent(context.getString(R.string.app_icon_changed, AppUtil.getAppName(context)))
            .setBrightBtnText(R.string.ok)
            .setDeadBtnText(R.string.cancel)
            .setDialogCancelable(manual)
            .setClickBrightColorListener {
                changeIcon(context, icon)
                onChanged()
            }
            .show()
    }

    /** Switches the launcher entry to [icon] and stores it as the user's current icon. */
    fun changeIcon(context: Context, icon: LauncherAppUpdateIcon) {
        val isDefault = icon.iconCode == context.resources.getResourceEntryName(R.mipmap.icon_logo)
        refreshLauncherIcon(if (isDefault) null else icon.iconCode)
        LauncherIconLocalData.setLauncherAppIconCurrent(context, if (isDefault) null else icon)
    }
}
