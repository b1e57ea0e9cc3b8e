/*
 * Builds the shield helper's settings screen in code: one titled column that holds a single
 * switch. The switch starts from the flag stored for the current user, which W6sSettingPreferences
 * reads as off when it has never been set. Each change the switch reports is written straight back
 * through the matching setter, so there is no separate save step.
 */
package com.selnotro.atwork.modules.setting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selnotro.atwork.modules.setting.component.SettingRows
import com.selnotro.atwork.modules.setting.manager.W6sSettingPreferences
import com.selnotro.atwork.support.BackHandledFragment

/** Turns the discussion shield helper (muted discussions gathered in one entry) on or off. */
class DiscussionShieldHelperSettingFragment : BackHandledFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = SettingRows.column(context, "群组屏蔽助手")
        SettingRows.switch(root, TAG_SWITCH, "开启群组屏蔽助手", W6sSettingPreferences.isDiscussionShieldHelperEnabled(context)) {
            W6sSettingPreferences.setDiscussionShieldHelperEnabled(context, it)
        }
        return root
    }

    companion object {
        const val TAG_SWITCH = "discussion_shield_helper_switch"
    }
}
