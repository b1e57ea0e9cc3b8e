/*
 * Shows one radio button for each entry of SYNC_DAYS_OPTIONS and stores the checked one in the
 * login user's personal preferences. The companion's getSyncDays and setSyncDays are the reader
 * and writer of the key here. Both go through spName, so each login user has a separate value.
 * setSyncDays rejects any value that is not one of the options.
 */
package com.selnotro.atwork.modules.chat.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.ShareInfoNames
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils
import com.selnotro.atwork.support.BackHandledFragment

/**
 * How many days of past messages the login user's chats sync: one choice of [SYNC_DAYS_OPTIONS],
 * kept in the user's own preferences; checking an option saves it at once.
 */
class SyncMessagesSettingFragment : BackHandledFragment(R.layout.fragment_sync_messages_setting) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.sync_messages_setting_title)
        view.findViewById<View>(R.id.title_bar_common_back).setOnClickListener { finish() }
        view.findViewById<TextView>(R.id.tv_sync_tip).setText(R.string.sync_messages_setting_tip)

        val group = view.findViewById<RadioGroup>(R.id.rg_sync_days)
        // When the stored value matches no option, every button stays unchecked.
        val current = getSyncDays(requireContext())
        SYNC_DAYS_OPTIONS.forEach { days ->
            group.addView(RadioButton(requireContext()).apply {
                // The generated id lets the checked-change listener find the button, and the tag
                // carries its day count.
                id = View.generateViewId()
                tag = days
                text = getString(R.string.sync_messages_setting_days, days)
                // Buttons are checked before the listener below is attached, so filling the group
                // does not write the preference.
                isChecked = days == current
            })
        }
        group.setOnCheckedChangeListener { g, checkedId ->
            val days = g.findViewById<View>(checkedId)?.tag as? Int ?: return@setOnCheckedChangeListener
            setSyncDays(requireContext(), days)
        }
    }

    companion object {
        @JvmField
        val SYNC_DAYS_OPTIONS = listOf(3, 7, 30, 90)

        /**
         * 7 is one of the options, so a user with no stored value sees that button checked.
         */
        const val DEFAULT_SYNC_DAYS = 7

        private const val KEY_SYNC_DAYS = "sync_messages_days"

        /**
         * The preference file is named from the login user id, so after switching users the
         * setting is read from a different file.
         */
        private fun spName(context: Context) = ShareInfoNames.personalSpName(LoginUserInfo.getInstance().getLoginUserId(context))

        /** The days the login user chose, or [DEFAULT_SYNC_DAYS]. */
        @JvmStatic
        fun getSyncDays(context: Context): Int =
            PreferencesUtils.getInt(context, spName(context), KEY_SYNC_DAYS, DEFAULT_SYNC_DAYS)

        /** Keeps days when it is one of the options; false (nothing kept) otherwise. */
        @JvmStatic
        fun setSyncDays(context: Context, days: Int): Boolean {
            // For example, 14 returns false and leaves the stored value unchanged.
            if (days !in SYNC_DAYS_OPTIONS) return false
            PreferencesUtils.putInt(context, spName(context), KEY_SYNC_DAYS, days)
            return true
        }
    }
}
