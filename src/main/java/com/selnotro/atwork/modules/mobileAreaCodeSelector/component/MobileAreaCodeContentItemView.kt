/*
 * Shows one country row in the area code list. Its binding is created when the view is
 * constructed, and setContent writes the country name and dialing code into it.
 */
package com.selnotro.atwork.modules.mobileAreaCodeSelector.component

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemMobileAreaCodeContentBinding
import com.selnotro.atwork.modules.mobileAreaCodeSelector.data.Country

class MobileAreaCodeContentItemView : RelativeLayout {

    private val binding: ItemMobileAreaCodeContentBinding = inflate(ItemMobileAreaCodeContentBinding::inflate)

    constructor(context: Context) : super(context)

    fun setContent(item: Country) {
        binding.apply {

            tvName.text = item.name
            // Visibility is set on every bind, so the code shows whatever state the reused view
            // was in. A code of 44 reads "+44".
            tvCode.run {
                visibility = View.VISIBLE
                text = "+${item.code}"
            }
        }
    }
}
