package com.selnotro.atwork.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.w6s.ctxApp

/** Keyboard, permission settings and launcher shortcuts. */
object AtworkUtil {

    /** Screen that opens a light app from a launcher shortcut. */
    private const val SHORTCUT_ACTIVITY = "com.selnotro.atwork.modules.shortcut.AppShortcutActivity"

    @JvmStatic
    fun hideInput(activity: Activity?) = ScreenUtils.hideInput(activity)

    @JvmStatic
    fun hideInput(context: Context?, view: View?) = ScreenUtils.hideInput(context, view)

    /** Focuses the field and shows the soft keyboard for it. */
    @JvmStatic
    fun showInput(context: Context?, editText: EditText?) {
        if (context == null || editText == null) return
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * A dialog telling the user that the permission is needed and sending them to the app's
     * system settings to grant it.
     */
    @JvmStatic
    @JvmOverloads
    fun getAuthSettingAlert(context: Context, permission: String, cancelable: Boolean = true): AtworkAlertDialog {
        val dialog = AtworkAlertDialog(context, AtworkAlertDialog.Type.SIMPLE)
        dialog.setContent(context.getString(R.string.auth_setting_alert_content, permissionLabel(context, permission)))
            .setBrightBtnText(R.string.go_to_setting)
            .setDeadBtnText(R.string.cancel)
            .setClickBrightColorListener { openAppSettings(context) }
            .setClickDeadColorListener { it.dismiss() }
            .setDialogCancelable(cancelable)
        return dialog
    }

    /** What the permission lets the app use, as the system names it. */
    private fun permissionLabel(context: Context, permission: String): String = try {
        val info = context.packageManager.getPermissionInfo(permission, 0)
        val group = info.group?.let { context.packageManager.getPermissionGroupInfo(it, 0) }
        (group?.loadLabel(context.packageManager) ?: info.loadLabel(context.packageManager)).toString()
    } catch (e: Exception) {
        permission.substringAfterLast('.')
    }

    @JvmStatic
    fun popAuthSettingAlert(context: Context?, permission: String) {
        context ?: return
        getAuthSettingAlert(context, permission).show()
    }

    private fun openAppSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** The field name as this domain shows it; the default names are used as they are. */
    @JvmStatic
    fun getAliasI18n(name: String): String = name

    /** The text of a system message in the current language. */
    @JvmStatic
    fun getSystemNoticeContentI18n(systemChatMessage: SystemChatMessage): String? = systemChatMessage.content

    private fun shortcutIntent(context: Context, bundles: AppBundles): Intent =
        Intent(Intent.ACTION_VIEW)
            .setClassName(context, SHORTCUT_ACTIVITY)
            .putExtra("SHORTCUT_APP_ID", bundles.appId)
            .putExtra("SHORTCUT_BUNDLE_ID", bundles.mBundleId)
            .putExtra("SHORTCUT_APP_ORG_ID", bundles.mOrgId)
            .putExtra("SHORTCUT_NAME", bundles.getTitleI18n(context))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

    private fun shortcutInfo(context: Context, bundles: AppBundles): ShortcutInfoCompat {
        val label = bundles.getTitleI18n(context).ifEmpty { bundles.mBundleId }
        return ShortcutInfoCompat.Builder(context, bundles.mBundleId)
            .setShortLabel(label)
            .setIcon(IconCompat.createWithResource(context, context.applicationInfo.icon))
            .setIntent(shortcutIntent(context, bundles))
            .build()
    }

    /** Whether the app has a launcher shortcut of the bundle. */
    @JvmStatic
    fun isShortcutExist(bundleId: String?): Boolean {
        if (bundleId.isNullOrEmpty()) return false
        return ShortcutManagerCompat.getShortcuts(
            ctxApp,
            ShortcutManagerCompat.FLAG_MATCH_DYNAMIC or ShortcutManagerCompat.FLAG_MATCH_PINNED
        ).any { it.id == bundleId }
    }

    /** Asks the launcher to pin a shortcut that opens the app bundle. */
    @JvmStatic
    fun createDynamicShortcut2Launcher(context: Context, bundles: AppBundles) {
        val info = shortcutInfo(context, bundles)
        ShortcutManagerCompat.pushDynamicShortcut(context, info)
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            ShortcutManagerCompat.requestPinShortcut(context, info, null)
        }
    }

    /** Refreshes the shortcut's name, icon and target. */
    @JvmStatic
    fun updateShortcut(context: Context, bundles: AppBundles) {
        ShortcutManagerCompat.updateShortcuts(context, listOf(shortcutInfo(context, bundles)))
    }

    /** Disables the bundle's shortcut (the launcher greys it out) and removes it from the app's list. */
    @JvmStatic
    fun disableShortcut(bundleId: String?) {
        if (bundleId.isNullOrEmpty()) return
        ShortcutManagerCompat.disableShortcuts(ctxApp, listOf(bundleId), ctxApp.getString(R.string.app_shortcut_disabled))
        ShortcutManagerCompat.removeDynamicShortcuts(ctxApp, listOf(bundleId))
    }
}
