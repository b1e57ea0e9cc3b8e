/*
 * Row view that fills a title and an icon from a ConversationTabBundleOrWidget, reading the app
 * bundle when isBundle is set and the widget otherwise. The binding is inflated once when the view
 * is built, so setContent can be called again to rebind the same view.
 */
package com.selnotro.atwork.modules.conversationTab.component

import android.content.Context
import android.widget.RelativeLayout

import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ItemConversationTabBundleOrWidgetBinding
import com.selnotro.atwork.modules.conversationTab.model.ConversationTabBundleOrWidget
import com.selnotro.atwork.utils.ImageCacheHelper

class ConversationTabAppBundleOrWidgetItemView : RelativeLayout {

    private val binding: ItemConversationTabBundleOrWidgetBinding = inflate(ItemConversationTabBundleOrWidgetBinding::inflate)

    constructor(context: Context) : super(context)

    fun setContent(item: ConversationTabBundleOrWidget) {
        if (item.isBundle) {
            // A null appBundle or widget passes null as the title text and as the media id.
            binding.tvTitle.text = item.appBundle?.getTitleI18n(context)
            ImageCacheHelper.displayImageByMediaId(item.appBundle?.mIcon, binding.ivHead, ImageCacheHelper.getAppImageOptions())
        } else {
            binding.tvTitle.text = item.widget?.i18nTitle
            ImageCacheHelper.displayImageByMediaId(item.widget?.icon, binding.ivHead, ImageCacheHelper.getAppImageOptions())
        }
    }
}
