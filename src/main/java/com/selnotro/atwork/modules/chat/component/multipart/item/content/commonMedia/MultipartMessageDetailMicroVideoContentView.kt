/*
 * Fills the shared media layout for a micro video with a fixed video title and a video file-type
 * icon. No field of the message is read.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.content.commonMedia

import android.content.Context

import com.velbevan.workplus.resources.skin.R.mipmap
import com.selnotro.atwork.R.string
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage

class MultipartMessageDetailMicroVideoContentView(context: Context) :
	MultipartMessageDetailCommonMediaContentView<MicroVideoChatMessage>(context) {

	override fun refreshUI(message: MicroVideoChatMessage) {
		binding.tvTitle.setText(string.video2)
		binding.ivIconFlag.setImageResource(mipmap.w6s_skin_img_icon_file_type_video)
		// Empty text leaves the content line blank.
		binding.tvContent.text = ""
	}
}
