package com.selnotro.atwork.utils

import android.widget.ImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.manager.UserManager
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.w6s.ctxApp
import com.w6s.runOnMainThread
import com.velbevan.workplus.resources.skin.R as SkinR

/**
 * Avatars of people, apps and sessions. [isUser] avatars use the default user picture; of these,
 * single people ([isGroup] false) are round and groups have rounded corners. Other avatars use the
 * default app picture with rounded corners.
 */
object AvatarHelper {

    private fun options(isGroup: Boolean, isUser: Boolean): DisplayImageOptions = when {
        isUser && !isGroup -> ImageCacheHelper.getRoundOptionsConsiderMultiBehavior(SkinR.mipmap.w6s_skin_img_icon_user_default, -1)
        isUser -> ImageCacheHelper.buildRadiusConsiderMultiBehavior(
            DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(SkinR.mipmap.w6s_skin_img_icon_user_default)
                .showImageOnFail(SkinR.mipmap.w6s_skin_img_icon_user_default)
                .showImageOnLoading(SkinR.mipmap.w6s_skin_img_icon_user_default)
        ).build()
        else -> ImageCacheHelper.getAppImageOptions()
    }

    /** Shows the avatar with this media id or address. */
    @JvmStatic
    fun setUserAvatarByAvaId(avatarId: String?, imageView: ImageView?, isGroup: Boolean, isUser: Boolean) {
        ImageCacheHelper.displayImageByUrlOrMediaId(avatarId, imageView, options(isGroup, isUser))
    }

    @JvmStatic
    fun setAppAvatarByAvaId(imageView: ImageView?, avatarId: String?, isGroup: Boolean, isUser: Boolean) {
        ImageCacheHelper.displayImageByUrlOrMediaId(avatarId, imageView, options(isGroup, isUser))
    }

    /** Avatar of a user of another (federated) organisation. */
    @JvmStatic
    fun setFederationUserAvatarByAvaId(imageView: ImageView?, avatarId: String?, isGroup: Boolean, isUser: Boolean) {
        ImageCacheHelper.displayImageByUrlOrMediaId(avatarId, imageView, options(isGroup, isUser))
    }

    /** Looks the user up (device, then server) and shows the user's avatar. */
    @JvmStatic
    fun setUserAvatarById(imageView: ImageView?, userId: String?, domainId: String?, isGroup: Boolean, isUser: Boolean) {
        imageView ?: return
        val key = "avatar:$userId"
        imageView.tag = key
        UserManager.getInstance().queryLocalUser(userId)?.let {
            setUserAvatarByAvaId(it.avatar, imageView, isGroup, isUser)
            return
        }
        setUserAvatarByAvaId(null, imageView, isGroup, isUser)
        if (userId.isNullOrEmpty()) return
        AsyncTaskThreadPool.getInstance().execute {
            val user = UserManager.getInstance().queryUserInSyncByUserId(ctxApp, userId, domainId)
            runOnMainThread {
                if (user != null && imageView.tag == key) {
                    setUserAvatarByAvaId(user.avatar, imageView, isGroup, isUser)
                }
            }
        }
    }

    @JvmStatic
    fun setSessionAvatarById(imageView: ImageView?, session: Session, isGroup: Boolean, isUser: Boolean) {
        setUserAvatarByAvaId(session.avatar, imageView, isGroup, isUser)
    }

    /** Avatar of a person shown in a list (e.g. a call member). */
    @JvmStatic
    fun setUserInfoAvatar(userInfo: ShowListItem?, imageView: ImageView?) {
        setUserAvatarByAvaId(userInfo?.avatar, imageView, false, true)
    }
}
