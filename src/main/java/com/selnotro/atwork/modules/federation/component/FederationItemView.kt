/*
 * A ConstraintLayout row for one federation that inflates its binding when the property is
 * initialized and fills the icon and name views in refreshItemUI.
 */
package com.selnotro.atwork.modules.federation.component

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ItemViewFederationBinding
import com.selnotro.atwork.infrastructure.model.federation.Federation

class FederationItemView : ConstraintLayout {

    private val binding: ItemViewFederationBinding = inflate(ItemViewFederationBinding::inflate)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    fun refreshItemUI(federation: Federation) {
        // Sets the logo resource first, then its size, then the name text on the bound views.
        binding.ivFederationIcon.setIcon(R.mipmap.icon_logo)
        binding.ivFederationIcon.setIconSize(48, 48)
        binding.tvFederationName.text = "workplus"
    }
}
