/*
 * Builds the top settings list in code as one column of eleven entries, in the order they appear
 * on screen. Seven entries start an activity from the intent it exposes. The message diagnosis and
 * face login entries use their activity's own start helper with the host activity. The web text
 * size entry shows a dialog fragment in this fragment's child manager, and logout hands the host
 * activity to LoginHelper. All titles are read while the view is being created.
 */
package com.selnotro.atwork.modules.setting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.aboutatwork.activity.AboutAtWorkActivity
import com.selnotro.atwork.modules.androidLauncherIcon.ui.activity.AppIconSettingActivity
import com.selnotro.atwork.modules.biometricAuthentication.activity.FaceBioSettingActivity
import com.selnotro.atwork.modules.chat.activity.SyncMessagesSettingActivity
import com.selnotro.atwork.modules.login.util.LoginHelper
import com.selnotro.atwork.modules.setting.activity.DarkModeSettingActivity
import com.selnotro.atwork.modules.setting.activity.MessageNoticeDiagnosisActivity
import com.selnotro.atwork.modules.setting.activity.SystemDiagnosticsActivity
import com.selnotro.atwork.modules.setting.activity.W6sAccountAndSecureSettingActivity
import com.selnotro.atwork.modules.setting.activity.W6sGeneralSettingActivity
import com.selnotro.atwork.modules.setting.component.SettingRows
import com.selnotro.atwork.modules.setting.manager.getDarkModeShowLabel
import com.selnotro.atwork.support.BackHandledFragment

/**
 * The settings entry of the "me" tab: account and security, general, dark mode, diagnosis, message
 * sync days, face login, web text size, launcher icon, about (with the update check), logout.
 */
class W6sTopSettingFragment : BackHandledFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = SettingRows.column(context, "设置")
        SettingRows.entry(root, TAG_ACCOUNT_SECURE, "账号与安全") {
            startActivity(W6sAccountAndSecureSettingActivity.getIntent(context))
        }
        SettingRows.entry(root, TAG_GENERAL, "通用") {
            startActivity(W6sGeneralSettingActivity.getIntent(context))
        }
        // The title is the dark mode string, two spaces, then the label of the current mode. It is
        // set only in onCreateView, so after a change in DarkModeSettingActivity the old label
        // stays until this view is created again.
        SettingRows.entry(root, TAG_DARK_MODE, getString(R.string.dark_mode) + "  " + getDarkModeShowLabel()) {
            startActivity(DarkModeSettingActivity.getIntent(context))
        }
        SettingRows.entry(root, TAG_DIAGNOSIS, "消息通知诊断") {
            // Uses the activity's static starter with the host activity rather than an intent and
            // startActivity, unlike the network diagnosis entry below.
            MessageNoticeDiagnosisActivity.startMessageNoticeDiagnosisActivity(mActivity)
        }
        SettingRows.entry(root, TAG_NETWORK_DIAGNOSIS, "网络诊断") {
            startActivity(SystemDiagnosticsActivity.getIntent(context))
        }
        SettingRows.entry(root, TAG_SYNC_MESSAGES, getString(R.string.setting_sync_messages)) {
            startActivity(SyncMessagesSettingActivity.getIntent(context))
        }
        SettingRows.entry(root, TAG_FACE_BIO, getString(R.string.setting_face_bio)) {
            FaceBioSettingActivity.startFaceBioSettingActivity(mActivity)
        }
        SettingRows.entry(root, TAG_WEB_TEXT_SIZE, getString(R.string.setting_web_text_size)) {
            // A new dialog instance is shown on each tap, tagged TAG_WEB_TEXT_SIZE in
            // childFragmentManager, so it belongs to this fragment rather than to the host
            // activity.
            WebviewTextSizeSettingDialogFragment().show(childFragmentManager, TAG_WEB_TEXT_SIZE)
        }
        SettingRows.entry(root, TAG_APP_ICON, getString(R.string.app_icons)) {
            startActivity(AppIconSettingActivity.getIntent(context))
        }
        SettingRows.entry(root, TAG_ABOUT, getString(R.string.setting_about)) {
            startActivity(AboutAtWorkActivity.getIntent(context))
        }
        SettingRows.entry(root, TAG_LOGOUT, "退出登录") {
            // Logout starts immediately on tap; this screen adds no confirmation step before it.
            LoginHelper.logout(mActivity)
        }
        return root
    }

    /**
     * Tags for each row; TAG_WEB_TEXT_SIZE doubles as the dialog's fragment tag. All values are
     * distinct.
     */
    companion object {
        const val TAG_ACCOUNT_SECURE = "setting_account_secure"
        const val TAG_GENERAL = "setting_general"
        const val TAG_DARK_MODE = "setting_dark_mode"
        const val TAG_DIAGNOSIS = "setting_diagnosis"
        const val TAG_NETWORK_DIAGNOSIS = "setting_network_diagnosis"
        const val TAG_LOGOUT = "setting_logout"
        const val TAG_SYNC_MESSAGES = "setting_sync_messages"
        const val TAG_FACE_BIO = "setting_face_bio"
        const val TAG_WEB_TEXT_SIZE = "setting_web_text_size"
        const val TAG_APP_ICON = "setting_app_icon"
        const val TAG_ABOUT = "setting_about"
    }
}
