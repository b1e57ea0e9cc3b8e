/*
 * Builds one row of a friend-application list. The view binding is inflated when the view is
 * constructed. setItemData fills in the applicant's name, intro text and avatar, then styles the
 * status control. A status of applying (case-insensitive) shows an accept button that passes the
 * addresser to the listener's onAgree. Any other status shows a static agreed label.
 */
package com.selnotro.atwork.modules.friend.component

import android.content.Context
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.users.responseJson.QueryFriendApplicationsApplying
import com.selnotro.atwork.databinding.ItemFriendsApprovalBinding
import com.selnotro.atwork.modules.friend.inter.OnApprovalFriendListener
import com.selnotro.atwork.utils.ImageCacheHelper

class FriendsApprovalItemView : RelativeLayout {

    constructor(context: Context) : super(context)


    /**
     * Created during construction, so the binding's child views exist as soon as the constructor
     * returns.
     */
    val binding = inflate(ItemFriendsApprovalBinding::inflate)


    fun setItemData(data: QueryFriendApplicationsApplying, listener: OnApprovalFriendListener) {
        binding.tvUserName.text = data.addresser.name
        binding.tvIntro.text = data.intro
        // The avatar is resolved from the addresser's media id and uses the account-avatar display
        // options.
        ImageCacheHelper.displayImageByMediaId(data.addresser.avatar, binding.ivUserAvatar, ImageCacheHelper.getMyAccountAvatarOptions())
        binding.tvStatus.run {
            // The constant is the receiver, so a null status returns false and falls through to
            // the agreed styling.
            if("applying".equals(data.status, true)) {
                text = context.getString(R.string.right_btn_content)
                setTextColor(ContextCompat.getColor(context, com.velbevan.workplus.resources.R.color.white))
                setBackgroundColor(ContextCompat.getColor(context, com.velbevan.workplus.resources.skin.R.color.skin_secondary))
                setOnClickListener {
                    listener.onAgree(data.addresser)
                }
            } else {
                // Non-applying rows get muted text on white with no new click action attached
                // here.
                text = context.getString(R.string.agreed)
                setTextColor(ContextCompat.getColor(context, com.velbevan.workplus.resources.skin.R.color.skin_secondary_text))
                setBackgroundColor(ContextCompat.getColor(context, com.velbevan.workplus.resources.R.color.white))
            }
        }
    }
}
