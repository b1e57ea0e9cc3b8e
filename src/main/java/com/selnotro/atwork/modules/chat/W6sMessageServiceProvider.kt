/*
 * Adjusts how the message layer resolves senders, chat targets, "is this me" checks, media,
 * system-message conversion and sending state, adding federation handling on top of
 * DefaultMessageServiceProvider. Each override checks for a federation case first and otherwise
 * hands off to the superclass. The self checks form a chain: isFromSelf picks which id and domain
 * to test, isSelf decides whether the federation lookup applies, and isYouSyncInFederationContext
 * does that lookup. Media and sending state are answered by ImageCacheHelper, Media and the
 * SendMessageDataWrap singleton.
 */
package com.selnotro.atwork.modules.chat

import com.selnotro.atwork.infrastructure.model.user.UserHandleBasic
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.HasMediaChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionTodoMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.DiscussionNotifyMessage
import com.selnotro.atwork.infrastructure.newmessage.spi.DefaultMessageServiceProvider
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.modules.chat.data.SendMessageDataWrap
import com.selnotro.atwork.modules.discussion.toDiscussionNotifySystemChatMessage
import com.selnotro.atwork.modules.discussion.manager.toTodoSystemChatMessage
import com.selnotro.atwork.modules.federation.manager.FederationUserManager
import com.selnotro.atwork.modules.media.Media
import com.selnotro.atwork.utils.ImageCacheHelper
import com.w6s.ctxApp

class W6sMessageServiceProvider : DefaultMessageServiceProvider() {
    override fun getSender(postTypeMessage: PostTypeMessage): UserHandleInfo {
        // Default handling is kept unless the recipient type is FederationUser or
        // FederationDiscussion, or the sender type is FederationUser; for example, a
        // FederationUser sender going to a plain recipient still takes the federation path.
        if (
            ParticipantType.FederationUser != postTypeMessage.mToType &&
            ParticipantType.FederationDiscussion != postTypeMessage.mToType &&
            ParticipantType.FederationUser != postTypeMessage.mFromType
        ) {
            return super.getSender(postTypeMessage)
        }

        // The logged-in federation user is looked up synchronously by the recipient domain
        // (mToDomain), even when only the sender side is a federation user.
        val federationUser = FederationUserManager.queryLoginFederationUserSync(
            appCtx, postTypeMessage.mToDomain
        )

        // The sender is built entirely from the federation user record: its federation user id,
        // federation id, avatar media and show name.
        return UserHandleInfo().apply {
            userId = federationUser.federationUserId
            domainId = federationUser.federationId
            mAvatar = federationUser.avatarMedia
            mShowName = federationUser.showName
        }
    }

    override fun getChatTarget(postTypeMessage: PostTypeMessage): UserHandleBasic {

        // Only a federation context whose chat is a discussion or a user chat is handled here; any
        // other federation context falls through to super.getChatTarget.
        if (postTypeMessage.isContextFederation) {
            if (postTypeMessage.isContextFederationDiscussionChat) {
                return UserHandleBasic().apply {
                    userId = postTypeMessage.to
                    domainId = postTypeMessage.mToDomain
                }
            } else if (postTypeMessage.isContextFederationUserChat) {
                val userId: String
                val domainId: String

                if (postTypeMessage.isFromSelf) {
                    userId = postTypeMessage.to
                    domainId = postTypeMessage.mToDomain
                } else {
                    userId = postTypeMessage.from
                    domainId = postTypeMessage.mFromDomain
                }
                return UserHandleBasic().apply {
                    this.userId = userId
                    this.domainId = domainId
                }
            }
        }
        return super.getChatTarget(postTypeMessage)
    }

    override fun isFromSelf(postTypeMessage: PostTypeMessage): Boolean {
        if (postTypeMessage.isContextFederation) {

            // Both mySourceId and mySourceDomain must be non-null and non-empty before the !!
            // unwraps. The call goes straight to super.isSelf, so this class's federation isSelf
            // override is not used on this path.
            if (
                !postTypeMessage.mySourceId.isNullOrEmpty()
                && !postTypeMessage.mySourceDomain.isNullOrEmpty()
            ) {
                return super.isSelf(
                    postTypeMessage,
                    postTypeMessage.mySourceId!!,
                    postTypeMessage.mySourceDomain!!
                )
            }

            // Fallback path: the whole message is logged as JSON. The sender is then tested
            // through this class's isSelf, so a non-null mFromDomain reaches the federation
            // lookup.
            Logger.w("[im][federation]", "[im][federation] 遇到没有 mySourceId 的企业互联消息: ${JsonUtil.toJson(postTypeMessage)}")
            return isSelf(postTypeMessage, postTypeMessage.from, postTypeMessage.mFromDomain)
        }

        return super.isFromSelf(postTypeMessage)
    }

    override fun isSelf(postTypeMessage: PostTypeMessage, id: String, domain: String?): Boolean {
        // A null domain skips the federation lookup even in a federation context and uses the
        // default check.
        if (postTypeMessage.isContextFederation && domain != null) {
            return isYouSyncInFederationContext(domain, id)
        }

        return super.isSelf(postTypeMessage, id, domain)
    }

    /**
     * Any exception from the federation lookup is swallowed and treated as "not me".
     */
    private fun isYouSyncInFederationContext(domain: String, id: String): Boolean = runCatching {
        FederationUserManager.isYouSync(appCtx, domain, id)
    }.getOrDefault(false)

    override fun media2Url(media: String): String = ImageCacheHelper.getMediaUrl(media)

    /**
     * Each media string is mapped to its Media object. The result is null when medias is null. If
     * the same string appears more than once, associate keeps the last entry.
     */
    override fun processMedias(mediaChatPostMessage: HasMediaChatPostMessage) =
        mediaChatPostMessage.medias?.associate {
            it to Media.produceMedia(mediaChatPostMessage, it)
        }

    /**
     * Discussion to-do and discussion notify messages are turned into system chat messages. A
     * notify message whose notice changed uses the notice-change converter with ctxApp. All other
     * types use the default transformation.
     */
    override fun transformChatMessage(postTypeMessage: PostTypeMessage): ChatPostMessage? {
        return if (postTypeMessage is DiscussionTodoMessage) {
            postTypeMessage.toTodoSystemChatMessage()
        } else if (postTypeMessage is DiscussionNotifyMessage) {
            if (postTypeMessage.isNoticeChanged) {
                postTypeMessage.convertDiscussionNoticeChangeMessage(ctxApp)
            } else {
                postTypeMessage.toDiscussionNotifySystemChatMessage()
            }
        } else {
            super.transformChatMessage(postTypeMessage)
        }
    }

    /**
     * A message counts as sending only while the SendMessageDataWrap singleton still lists it
     * among the chat messages being sent.
     */
    override fun isSending(postTypeMessage: ChatPostMessage): Boolean = SendMessageDataWrap.getInstance()
        .containsChatSendingMessage(postTypeMessage)

}
