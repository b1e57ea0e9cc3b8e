/*
 * Fills the shared media layout for an organization invite. The org avatar id sets the icon,
 * EmployeeManager writes the sender's name into the title, and the content line names the
 * organization.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.content.commonMedia

import android.content.Context
import android.text.TextUtils

import com.selnotro.atwork.R.string
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.manager.EmployeeManager
import com.selnotro.atwork.utils.AvatarHelper

class MultipartMessageDetailOrgInviteContentView(context: Context) :
	MultipartMessageDetailCommonMediaContentView<ShareChatMessage>(context) {

	override fun refreshUI(message: ShareChatMessage) {

		AvatarHelper.setUserAvatarByAvaId(message.content.mOrgAvatar, binding.ivIconFlag, false, false)
		// 组织名不为空时才显示
		if (!TextUtils.isEmpty(message.content.mOrgName)) {
			binding.tvContent.text = message.content.mOrgName
		}
		EmployeeManager.getInstance().setEmployeeNameForShareMsg(message, binding.tvTitle)
		// When the name is non-empty, the invite_you text with the org name replaces the plain
		// name set above. When it is empty, tvContent is not touched and keeps whatever text it
		// already held.
		if (!TextUtils.isEmpty(message.content.mOrgName)) {
			binding.tvContent.text = context.getString(string.invite_you, message.content.mOrgName)
		}
	}
}
