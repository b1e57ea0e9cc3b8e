/*
 * Shows a letter header row in the area code list. Its binding is created when the view is
 * constructed, and setContent writes only the Country's name into it.
 */
package com.selnotro.atwork.modules.mobileAreaCodeSelector.component

import android.content.Context
import android.widget.RelativeLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemMobileAreaCodeTitleBinding
import com.selnotro.atwork.modules.mobileAreaCodeSelector.data.Country

class MobileAreaCodeTitleItemView : RelativeLayout {

    private val binding: ItemMobileAreaCodeTitleBinding = inflate(ItemMobileAreaCodeTitleBinding::inflate)

    constructor(context: Context) : super(context)

    fun setContent(item: Country) {
        // Title rows use the name field as their header text. Their dialing code is never shown.
        binding.tvName.text = item.name
    }
}
