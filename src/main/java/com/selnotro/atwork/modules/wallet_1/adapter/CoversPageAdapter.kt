/*
 * Feeds a ViewPager with one page per red envelope cover. instantiateItem inflates a fresh page
 * for each position and fills it from the cover list, plus the logged-in user's display name and
 * avatar. setData replaces the list and the count together, then notifies the pager. Because
 * getItemPosition always answers POSITION_NONE, each notify destroys and rebuilds every live page.
 * The page view itself is the item object, so isViewFromObject is an equality check and
 * destroyItem only detaches it.
 */
package com.selnotro.atwork.modules.wallet_1.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.wallet_1.responseJson.TransactionCoversCover
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.utils.ImageCacheHelper

class CoversPageAdapter : PagerAdapter() {
    /**
     * Page count reported to the pager; setData keeps it equal to mData.size, so getCount never
     * points past the list.
     */
    private var mItemCount = 0
    private var mData: List<TransactionCoversCover> = ArrayList()


    /**
     *
     *  刷新数据
     * */
    fun setData(data: List<TransactionCoversCover>?) {
        // A null list becomes an empty one with a count of zero, so the pager shows no pages.
        mData = data ?: ArrayList()
        mItemCount = data?.size ?: 0
        notifyDataSetChanged()
    }


    override fun getCount(): Int {
        return mItemCount
    }

    override fun getItemPosition(obj: Any): Int {
        // Without this, pages already built would keep showing the previous cover after setData.
        return PagerAdapter.POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The page is bound before container.addView attaches it. The same view is returned as the
        // key that destroyItem and isViewFromObject later receive.
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_red_envelope_cover_for_vp_layout, null)
        bindViewData(view, position)
        container.addView(view)
        return view
    }

    /**
     * 绑定信息到view
     * */

    private fun bindViewData(view: View, position: Int) {
        val context = view.context
        val coverImage = view.findViewById<ImageView?>(R.id.iv_red_envelope_cover)
        val coverName = view.findViewById<TextView?>(R.id.tv_red_envelope_cover_name)
        val userImage = view.findViewById<ImageView?>(R.id.iv_red_envelope_user_head)
        val userName = view.findViewById<TextView?>(R.id.tv_red_envelope_user_name)
        // position comes from the pager and stays below mItemCount, which matches mData.size after
        // setData.
        val coverInfo = mData[position]
        //  红包封面
        coverInfo.cover?.let {
            if (coverImage != null) {
                ImageCacheHelper.displayImageByMediaId(it, coverImage, ImageCacheHelper.getDefaultImageOptions(dontResetOldSrc = false, needRoundedCorner = true, circle = true))
            }
        } ?: coverImage?.setImageResource(R.mipmap.red_envelope_cover)

        //  红包封面名称
        coverInfo.name?.let {
            coverName?.text = it
        }

        //  红包赠送人名称
        LoginUserInfo.getInstance().getLoginUserBasic(context).showName?.let {
            val showName = String.format(context.getString(R.string.red_envelope_with_sender), it)
            userName?.text = showName
        }

        // 红包赠送人头像
        LoginUserInfo.getInstance().getLoginUserAvatar(context)?.let {
            // The avatar also comes from the logged-in user and is drawn with the account avatar
            // options.
            if (userImage != null) {
                ImageCacheHelper.displayImageByMediaId(it, userImage, ImageCacheHelper.getMyAccountAvatarOptions())
            }
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // obj is the view returned by instantiateItem, so the cast holds for pages this adapter
        // created.
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
