/*
 * Builds a screen with one switch for the web page float action button. The switch starts from the
 * flag stored for the current user, which reads as on when it has never been set. Each toggle the
 * switch reports is written back immediately through W6sSettingPreferences.
 */
package com.selnotro.atwork.modules.setting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selnotro.atwork.modules.setting.component.SettingRows
import com.selnotro.atwork.modules.setting.manager.W6sSettingPreferences
import com.selnotro.atwork.support.BackHandledFragment

/** Turns the float action button of web pages on or off. */
class WebviewFloatActionSettingFragment : BackHandledFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = SettingRows.column(context, "网页悬浮按钮")
        SettingRows.switch(root, TAG_SWITCH, "显示网页悬浮按钮", W6sSettingPreferences.isWebviewFloatActionEnabled(context)) {
            W6sSettingPreferences.setWebviewFloatActionEnabled(context, it)
        }
        return root
    }

    companion object {
        const val TAG_SWITCH = "webview_float_action_switch"
    }
}
