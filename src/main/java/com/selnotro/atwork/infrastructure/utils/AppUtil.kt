/*
 * Reads this app's name, package name and version from the PackageManager, and checks whether
 * other packages are installed. Every method that takes a Context falls back to com.w6s.ctxApp
 * when given null, so Java callers may pass none. Lookups that find nothing give 0, "" or false
 * instead of throwing.
 */
package com.selnotro.atwork.infrastructure.utils

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat

/** Facts about this app and other installed apps. */
object AppUtil {

    @JvmStatic
    fun getPackageName(context: Context?): String = (context ?: com.w6s.ctxApp).packageName

    @JvmStatic
    fun getAppName(context: Context?): String {
        val ctx = context ?: com.w6s.ctxApp
        return ctx.applicationInfo.loadLabel(ctx.packageManager).toString()
    }

    @JvmStatic
    fun getVersionCode(context: Context?): Int {
        val ctx = context ?: com.w6s.ctxApp
        return try {
            // toInt keeps only the low 32 bits of the long code, so a plain version code such as
            // 120 stays 120.
            PackageInfoCompat.getLongVersionCode(ctx.packageManager.getPackageInfo(ctx.packageName, 0)).toInt()
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
    }

    @JvmStatic
    fun getVersionName(context: Context?): String {
        val ctx = context ?: com.w6s.ctxApp
        return try {
            // Package info may hold a null versionName, and that also becomes "".
            ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /** Whether the app with this package name is installed. */
    @JvmStatic
    fun isInstall(context: Context?, packageName: String): Boolean {
        val ctx = context ?: com.w6s.ctxApp
        return try {
            // The returned info is not used; only whether the lookup throws NameNotFoundException
            // decides the answer.
            ctx.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** The calling thread's stack, one frame a line, for logs. */
    @JvmStatic
    fun getCurrentStackTrace(): String =
        Thread.currentThread().stackTrace.drop(3).joinToString("\n") { it.toString() }
}
