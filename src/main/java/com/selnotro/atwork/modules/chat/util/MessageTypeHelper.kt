/*
 * Prepares outgoing chat messages. setMessageType stamps participant types, display fields and an
 * originType onto a message, using its session and the chat screen's global TFA and classified
 * flags. handleSendMessage later wraps a message whose originType is TFA or classified into a
 * TfaChatMessage or ClassifiedChatMessage. Because handleSendMessage branches on the originType
 * that setMessageType writes, setMessageType has to run first for a new origin to take effect.
 */
package com.selnotro.atwork.modules.chat.util

import com.velbevan.ktx.collection.isNotNullAndEmpty
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.model.OriginType
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ClassifiedChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TfaChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.channel.helper.ChannelFuncHelper
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.w6s.ctxApp

object MessageTypeHelper {

    /**
     * 写入消息类型
     */
    @JvmStatic
    fun setMessageType(message: ChatPostMessage, session: Session) {
        // In anonymous sessions both sides become Anonymity, and the recipient id is cut at its
        // first underscore, e.g. "abc_xyz" becomes "abc".
        if (AnonymityHelper.containsAnonymity(session.identifier)) {
            message.mFromType = ParticipantType.Anonymity
            message.mToType = ParticipantType.Anonymity
            if (AnonymityHelper.containsAnonymity(message.to)) {
                message.to = message.to.substring(0, message.to.indexOf("_"))
            }
        }

        // This runs after the anonymity step, so a channel session overrides mToType with Channel.
        if (ChannelFuncHelper.isChannelTypeMessage(session)) {
            message.mToType = ParticipantType.Channel
            message.mDisplayName = session.name
            message.mDisplayAvatar = session.avatar
        }

        // In discussion sessions only text and reference messages may become TFA.
        val isDiscussionNotSupportText = session.isDiscussionType && message !is TextChatMessage && message !is ReferenceMessage

        // TFA is checked before classified, so if both flags are set the message is not marked
        // classified.
        when {
            ChatDetailFragment.isTfaStatus -> {
                // Multipart messages and unsupported discussion types keep whatever originType
                // they already had, rather than NORMAL.
                if (message !is MultipartChatMessage && !isDiscussionNotSupportText) {
                    message.originType = OriginType.TFA
                }
            }
            ChatDetailFragment.isClassifiedStatus -> {
                message.originType = OriginType.CLASSIFIED
                message.classifiedLevel = ChatDetailFragment.selectClassifiedLevel
                message.classifiedLevelOwner = PersonalShareInfo.getInstance().getCurrentOrg(ctxApp)
                message.classifiedLevelOwnerName = PersonalShareInfo.getInstance().getUserCurrentOrgName(ctxApp)
            }
            else -> {
                message.originType = OriginType.NORMAL
                // The channel avatar fallback is applied only in the normal branch, when the
                // session gave no avatar.
                if (message.mToType == ParticipantType.Channel && message.mDisplayAvatar == null) {
                    message.mDisplayAvatar = CommonShareInfo.getChannelAvatar(ctxApp, message.to)
                }
            }
        }
    }

    /**
     * 发送普通消息时, 进行转化
     */
    @JvmStatic
    fun handleSendMessage(postMessage: ChatPostMessage): ChatPostMessage {
        var destination: ChatPostMessage = postMessage

        val originChatType = postMessage.originType
        // Messages that are already wrappers are returned as they are, so wrapping never nests.
        if (originChatType == OriginType.TFA || originChatType == OriginType.CLASSIFIED) {
            if (postMessage is TfaChatMessage) {
                return postMessage
            } else if(postMessage is ClassifiedChatMessage) {
                return postMessage
            } else if (originChatType == OriginType.TFA) {
                // A TFA discussion message that is neither text nor reference is returned
                // unwrapped even though its originType stays TFA.
                if (postMessage.mToType != ParticipantType.Discussion || postMessage is TextChatMessage || postMessage is ReferenceMessage) {
                    destination = TfaChatMessage.newBuilder()
                        .setTfaMessage(postMessage)
                        .setTo(postMessage.to)
                        .setToDomainId(postMessage.mToDomain)
                        .setFromDomainId(postMessage.mFromDomain)
                        .setToType(postMessage.mToType)
                        .build(postMessage.deliveryId, postMessage.deliveryTime)

                    // For text sent to a discussion, the mentioned users are copied into the
                    // wrapper, and their ids become ackN.
                    if (postMessage is TextChatMessage && postMessage.mToType == ParticipantType.Discussion) {
                        val atUserList = postMessage.atUserList()
                        if (atUserList.isNotNullAndEmpty())  {
                            //将`atUsers`中的`userId`映射成一个List
                            (atUserList.mapTo(mutableListOf<String>()){
                                it.mUserId
                            }.let {
                                destination?.ackN = it
                                destination?.setAtUsers(atUserList)
                            })
                        }
                    }
                }
            } else if (originChatType == OriginType.CLASSIFIED) {
                val currentOrg = PersonalShareInfo.getInstance().getCurrentOrg(ctxApp)
                // destination is still postMessage here, so the wrapper keeps the original
                // deliveryId and deliveryTime.
                destination = ClassifiedChatMessage.newBuilder()
                    .setClassifiedMessage(postMessage)
                    .setTo(postMessage.to)
                    .setToDomainId(postMessage.mToDomain)
                    .setFromDomainId(postMessage.mFromDomain)
                    .setToType(postMessage.mToType)
                    .setClassifiedInfo(postMessage.classifiedLevel, currentOrg, ClassifiedMsgHelper.getClassifiedOrgName())
                    .build(destination.deliveryId, destination.deliveryTime)
            }
        }
        return destination
    }


}
