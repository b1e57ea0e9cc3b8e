package com.selnotro.atwork.modules.chat

import android.widget.ImageView
import com.selnotro.atwork.infrastructure.model.chatDetail.ChatDetailFeature
import com.selnotro.atwork.utils.ImageCacheHelper
import com.velbevan.workplus.resources.skin.R as SkinR

/** Shows a chat feature's icon (an address or a media id); without one, the default app icon. */
fun ImageView.refreshChatDetailFeatureIcon(feature: ChatDetailFeature) {
    val defaultIcon = SkinR.mipmap.w6s_skin_img_icon_app_default
    if (feature.icon.isNullOrEmpty()) {
        setImageResource(defaultIcon)
        return
    }
    ImageCacheHelper.displayImageByUrlOrMediaId(feature.icon, this, ImageCacheHelper.getRoundOptionsConsiderMultiBehavior(defaultIcon, -1))
}

@JvmName("refreshChatDetailFeatureIconOf")
fun refreshChatDetailFeatureIcon(imageView: ImageView, feature: ChatDetailFeature) = imageView.refreshChatDetailFeatureIcon(feature)
