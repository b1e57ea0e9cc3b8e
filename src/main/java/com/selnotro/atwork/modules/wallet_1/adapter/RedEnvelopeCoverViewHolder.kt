/*
 * Binds one red envelope cover row in a recycled list. Views are looked up once, when the holder
 * is constructed. bindHolder refills them on each reuse from the cover's image id and name, plus
 * the logged-in user's name and avatar. Every lookup is nullable, so a layout lacking one of these
 * ids simply skips that part.
 */
package com.selnotro.atwork.modules.wallet_1.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.wallet_1.responseJson.TransactionCoversCover
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.utils.ImageCacheHelper

class RedEnvelopeCoverViewHolder(itemView: View) : BaseViewHolder(itemView) {
    /**
     * Row context, used for string resources and the LoginUserInfo lookups.
     */
    private val context = itemView.context

    private val coverImage = itemView.findViewById<ImageView?>(R.id.iv_red_envelope_cover)
    private val coverName = itemView.findViewById<TextView?>(R.id.tv_red_envelope_cover_name)
    private val userImage = itemView.findViewById<ImageView?>(R.id.iv_red_envelope_user_head)
    private val userName = itemView.findViewById<TextView?>(R.id.tv_red_envelope_user_name)

    @SuppressLint("SetTextI18n")
    fun bindHolder(coverInfo: TransactionCoversCover) {
        // 红包封面
        coverInfo.cover?.let {
            // This runs only for a non-null cover. A null cover falls through to the bundled
            // default image, so a reused holder never keeps the previous row's picture.
            coverImage?.let { itImage ->
                ImageCacheHelper.displayImageByMediaId(it, itImage, ImageCacheHelper.getDefaultImageOptions(dontResetOldSrc = false, needRoundedCorner = true, circle = true))
            }
        } ?: coverImage?.setImageResource(R.mipmap.red_envelope_cover)

        // 红包封面名称
        coverInfo.name?.let {
            // Holders are reused, so a null name clears whatever text is already there.
            coverName?.text = it
        } ?: coverName?.setText("")

        // 红包赠送人名称
        val showName = LoginUserInfo.getInstance().getLoginUserBasic(context).showName
        // The sender text comes from the red_envelope_with_sender template, with showName as its
        // argument; nothing is written when showName is null.
        showName?.let {
            val displayName = String.format(context.getString(R.string.red_envelope_with_sender), it)
            userName?.text = displayName
        }

        // 红包赠送人头像
        LoginUserInfo.getInstance().getLoginUserAvatar(context)?.apply {
            userImage?.let { itImage ->
                ImageCacheHelper.displayImageByMediaId(this, itImage, ImageCacheHelper.getMyAccountAvatarOptions())
            }
        }
    }


    companion object {
        /**
         *
         * 创建 holder
         * */
        fun createHolder(parent: ViewGroup): RedEnvelopeCoverViewHolder {
            // The view is inflated with attachToRoot false, so it takes layout params from parent
            // while the RecyclerView attaches it itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_red_envelope_cover_for_recyclerview_layout, parent, false)
            return RedEnvelopeCoverViewHolder(view)
        }
    }
}
