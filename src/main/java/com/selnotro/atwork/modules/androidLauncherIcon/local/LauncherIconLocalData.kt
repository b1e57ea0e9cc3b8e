/*
 * Stores two values for the logged-in user: the launcher icon in use now and the list of icon
 * settings received remotely. The preference store is named through getPersonalSpName from the
 * current login user id, which is looked up again on every call. Each value has its own key, and
 * it is read back with the same key and class used to write it.
 */
package com.selnotro.atwork.modules.androidLauncherIcon.local

import android.content.Context

import com.selnotro.atwork.infrastructure.model.launcherIcon.LauncherAppUpdateIcon
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils

/**
 * 简易描述：启动图标当前所使用的动态图标
 */

object LauncherIconLocalData : PersonalShareInfo() {



    fun setLauncherAppIconCurrent(context: Context, launcherAppUpdateIcon: LauncherAppUpdateIcon?) {
        // A null icon is passed to putObject as it is.
        PreferencesUtils.putObject(context, getPersonalSpName(LoginUserInfo.getInstance().getLoginUserId(context)), "LAUNCHER_APP_ICON_CURRENT", launcherAppUpdateIcon)
    }

    fun getLauncherAppIconCurrent(context: Context): LauncherAppUpdateIcon? {
        return PreferencesUtils.getObject(context, getPersonalSpName(LoginUserInfo.getInstance().getLoginUserId(context)), "LAUNCHER_APP_ICON_CURRENT", LauncherAppUpdateIcon::class.java)
    }




    /**
     * The key includes a version suffix, and the getter must use the identical string or the
     * stored list will not be found.
     */
    fun setAppIconRemoteSettings(context: Context, appList: List<LauncherAppUpdateIcon>?) {
        PreferencesUtils.putObjectList(context, getPersonalSpName(LoginUserInfo.getInstance().getLoginUserId(context)), "LAUNCHER_APP_ICON_REMOTE_SETTINGS_v0.1", appList)
    }

    fun getAppIconRemoteSettings(context: Context): List<LauncherAppUpdateIcon>? {
        // The result is nullable, so callers must handle a missing list.
        return PreferencesUtils.getObjectList(context, getPersonalSpName(LoginUserInfo.getInstance().getLoginUserId(context)), "LAUNCHER_APP_ICON_REMOTE_SETTINGS_v0.1", LauncherAppUpdateIcon::class.java)
    }

}
