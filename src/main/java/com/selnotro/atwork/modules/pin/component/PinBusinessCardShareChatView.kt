/*
 * Shows a pinned shared business card. setData copies the card's avatar, name, gender, job title
 * and signature from a ShareChatMessage into the views that findView inflates, and tags the source
 * strip as a personal card. The message is kept in a field so that the click listener, wired once
 * at construction, can open the shared user's personal info page. The avatar path is remembered
 * between setData calls so that reloading the same avatar does not flash the default placeholder.
 * findView must run before registerListener and setData, because both dereference views it fills
 * with !!.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceV2View
import com.selnotro.atwork.modules.contact.route.PersonalInfoRouter
import com.selnotro.atwork.utils.ImageCacheHelper
import com.nostra13.universalimageloader.core.DisplayImageOptions

class PinBusinessCardShareChatView : RelativeLayout {

    private var mContentView: RelativeLayout? = null

    private var mCoverView: ImageView? = null

    private var mTitleView: TextView? = null

    private var mSourceView: MessageSourceV2View? = null

    private var mIvGender: ImageView? = null

    private var mTvJobTitle: TextView? = null

    private var mTvSignature: TextView? = null

    private lateinit var mContext: Context

    /**
     * Avatar path from the last setData call. isViewNeedReset compares against it to decide
     * whether a loading placeholder is shown.
     */
    private var mCoverAvatar: String? = null

    private var message: ShareChatMessage? = null

    constructor(context: Context) : super(context) {
        mContext = context
        findView()
        registerListener()
    }

    /**
     * Only stores the context. Inflation and the click listener are set up by the one-argument
     * constructor.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }

    private fun findView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = inflater.inflate(
            R.layout.view_pin_share_message_businesscard_new,
            this
        )
        mContentView = v.findViewById<View>(R.id.content_view) as RelativeLayout?
        mContentView?.background = resources.getDrawable(R.drawable.skin_shape_surface_background1_normal)
        mCoverView =
            v.findViewById<View>(R.id.chat_left_share_cover_card) as ImageView?
        mTitleView =
            v.findViewById<View>(R.id.chat_left_share_name_card) as TextView?
        mIvGender =
            v.findViewById<View>(R.id.iv_gender) as ImageView?
        mTvJobTitle =
            v.findViewById<View>(R.id.tv_job_title) as TextView?
        mTvSignature =
            v.findViewById<View>(R.id.tv_signature) as TextView?
        mSourceView =
            v.findViewById<View>(R.id.message_srouce_from) as MessageSourceV2View?
    }

    private fun registerListener() {
        mContentView!!.setOnClickListener {
            // Without a shared user id there is no one to open, so the click is ignored.
            if (StringUtils.isEmpty(message?.content?.mShareUserId)) {
                return@setOnClickListener
            }
            // A locally stored user is preferred. Only when this lookup returns null is a minimal
            // User built from the card fields below.
            var user = UserManager.getInstance().queryLocalUser(message?.content?.mShareUserId)
            if (user == null) {
                // not cached locally: build a user from the shared card data
                user = User().apply {
                    mUserId = message?.content?.mShareUserId
                    mAvatar = message?.content?.mShareUserAvatar
                    mName = message?.content?.businessCardName
                    mDomainId = message?.content?.mShareDomainId
                }
            }
            PersonalInfoRouter.routePersonalInfoFromUser(mContext, user = user)
        }
    }

    fun setData(message: ShareChatMessage) {
        this.message = message
        // A missing avatar becomes an empty string, which setCardAvatarByAvaId treats as no avatar
        // and answers with the default user image.
        val avatarPath = message.content.mShareUserAvatar ?: ""
        setCardAvatarByAvaId(mCoverView!!, avatarPath)
        // An empty name leaves the title text as it was.
        if (!StringUtils.isEmpty(message.content.businessCardName)) {
            mTitleView?.text = message.content.businessCardName
        }
        // Only male or female, in any letter case, selects an icon. Any other non-empty value
        // clears it with resource 0, and an empty gender leaves the icon untouched.
        if (!StringUtils.isEmpty(message.content.mShareUserGender)) {
            var hasGender = false
            if ("male".equals(message.content.mShareUserGender, ignoreCase = true)) {
                mIvGender?.setImageResource(R.mipmap.icon_gender_male)
                hasGender = true
            }
            if ("female".equals(message.content.mShareUserGender, ignoreCase = true)) {
                mIvGender?.setImageResource(R.mipmap.icon_gender_female)
                hasGender = true
            }
            if (!hasGender) mIvGender?.setImageResource(0)
        }
        // Job title and signature are set to GONE when empty, so the layout takes back their
        // space.
        if (!StringUtils.isEmpty(message.content.mShareUserJobTitle)) {
            mTvJobTitle?.text = message.content.mShareUserJobTitle
            mTvJobTitle?.visibility = VISIBLE
        } else {
            mTvJobTitle?.visibility = GONE
        }
        if (!StringUtils.isEmpty(message.content.mShareUserSignature)) {
            mTvSignature?.text = message.content.mShareUserSignature
            mTvSignature?.visibility = VISIBLE
        } else {
            mTvSignature?.visibility = GONE
        }
        mSourceView?.refreshSourceFlag(R.string.personal_card, R.mipmap.icon_business_card_gray)
    }

    private fun setCardAvatarByAvaId(avatarView: ImageView, avatar: String) {
        // This must be read before mCoverAvatar is overwritten on the next line, because it
        // compares against the previous path.
        val viewNeedReset = isViewNeedReset(avatar)
        mCoverAvatar = avatar
        if (StringUtils.isEmpty(avatar)) {
            ImageCacheHelper.setImageResource(
                avatarView,
                com.velbevan.workplus.resources.skin.R.mipmap.w6s_skin_img_icon_user_default
            )

        } else {
            // Example: a first call with path A, or a call with A after path B, shows the default
            // avatar while loading. A repeated call with A passes -1, so getRectOptions sets no
            // loading image.
            val default =
                if (viewNeedReset) com.velbevan.workplus.resources.skin.R.mipmap.w6s_skin_img_icon_user_default else -1
            ImageCacheHelper.displayImageByMediaId(
                avatar,
                avatarView,
                getRectOptions(
                    com.velbevan.workplus.resources.skin.R.mipmap.w6s_skin_img_icon_user_default,
                    default
                )
            )
        }
    }

    private fun isViewNeedReset(avatar: String?): Boolean {
        // True on the first call, when nothing is remembered yet, and whenever the path differs
        // from the previous one.
        return null == mCoverAvatar || mCoverAvatar != avatar
    }

    /**
     * resId covers an empty URI or a failed load, and loadingRes covers the loading state. A value of
     * -1 turns that image off.
     */
    private fun getRectOptions(resId: Int, loadingRes: Int): DisplayImageOptions {
        val optionsBuilder = DisplayImageOptions.Builder()
        // Results are cached on disk and in memory, so repeated setData calls with the same path
        // can be served from cache.
        optionsBuilder.cacheOnDisk(true)
        optionsBuilder.cacheInMemory(true)
        if (-1 == loadingRes) {
            optionsBuilder.showImageOnLoading(null)
        } else {
            optionsBuilder.showImageOnLoading(loadingRes)
        }
        if (-1 != resId) {
            optionsBuilder.showImageForEmptyUri(resId)
            optionsBuilder.showImageOnFail(resId)
        }
        ImageCacheHelper.buildRadiusConsiderMultiBehavior(optionsBuilder)
        return optionsBuilder.build()
    }
}
