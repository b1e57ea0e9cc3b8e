package com.selnotro.atwork.modules.login.util

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.velbevan.workplus.encryption.base64.base64ToByteArray
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.login.activity.BasicLoginActivity
import com.selnotro.atwork.modules.login.activity.SzientLoginActivity
import com.selnotro.atwork.modules.login.lifecycle.LoginLifecycleOwner
import com.selnotro.atwork.modules.login.service.envelopeResult
import com.selnotro.atwork.modules.login.service.refreshSelfUserSync
import com.selnotro.atwork.modules.main.manager.MainTabsManager
import com.selnotro.atwork.modules.bot.service.BotManager
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.contact.service.UserRemarkService
import com.selnotro.atwork.modules.federation.cache.FederationDiscussionCache
import com.selnotro.atwork.modules.federation.cache.FederationUserCache
import com.selnotro.atwork.modules.metadata.manager.W6sMetadataManager
import com.selnotro.atwork.modules.workStatus.service.WorkStatusManager
import com.w6s.ctxApp
import com.w6s.uiHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.lang.ref.WeakReference
import com.selnotro.atwork.modules.log.service.BehaviorLogService

/** Login and logout helpers: the login screen's intents, logout, the secure-code image. */
object LoginHelper {

    /** The login screen; [preInputUsername] is filled into the account field when given. */
    @JvmStatic
    @JvmOverloads
    fun getLoginIntent(context: Context, preInputUsername: String? = null): Intent {
        val intent = Intent(context, SzientLoginActivity::class.java)
        if (!preInputUsername.isNullOrEmpty()) {
            intent.putExtra(BasicLoginActivity.DATA_USERNAME, preInputUsername)
        }
        return intent
    }

    /** The login screen as the only screen left, as after a logout. */
    @JvmStatic
    fun getLogoutIntent(context: Context): Intent =
        getLoginIntent(context, LoginUserInfo.getInstance().getLoginUserUserNameInput(context))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

    /**
     * Logs out: tells the server to drop the token, forgets the token and the user here (the
     * account name typed stays for the next login) and the user's data held in memory, tells the
     * login observers and opens the login screen alone.
     */
    @JvmStatic
    fun logout(context: Context) {
        val userInfo = LoginUserInfo.getInstance()
        val accessToken = userInfo.getLoginUserAccessToken(context)
        val logoutIntent = getLogoutIntent(context)
        // the visits of this session end here (a visit left recording would keep the next login's
        // entry from uploading the logs)
        BehaviorLogService.getInstance().clear()

        if (accessToken.isNotEmpty()) {
            GlobalScope.launch(Dispatchers.IO) {
                val url = String.format(UrlConstantManager.getInstance().logoutUrl, accessToken)
                val result = HttpURLConnectionComponent.getInstance().deleteHttp(url)
                LogUtil.i("[login]", "logout remote: ${result.isNetSuccess}")
            }
        }

        userInfo.setLoginUserAccessToken(context, null)
        userInfo.setLoginUserBasic(context, null)
        MainTabsManager.clear()
        // what was kept in memory of this user's data (the next user's comes from his own database)
        ChatSessionDataWrap.getInstance().clearSessionData()
        W6sMetadataManager.clear()
        UserRemarkService.clear()
        WorkStatusManager.clear()
        BotManager.clear()
        FederationUserCache.clear()
        FederationDiscussionCache.clear()
        LoginLifecycleOwner.notifyLogout(context)

        context.startActivity(logoutIntent)
    }

    /** Loads a new secure-code image of [length] characters into [imageView]. */
    @JvmStatic
    @JvmOverloads
    fun getSecureCodeRemote(imageView: ImageView, length: Int = 4) {
        val viewRef = WeakReference(imageView)
        GlobalScope.launch(Dispatchers.IO) {
            val url = String.format(UrlConstantManager.getInstance().secureCodeUrl, AtworkConfig.DOMAIN_ID, AtworkConfig.DEVICE_ID, length)
            val result = envelopeResult(HttpURLConnectionComponent.getInstance().getHttp(url)) as? JSONObject
            val bytes = result?.optString("image")?.takeIf { it.isNotEmpty() }?.base64ToByteArray() ?: return@launch
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return@launch
            uiHandler.post { viewRef.get()?.setImageBitmap(bitmap) }
        }
    }

    /** Fetches the logged-in user's profile again (names, avatar, status) in the background. */
    @JvmStatic
    fun triggerCheckAndRefreshSelfUserFromRemote() {
        if (!LoginUserInfo.getInstance().isLogin(ctxApp)) {
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            runCatching { refreshSelfUserSync(ctxApp) }
                .onFailure { LogUtil.e("[login]", "refresh self user failed: $it") }
        }
    }
}
