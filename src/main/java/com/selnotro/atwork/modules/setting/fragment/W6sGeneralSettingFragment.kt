/*
 * Builds the general settings screen: a column of three entries, each opening its own settings
 * activity through the intent that activity provides. The screen keeps no state of its own. Each
 * entry only navigates, using the context of the inflater that built the view. Titles are fixed
 * strings, so nothing here needs refreshing when the user comes back.
 */
package com.selnotro.atwork.modules.setting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selnotro.atwork.modules.setting.activity.BatchInformationNumberSettingActivity
import com.selnotro.atwork.modules.setting.activity.DiscussionShieldHelperSettingActivity
import com.selnotro.atwork.modules.setting.activity.WebviewFloatActionSettingActivity
import com.selnotro.atwork.modules.setting.component.SettingRows
import com.selnotro.atwork.support.BackHandledFragment

/** General settings: web page float action, discussion shield helper, service number notices. */
class W6sGeneralSettingFragment : BackHandledFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = SettingRows.column(context, "通用")
        SettingRows.entry(root, TAG_WEBVIEW_FLOAT_ACTION, "网页悬浮按钮") {
            startActivity(WebviewFloatActionSettingActivity.getIntent(context))
        }
        SettingRows.entry(root, TAG_DISCUSSION_SHIELD_HELPER, "群组屏蔽助手") {
            startActivity(DiscussionShieldHelperSettingActivity.getIntent(context))
        }
        SettingRows.entry(root, TAG_INFORMATION_NUMBERS, "服务号消息通知") {
            startActivity(BatchInformationNumberSettingActivity.getIntent(context))
        }
        return root
    }

    /**
     * Tags passed to SettingRows with each entry; each value is distinct.
     */
    companion object {
        const val TAG_WEBVIEW_FLOAT_ACTION = "setting_webview_float_action"
        const val TAG_DISCUSSION_SHIELD_HELPER = "setting_discussion_shield_helper"
        const val TAG_INFORMATION_NUMBERS = "setting_information_numbers"
    }
}
