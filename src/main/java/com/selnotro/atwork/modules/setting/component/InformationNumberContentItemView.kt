/*
 * Row view for one information-number app in the notification settings list: showView fills the
 * inflated binding with the app's localized title, a read-mode subtitle, its icon and the state of
 * the notify switch.
 */
package com.selnotro.atwork.modules.setting.component

import android.content.Context
import android.widget.RelativeLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ItemInformationNumberNotifyStatusBinding
import com.selnotro.atwork.modules.setting.InformationNotifyStatus
import com.selnotro.atwork.modules.setting.InformationNumberApp
import com.selnotro.atwork.utils.AppIconHelper
import com.w6s.ctxApp

class InformationNumberContentItemView: RelativeLayout {

    private val binding = inflate(ItemInformationNumberNotifyStatusBinding::inflate)

    constructor(context: Context): super(context)

    fun showView(item: InformationNumberApp){
        binding.tvTitle.text = item.app?.getTitleI18n(context)
        // A null app and an mPushCollapsed of false both fall through to the must-read text.
        if (item.app?.mPushCollapsed == true) {
            binding.tvSecondTitle.text = resources.getString(R.string.information_number_message_select_read)
        } else{
            binding.tvSecondTitle.text = resources.getString(R.string.information_number_message_must_read)
        }
        AppIconHelper.setAppIcon(ctxApp, item.app, binding.ivCover, false)
        // The switch is on only for START; any other status shows it off.
        binding.noticeSwitchBtn.isChecked = item.notifyStatus == InformationNotifyStatus.START
    }
}
