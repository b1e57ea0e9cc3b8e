/*
 * Header row for a group of information-number apps; showTitleView picks the header text, the
 * one-key button label and the button's colour from the item's oneClickType.
 */
package com.selnotro.atwork.modules.setting.component

import android.content.Context
import android.widget.RelativeLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ItemInformationNumberNotifyTitleBinding
import com.selnotro.atwork.modules.setting.InformationNumberApp
import com.selnotro.atwork.modules.setting.InformationOneKeyType

class InformationNumberTitleItemView: RelativeLayout {
    private val binding = inflate(ItemInformationNumberNotifyTitleBinding::inflate)

    constructor(context: Context): super(context)

    fun showTitleView(item: InformationNumberApp){
        // Any other type leaves the views untouched, so a reused view keeps whatever text and
        // colour it had before.
        when(item.oneClickType){
            // Header for the group whose notifications are closed, offering a one-key start in the
            // secondary skin colour.
            InformationOneKeyType.ONE_CLICK_START_NOTIFY -> {
                binding. tvTitle.text = resources.getString(R.string.information_number_message_closed_title)
                binding. tvOneKeyFunc.text = resources.getString(R.string.information_number_message_one_key_start)
                binding. tvOneKeyFunc.setTextColor(resources.getColor(com.velbevan.workplus.resources.skin.R.color.skin_secondary))
            }
            // Header for the group whose notifications are started, offering a one-key close
            // coloured with skin_color_ee5964.
            InformationOneKeyType.ONE_CLICK_CLOSE_NOTIFY -> {
                binding. tvTitle.text = resources.getString(R.string.information_number_message_started_title)
                binding. tvOneKeyFunc.text = resources.getString(R.string.information_number_message_one_key_close)
                binding. tvOneKeyFunc.setTextColor(resources.getColor(com.velbevan.workplus.ui.component.R.color.skin_color_ee5964))
            }
            else -> Unit
        }
    }
}
