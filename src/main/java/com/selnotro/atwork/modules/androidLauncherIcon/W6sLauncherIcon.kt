/*
 * Resolves icon names to mipmap resource ids and switches which launcher entry point is enabled.
 * Each known icon name maps to a component under the app package, and the SplashActivity component
 * is the default entry. refreshLauncherIcon gathers every known name. It then either disables them
 * all and enables the default, or enables only the chosen name and disables every other name and
 * the default.
 */
package com.selnotro.atwork.modules.androidLauncherIcon

import android.content.ComponentName
import android.content.Context

import com.selnotro.atwork.modules.androidLauncherIcon.service.AndroidLaunchIconUpdateDomainSettingService
import com.selnotro.atwork.modules.androidLauncherIcon.service.DEFAULT_LAUNCHER_ICONS_DEFINITION_LOCAL
import com.selnotro.atwork.modules.androidLauncherIcon.service.DEFAULT_LAUNCHER_ICONS_DEFINITION_REMOTE
import com.selnotro.atwork.modules.main.activity.SplashActivity
import com.selnotro.atwork.utils.checkAndDisableComponent
import com.selnotro.atwork.utils.checkAndEnableComponent
import com.w6s.ctxApp

fun getMipmapRes(context: Context, name: String): Int {
    // getIdentifier returns 0 when this package has no mipmap of that name, and toMipmapResOrNull
    // turns that 0 into null.
    return context.resources.getIdentifier(name, "mipmap", context.packageName)
}

fun String.toMipmapRes(context: Context): Int {
    return getMipmapRes(context, this)
}


fun String.toMipmapResOrNull(context: Context): Int? {
    val iconRes = getMipmapRes(context, this)
    return if (iconRes == 0) null else iconRes
}

fun iconChangedComponentName(icon: String): ComponentName {
    // The class name is the package name, a dot and the icon name, so "ic_launcher_free0" gives
    // "<package>.ic_launcher_free0".
    return ComponentName(ctxApp, "${ctxApp.packageName}.${icon}")
}

fun defaultComponentName(): ComponentName {
    return ComponentName(ctxApp, SplashActivity::class.java)
}

fun refreshLauncherIcon(iconChangedActivityAlias: String? = null) {
    // The names from all four sources are joined without removing duplicates, so a name that
    // appears in two lists is disabled twice.
    val totalIcons = AndroidLaunchIconUpdateDomainSettingService.ICON_CHANGED_DOMAIN_SETTINGS +
        DEFAULT_LAUNCHER_ICONS_DEFINITION_LOCAL +
        DEFAULT_LAUNCHER_ICONS_DEFINITION_REMOTE +
        listOf("ic_launcher_free0")

    /**
     * 确定 activity-alias 改变的 iconChangedActivityAlias 是否在动态修改范围内, 若不在范围内
     * 设置为 default
     */
    if (iconChangedActivityAlias.isNullOrEmpty() || "icon_logo" == iconChangedActivityAlias || iconChangedActivityAlias !in totalIcons || iconChangedActivityAlias.toMipmapResOrNull(ctxApp) == null) {
        // An empty, "icon_logo", unknown or unresolvable name disables every known alias and falls back to
        // SplashActivity's own launcher entry.
        totalIcons.map { iconChangedComponentName(it) }.forEach {
            it.checkAndDisableComponent()
        }

        // After every alias is disabled, the SplashActivity component is enabled so the app keeps
        // a launcher entry.
        defaultComponentName().checkAndEnableComponent()
        return
    }

    /**
     * activity-alias 改变的 iconChangedActivityAlias 仅 enable, 其他全部 disable 掉
     * */
    totalIcons.filter {
        it != iconChangedActivityAlias
    }.map {
        iconChangedComponentName(it)
    }.toMutableList().apply {
        // The default SplashActivity component joins the disable list so that it does not appear
        // alongside the chosen alias.
        add(defaultComponentName())
    }.forEach {
        it.checkAndDisableComponent()
    }

    // The guard above returned for any null, unknown or unresolvable name, so here the name is in
    // totalIcons and has a mipmap.
    iconChangedComponentName(iconChangedActivityAlias).checkAndEnableComponent()
}
