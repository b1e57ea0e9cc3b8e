/*
 * Shows one PhoneNations entry as a single line of text, using a view-binding layout inflated into
 * this RelativeLayout when it is constructed.
 */
package com.selnotro.atwork.modules.biometricAuthentication.component

import android.content.Context
import android.widget.RelativeLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemPhoneNationBinding
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.PhoneNations

class PhoneNationItemView(context: Context) : RelativeLayout(context) {

    private val binding = inflate(ItemPhoneNationBinding::inflate)

    fun setData(item: PhoneNations?) {

        // A null item returns early and leaves the previously set text in place.
        item ?: return

        binding.tvContent.text = item.getShowName(context)
    }
}
