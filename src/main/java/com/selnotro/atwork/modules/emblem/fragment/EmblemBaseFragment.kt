/*
 * Abstract base for emblem screens that keeps a header in step with the logged-in user. Once the
 * view exists, it observes the login user data. Each emission stores the user, fills the name,
 * avatar, portrait and small emblem views that subclasses supply, then calls onLoginUserChanged.
 */
package com.selnotro.atwork.modules.emblem.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.emblem.helper.showSmallEmblem
import com.selnotro.atwork.modules.emblem.helper.showUserPortrait
import com.selnotro.atwork.modules.emblem.inter.OnEmblemSelectedListener
import com.selnotro.atwork.modules.emblem.model.EmblemShowerSource
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ImageCacheHelper

/**
 * 徽章的基础fragment, 当形象变更时监听
 *
 * */
abstract class EmblemBaseFragment : BackHandledFragment(), OnEmblemSelectedListener {
    /**
     * Assigned only inside the observer, so reading it before the first emission throws because
     * the lateinit property is still uninitialized.
     */
    protected lateinit var loginUser: User


    abstract fun getIvAvatar(): ImageView

    abstract fun getIvEmblem(): ImageView

    abstract fun getIvPortrait(): ImageView

    abstract fun getTvName(): TextView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        refreshUser()
    }


    private fun refreshUser() {
        // Bound to viewLifecycleOwner, so updates stop with the view and resubscribe when a new
        // view is created.
        ApplicationHelper.getLoginUserData().observe(viewLifecycleOwner) { loginUser ->
            this.loginUser = loginUser
            getTvName().text = loginUser.getShowName()
            ImageCacheHelper.displayImageByMediaId(loginUser.mAvatar, getIvAvatar(), ImageCacheHelper.getMyAccountAvatarOptions())


            EmblemShowerSource.Normal.showUserPortrait(loginUser, getIvPortrait())
            EmblemShowerSource.Normal.showSmallEmblem(loginUser.emblemSmallIcon, getIvEmblem())

            // Called last, so subclasses see loginUser and the header views already updated.
            onLoginUserChanged()
        }
    }


    /**
     * 当登录用户数据改变时触发
     *
     * */
    abstract fun onLoginUserChanged()


    override fun onDestroy() {
        super.onDestroy()
    }
}
