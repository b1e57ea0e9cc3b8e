/*
 * A single recently used app cell that shows one bundle's icon and localized title.
 */
package com.selnotro.atwork.modules.app.component

import android.content.Context
import android.widget.LinearLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemAppRecentUseBinding
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.utils.AppIconHelper

class AppRecentUsedItem(context: Context): LinearLayout(context) {

    private val binding = inflate(ItemAppRecentUseBinding::inflate)

    /**
     * Each call overwrites both the icon and the title, so the cell can be rebound to another
     * bundle.
     */
    fun setRecentBundle(bundles: AppBundles) {
        AppIconHelper.setAppIcon(this.context, bundles, binding.imgBody, false)
        this.binding.excText.text = bundles.getTitleI18n(this.context)
    }

}
