/*
 * Fills a channel share card with a cover image, a title and a member-count line. A share without
 * an avatar gets the default channel icon; otherwise the image is loaded by media id through
 * ImageCacheHelper with disk and memory caching. coverAvatar keeps the last avatar id bound, so
 * the placeholder is shown while loading only when the id changes, which stops a card that is
 * redrawn with the same image from flashing the placeholder.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import android.view.View
import android.widget.ImageView
import com.velbevan.workplus.resources.skin.R as SkinR
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.channel.ChannelUtil
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.chat.component.chat.definition.IChannelCardChatView
import com.selnotro.atwork.utils.ImageCacheHelper
import com.nostra13.universalimageloader.core.DisplayImageOptions

class ChannelCardChatViewRefreshUIPresenter(private val channelCardChatView: IChannelCardChatView) : IChatViewRefreshUIPresenter<ShareChatMessage>(channelCardChatView) {

    private var coverAvatar: String? = null

    override fun refreshItemView(chatPostMessage: ShareChatMessage) {

        if (chatPostMessage.mChannelShareItem.avatar.isNullOrEmpty()) {
            channelCardChatView.coverView().setImageResource(R.mipmap.icon_channel_default)
        } else {
            setCardAvatarByAvaId(channelCardChatView.coverView(), chatPostMessage.mChannelShareItem.avatar ?: "")
        }

        // An empty name leaves whatever text the title view already had.
        if (!StringUtils.isEmpty(chatPostMessage.mChannelShareItem.name)) {
            channelCardChatView.titleView().text = chatPostMessage.mChannelShareItem.name
        }
        channelCardChatView.secondTitleView().visibility = View.VISIBLE
        // attributes must be present on the share item, since the !! throws when it is null.
        channelCardChatView.secondTitleView().text = "${chatPostMessage.mChannelShareItem.attributes!!.memberSize}人已加入了该${ChannelUtil.getChannelName()}"

    }

    private fun setCardAvatarByAvaId(avatarView: ImageView, avatar: String) {
        // Computed before coverAvatar is overwritten, so it compares against the previously bound
        // id.
        val needReset = isViewNeedReset(avatar)
        coverAvatar = avatar
        if (StringUtils.isEmpty(avatar)) {
            ImageCacheHelper.setImageResource(avatarView, SkinR.mipmap.w6s_skin_img_icon_user_default)
            return
        }
        // -1 means no loading image, so redrawing the same id keeps the current picture visible
        // while it loads.
        val loadingRes = if (needReset) SkinR.mipmap.w6s_skin_img_icon_user_default else -1
        ImageCacheHelper.displayImageByMediaId(avatar, avatarView, getRectOptions(SkinR.mipmap.w6s_skin_img_icon_user_default, loadingRes))
    }
    private fun isViewNeedReset(avatar: String): Boolean {
        return null == coverAvatar || coverAvatar != avatar
    }

    // 获取位图的显示选项
    private fun getRectOptions(resId: Int, loadingRes: Int): DisplayImageOptions {
        val options: DisplayImageOptions
        val optionsBuilder = DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)

        // Passing null clears any loading image instead of setting a resource.
        if (-1 == loadingRes) {
            optionsBuilder.showImageOnLoading(null)
        } else {
            optionsBuilder.showImageOnLoading(loadingRes)
        }

        // A resId of -1 would skip both the empty-uri and the failure image.
        if (-1 != resId) {
            optionsBuilder.showImageForEmptyUri(resId)
            optionsBuilder.showImageOnFail(resId)
        }

        options = optionsBuilder.build()

        return options
    }



}
