package com.selnotro.atwork.infrastructure.newmessage.spi

import android.content.Context
import com.selnotro.atwork.infrastructure.model.user.UserHandleBasic
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.HasMediaChatPostMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.w6s.ctxApp
import java.util.ServiceLoader

/**
 * The rules the message model asks the app about: who sent a message, which conversation it
 * belongs to, whether it is the login user's own. The app may replace it by a subclass listed in
 * META-INF/services under this class's name; [getInstance] loads it once.
 */
open class DefaultMessageServiceProvider {

    protected val appCtx: Context
        get() = ctxApp

    /**
     * The login user as the sender of a message.
     */
    open fun getSender(postTypeMessage: PostTypeMessage): UserHandleInfo {
        val loginUser = LoginUserInfo.getInstance().getLoginUserBasic(appCtx)
        return UserHandleInfo().apply {
            userId = loginUser.userId
            domainId = loginUser.domainId
            mAvatar = LoginUserInfo.getInstance().getLoginUserAvatar(appCtx)
            mShowName = loginUser.showName
        }
    }

    /**
     * The conversation: a discussion or channel itself, or in a one-to-one chat the other party.
     */
    open fun getChatTarget(postTypeMessage: PostTypeMessage): UserHandleBasic {
        val byReceiver = when (postTypeMessage.mToType) {
            ParticipantType.Discussion, ParticipantType.FederationDiscussion, ParticipantType.Channel -> true
            else -> isFromSelf(postTypeMessage)
        }
        return UserHandleBasic().apply {
            if (byReceiver) {
                userId = postTypeMessage.to
                domainId = postTypeMessage.mToDomain
            } else {
                userId = postTypeMessage.from
                domainId = postTypeMessage.mFromDomain
            }
        }
    }

    fun getChatTargetId(postTypeMessage: PostTypeMessage): String = getChatTarget(postTypeMessage).userId

    open fun isFromSelf(postTypeMessage: PostTypeMessage): Boolean =
        isSelf(postTypeMessage, postTypeMessage.from, postTypeMessage.mFromDomain)

    /**
     * The id is the login user's; a domain, when given and known, must match as well.
     */
    open fun isSelf(postTypeMessage: PostTypeMessage, id: String, domain: String?): Boolean {
        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(appCtx)
        if (loginUserId.isNullOrEmpty() || loginUserId != id) {
            return false
        }
        val loginDomainId = LoginUserInfo.getInstance().getLoginUserDomainId(appCtx)
        return domain.isNullOrEmpty() || loginDomainId.isNullOrEmpty() || domain == loginDomainId
    }

    open fun media2Url(media: String): String = media

    /**
     * Maps each media id of the message to what the app makes of it; null when there is nothing.
     */
    open fun processMedias(mediaChatPostMessage: HasMediaChatPostMessage): Map<String, Any>? = null

    /**
     * The chat message shown for a message, or null when it shows none.
     */
    open fun transformChatMessage(postTypeMessage: PostTypeMessage): ChatPostMessage? =
        postTypeMessage as? ChatPostMessage

    open fun isSending(postTypeMessage: ChatPostMessage): Boolean = ChatStatus.Sending == postTypeMessage.chatStatus

    companion object {

        private val provider: DefaultMessageServiceProvider by lazy {
            runCatching {
                ServiceLoader.load(DefaultMessageServiceProvider::class.java, DefaultMessageServiceProvider::class.java.classLoader)
                    .firstOrNull()
            }.getOrNull() ?: DefaultMessageServiceProvider()
        }

        @JvmStatic
        fun getInstance(): DefaultMessageServiceProvider = provider
    }
}
