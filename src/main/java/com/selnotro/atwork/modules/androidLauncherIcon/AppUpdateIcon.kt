/*
 * Maps a LauncherAppUpdateIcon's iconCode to a mipmap resource id, which is 0 or null when no
 * mipmap of that name exists.
 */
package com.selnotro.atwork.modules.androidLauncherIcon

import android.content.Context

import com.selnotro.atwork.infrastructure.model.launcherIcon.LauncherAppUpdateIcon

fun LauncherAppUpdateIcon.resourceIcon(context: Context): Int {
    return this.iconCode.toMipmapRes(context)
}


fun LauncherAppUpdateIcon.resourceIconOrNull(context: Context): Int? {
    return this.iconCode.toMipmapResOrNull(context)
}
