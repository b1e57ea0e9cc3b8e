/*
 * Item view for the app selection list that shows a bundle's icon and localized title, and marks
 * it selected when its bundle id equals the given id.
 */
package com.selnotro.atwork.modules.appstore.ui.component

import android.content.Context
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemViewDiscussionFeatureEntryInSelectAppBinding
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.utils.AppIconHelper

class SelectAppItemView(val ctx: Context): RelativeLayout(ctx) {

    val binding = inflate(ItemViewDiscussionFeatureEntryInSelectAppBinding::inflate)

    fun refreshItem(appBundles: AppBundles?, selectId : String?) {
        AppIconHelper.setAppIcon(ctx, appBundles, binding.ivIcon, false)
        binding.tvName.text = appBundles?.getTitleI18n(context)
        // When both appBundles and selectId are null, the comparison is true and the marker shows.
        binding.ivSelect.isVisible = appBundles?.mBundleId == selectId
    }
}
