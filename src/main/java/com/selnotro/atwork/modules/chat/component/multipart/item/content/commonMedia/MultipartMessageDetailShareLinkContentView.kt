/*
 * Fills the shared media layout for a shared link. ImageCacheHelper loads the cover image, falling
 * back to the default link icon, and the title and URL fill the two text lines.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.content.commonMedia

import android.content.Context
import android.text.TextUtils

import com.velbevan.workplus.resources.skin.R.mipmap
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.chat.util.ArticleItemHelper
import com.selnotro.atwork.utils.ImageCacheHelper

class MultipartMessageDetailShareLinkContentView(context: Context) :
	MultipartMessageDetailCommonMediaContentView<ShareChatMessage>(context) {

	override fun refreshUI(message: ShareChatMessage) {
		ImageCacheHelper.displayImage(
			ArticleItemHelper.getCoverUrl(message.content),
			binding.ivIconFlag,
			ImageCacheHelper.getRectOptions(mipmap.w6s_skin_img_icon_share_url_default)
		)

		// With a title, the title goes on top and the URL below. If the title is null or empty,
		// the URL moves to the title line and the content line is blanked.
		if (!TextUtils.isEmpty(message.content.title)) {
			binding.tvTitle.text = message.content.title
			binding.tvContent.text = message.content.url

		} else {
			binding.tvTitle.text = message.content.url
			binding.tvContent.text = ""
		}
	}
}
