/*
 * Gathers channel actions used from several screens: server calls that modify, join or trace a
 * channel, copying to the clipboard, and forwarding a text, a QR code or a channel card as a chat
 * message. Each server call wraps one suspending ChannelManager call in a one-value flow launched
 * in context.getCoroutineScope(), so its outcome reaches the caller through a callback rather than
 * a return value. Text and card forwarding end in transfer, which opens the forwarding screen with
 * a one-message list, while the QR code goes through QrCodeTransferTask. The organization map is
 * the only shared state, and in this object only getOrganizations writes to it.
 */
package com.selnotro.atwork.modules.channel.helper

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.selnotro.atwork.api.sdk.chatroom.ChannelModifyRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelJoinRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelShareLinkResult
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.manager.OrganizationManager
import com.selnotro.atwork.modules.channel.service.ChannelManager
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.qrcode.util.QrCodeUtils
import com.w6s.ctxApp
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Channel actions shared by the channel screens: modify, join, trace, share links.
 */
object ChannelFuncHelper {

    /** Organization code -> name of the login user's organizations. */
    private val orgCodeNameHashMap = LinkedHashMap<String, String>()

    /**
     * Returns the live map itself, not a copy, so callers see later loads and any change they make
     * reaches every other reader.
     */
    @JvmStatic
    fun getOrgCodeNameHashMap(): HashMap<String, String> = orgCodeNameHashMap

    /** Loads the local organizations into the org code -> name map. */
    @JvmStatic
    fun getOrganizations() {
        // Entries are written in the callback and are only added or overwritten by org code, never
        // removed here.
        OrganizationManager.getInstance().getLocalOrganizations(ctxApp) {
            // The list's element type is erased at run time, so the cast checks only that the
            // first result is a List; anything else gives an empty loop.
            @Suppress("UNCHECKED_CAST")
            for (org in (it.getOrNull(0) as? List<Organization>) ?: emptyList()) {
                orgCodeNameHashMap[org.mOrgCode] = org.mName
            }
        }
    }

    /** A member whose state is "leaved" or "kicked" is no longer in the channel. */
    @JvmStatic
    fun isValidChannelUser(state: String?): Boolean = state != "leaved" && state != "kicked"

    @JvmStatic
    fun isChannelTypeMessage(session: Session?): Boolean = session?.isChannelType == true

    @JvmStatic
    fun modifyChannelInfo(context: Context, channelId: String, request: ChannelModifyRequest, block: (Boolean) -> Unit) {
        // The suspend lambda becomes a one-value flow; block(true) runs only on success, and a
        // failure goes to ErrorHandleUtil without calling block.
        suspend { ChannelManager.queryRemoteModifyChannelSuspend(context, channelId, request) }
            .asFlow()
            .onEach { block(true) }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(context.getCoroutineScope())
    }

    @JvmStatic
    fun joinChannel(context: Context, channelId: String, request: ChannelJoinRequest, block: (Boolean?) -> Unit) {
        // On success block gets the call's own result, which may be null; on failure the error is
        // handled and block gets false, so the caller hears back in both cases.
        suspend { ChannelManager.queryRemoteJoinChannelSuspend(context, channelId, request) }
            .asFlow()
            .onEach { block(it) }
            .catch {
                ErrorHandleUtil.handleError(it)
                block(false)
            }
            .launchIn(context.getCoroutineScope())
    }

    /** Marks the channel as read up to now on the server; failures are only logged. */
    @JvmStatic
    fun traceChannel(context: Context, channelId: String?) {
        // A null or empty id makes no request.
        if (channelId.isNullOrEmpty()) return
        suspend { ChannelManager.queryRemoteTraceChannelSuspend(context, channelId) }
            .asFlow()
            .catch { it.printStackTrace() }
            .launchIn(context.getCoroutineScope())
    }

    /** Copies the link to the clipboard and shows the toast, if any. */
    @JvmStatic
    fun channelShareUrlCopy(context: Context, link: String, toast: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, link))
        if (!toast.isNullOrEmpty()) {
            AtworkToast.showToast(toast)
        }
    }

    /** Forwards the link's QR code as an image message; block runs when it is handed on. */
    @JvmStatic
    fun transferQrCode(context: Context, link: String, block: () -> Unit) {
        // If no bitmap can be made, block still runs so the caller is not left waiting, and
        // nothing is forwarded.
        val bitmap = QrCodeUtils.createQRCode(link, 600)
        if (bitmap == null) {
            block()
            return
        }
        context.getCoroutineScope().launch {
            // The task runs inside the coroutine just launched, taking that coroutine's scope as
            // this.
            QrCodeTransferTask(bitmap, { block() }, context).invoke(this)
        }
    }

    /** Forwards the text as a text message. */
    @JvmStatic
    fun transferContent(context: Context, content: String) {
        transfer(context, TextChatMessage.newTextMessage(content))
    }

    /** Forwards a card of the channel that the share link opens. */
    @JvmStatic
    fun transferLinkCard(context: Context, item: ChannelShareLinkResult, memberSize: Int, channelName: String, channelAvatar: String) {
        // The card takes the channel and domain ids from the share result's shareId, while name,
        // avatar and member count come from the caller rather than from the result.
        val message = ShareChatMessage()
        message.shareType = ShareChatMessage.ShareType.ChannelCard.toString()
        message.mChannelShareItem = ShareChatMessage.ChannelShareItem().apply {
            channelId = item.shareId.channelId
            domainId = item.shareId.domainId
            name = channelName
            avatar = channelAvatar
            attributes = ShareChatMessage.ChannelShareItem.Attributes().apply { this.memberSize = memberSize }
        }
        transfer(context, message)
    }

    /**
     * The intent is built from the application context but started from the given context; the
     * message travels as the only entry of the action's send list.
     */
    private fun transfer(context: Context, message: ChatPostMessage) {
        val action = TransferMessageControlAction().apply {
            sendMessageList = ListUtil.makeSingleList(message)
        }
        context.startActivity(TransferMessageActivity.getIntent(ctxApp, action))
    }
}
