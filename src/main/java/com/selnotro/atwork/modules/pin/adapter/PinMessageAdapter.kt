/*
 * Shows a session's pinned messages in a RecyclerView and handles each row's overflow menu.
 * onBindViewHolder fills in the sender name, the pin line, the message time and the avatar. It
 * then passes the message to setContentType, which clears the row's content frame and adds one
 * Pin*ChatView chosen by chat type, or by the quoted message's type for quotes. Tapping a row's
 * more icon builds the menu entries in pinListItems on a coroutine, shows them in a bottom dialog,
 * and sends the chosen tag to chatItemClickEvent for unpin, jump, copy or forward. The items list
 * is shared with whoever passed it in, and a successful unpin removes the entry from it in place.
 */
package com.selnotro.atwork.modules.pin.adapter

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RichTextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoFileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.manager.model.SetReadableNameParams
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity
import com.selnotro.atwork.modules.chat.util.MessageItemPopUpHelp
import com.selnotro.atwork.modules.chat.util.TextMsgHelper
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.pin.component.PinAnnoFileChatView
import com.selnotro.atwork.modules.pin.component.PinAnnoImageChatView
import com.selnotro.atwork.modules.pin.component.PinBusinessCardShareChatView
import com.selnotro.atwork.modules.pin.component.PinFileChatView
import com.selnotro.atwork.modules.pin.component.PinImageChatView
import com.selnotro.atwork.modules.pin.component.PinLinkShareChatView
import com.selnotro.atwork.modules.pin.component.PinMicroVideoChatView
import com.selnotro.atwork.modules.pin.component.PinMultipartChatView
import com.selnotro.atwork.modules.pin.component.PinOrgInviteChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedAnnoFileChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedAnnoImageChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedFileChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedGifChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedImageChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedMicroVideoChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedMultipartChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedRichTextChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedShareBusinessCardChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedShareLinkChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedShareLocChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedStickerChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedTextChatView
import com.selnotro.atwork.modules.pin.component.PinReferencedVoiceChatView
import com.selnotro.atwork.modules.pin.component.PinRichTextChatView
import com.selnotro.atwork.modules.pin.component.PinScheduleShareChatView
import com.selnotro.atwork.modules.pin.component.PinShareLocationChatView
import com.selnotro.atwork.modules.pin.component.PinStickerChatView
import com.selnotro.atwork.modules.pin.component.PinTextChatView
import com.selnotro.atwork.modules.pin.component.PinVoiceChatView
import com.selnotro.atwork.modules.pin.manager.PinMessageManagerV2
import com.selnotro.atwork.component.WorkplusBottomPopDialog
import com.selnotro.atwork.utils.ContactShowNameHelper
import com.selnotro.atwork.utils.ImageCacheHelper
import com.selnotro.atwork.utils.VipVersionHelper
import com.selnotro.atwork.utils.animation.startActivityByNoAnimation
import com.w6s.ctxApp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Adapter over a mutable list of pinned entries. context is the hosting FragmentActivity, used
 * both to build the content views and to show dialogs and start activities. session is the
 * conversation whose pins are listed; it drives the unpin permission check, the jump target and
 * the views that need it (location share and multipart).
 */
class PinMessageAdapter(
    var items: ArrayList<PinMessageData>,
    val context: FragmentActivity,
    val session: Session
) :
    RecyclerView.Adapter<PinMessageAdapter.ViewHolder>() {

    /**
     * Holds the views of one item_pin_list_v2 row, looked up once when the holder is created.
     * onBindViewHolder refills every public view on each bind, because holders are recycled
     * between positions.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up but not used anywhere in this adapter.
         */
        private val flRoot = itemView.findViewById<LinearLayout>(R.id.fl_root)
        val tvUsername = itemView.findViewById<TextView>(R.id.tv_username)
        val tvMsgTime = itemView.findViewById<TextView>(R.id.tv_msg_time)
        val ivMore = itemView.findViewById<ImageView>(R.id.iv_more)
        /**
         * Container that setContentType fills with exactly one message-type view, or leaves empty
         * when the type is not handled.
         */
        val flContent = itemView.findViewById<FrameLayout>(R.id.fl_content)
        val tvPinTime = itemView.findViewById<TextView>(R.id.tv_pin_time)
        val ivAvatar = itemView.findViewById<ImageView>(R.id.iv_avatar)
    }

    /**
     * Replaces the backing list by reference and redraws every row. The adapter keeps the caller's
     * list object, so a later unpin that removes an item also changes the caller's list.
     */
    fun updateData(items: ArrayList<PinMessageData>) {
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * Clears the frame first so a recycled row never shows two content views at once, then adds
     * the view that matches message.chatType. Each branch casts message to the concrete class for
     * its chat type, so chatType must agree with the runtime class. Chat types that are not listed
     * fall into the empty else branch and leave the frame empty.
     */
    private fun setContentType(flContent: FrameLayout, message: ChatPostMessage) {
        flContent.removeAllViews()
        when (message.chatType) {
            ChatPostMessage.ChatType.Text -> {
                PinTextChatView(context).apply {
                    setData(message as TextChatMessage)
                }.also {
                    flContent.addView(it)
                }
            }

            ChatPostMessage.ChatType.Image -> {
                PinImageChatView(context).apply {
                    setData(message as ImageChatMessage)
                }.also {
                    flContent.addView(it)
                }
            }

            ChatPostMessage.ChatType.Voice -> {
                PinVoiceChatView(context).apply {
                    setData(message as VoiceChatMessage)
                }.also {
                    flContent.addView(it)
                }
            }

            ChatPostMessage.ChatType.File -> {
                PinFileChatView(context).apply {
                    setData(message as FileTransferChatMessage)
                }.also {
                    flContent.addView(it)
                }
            }

            ChatPostMessage.ChatType.MicroVideo -> {
                PinMicroVideoChatView(context).apply {
                    setData(message as MicroVideoChatMessage)
                }.also {
                    flContent.addView(it)
                }
            }

            // For shares, the view is chosen by comparing shareType against each ShareType's
            // toString() with a case-sensitive string match. A shareType that matches none of the
            // five cases adds no view.
            ChatPostMessage.ChatType.Share -> {
                message as ShareChatMessage
                when (message.shareType) {
                    ShareChatMessage.ShareType.Link.toString() -> {
                        PinLinkShareChatView(context).apply {
                            setData(message)
                        }.also {
                            flContent.addView(it)
                        }
                    }
                    ShareChatMessage.ShareType.BusinessCard.toString() -> {
                        PinBusinessCardShareChatView(context).apply {
                            setData(message)
                        }.also {
                            flContent.addView(it)
                        }
                    }
                    ShareChatMessage.ShareType.OrgInviteBody.toString() -> {
                        PinOrgInviteChatView(context).apply {
                            setData(message)
                        }.also {
                            flContent.addView(it)
                        }
                    }
                    // The location view is the only share view that also receives the session.
                    ShareChatMessage.ShareType.Loc.toString() -> {
                        context?.also {
                            PinShareLocationChatView(it).apply {
                                setData(message, session)
                            }.also {
                                flContent.addView(it)
                            }
                        }
                    }
                    ShareChatMessage.ShareType.ScheduleInvite.toString() -> {
                        PinScheduleShareChatView(context).apply {
                            setData(message)
                        }.also {
                            flContent.addView(it)
                        }
                    }

                }


            }

            // The multipart view receives the session along with the message.
            ChatPostMessage.ChatType.MULTIPART -> {
                PinMultipartChatView(context).apply {
                    setData(message as MultipartChatMessage, session)
                }.also {
                    flContent.addView(it)
                }
            }

            ChatPostMessage.ChatType.STICKER -> {
                PinStickerChatView(context).apply {
                    setData(message as StickerChatMessage)
                }.also {
                    flContent.addView(it)
                }
            }

            ChatPostMessage.ChatType.ANNO_FILE -> {
                PinAnnoFileChatView(context).apply {
                    setData(message as AnnoFileTransferChatMessage)
                }.also {
                    flContent.addView(it)
                }
            }

            ChatPostMessage.ChatType.ANNO_IMAGE -> {
                PinAnnoImageChatView(context).apply {
                    setData(message as AnnoImageChatMessage)
                }.also {
                    flContent.addView(it)
                }
            }
            // For a quote, the view is chosen by the runtime class of the quoted message
            // (referencingChatMessage), and each view is given the whole ReferenceMessage. If
            // there is no quoted message, the let is skipped and the frame stays empty.
            ChatPostMessage.ChatType.QUOTED -> {
                message as ReferenceMessage
                message.referencingChatMessage?.let {
                    when (it) {
                        is TextChatMessage -> {
                            PinReferencedTextChatView(context).apply {
                                setData(message)
                            }.also {
                                flContent.addView(it)
                            }
                        }

                        is ReferenceMessage -> {
                            // A quote of a quote is shown with the same text-style view as a quote
                            // of plain text.
                            PinReferencedTextChatView(context).apply {
                                setData(message)
                            }.also {
                                flContent.addView(it)
                            }
                        }

                        is ImageChatMessage -> {
                            // A quoted image uses the GIF view when isGif is set and the
                            // still-image view otherwise.
                            if (it.isGif) {
                                PinReferencedGifChatView(context).apply {
                                    setData(message)
                                }.also {
                                    flContent.addView(it)
                                }
                            } else {
                                PinReferencedImageChatView(context).apply {
                                    setData(message)
                                }.also {
                                    flContent.addView(it)
                                }
                            }
                        }

                        is AnnoImageChatMessage -> {
                            PinReferencedAnnoImageChatView(context)
                                .apply {
                                    setData(message)
                                }.also {
                                    flContent.addView(it)
                                }
                        }
                        is StickerChatMessage -> {
                            PinReferencedStickerChatView(context)
                                .apply {
                                    setData(message)
                                }.also {
                                    flContent.addView(it)
                                }

                        }
                        is VoiceChatMessage -> {
                            PinReferencedVoiceChatView(context)
                                .apply {
                                    setData(message)
                                }.also {
                                    flContent.addView(it)
                                }

                        }

                        is AnnoFileTransferChatMessage -> {
                            PinReferencedAnnoFileChatView(context)
                                .apply {
                                    setData(message)
                                }.also {
                                    flContent.addView(it)
                                }

                        }

                        is FileTransferChatMessage -> {
                            PinReferencedFileChatView(context)
                                .apply {
                                    setData(message)
                                }.also {
                                    flContent.addView(it)
                                }
                        }

                        is ShareChatMessage -> {
                            // Shared-content quotes match shareType case-insensitively (equals
                            // with ignoreCase = true), unlike the direct Share branch above. For
                            // example, a shareType of "link" would match Link here but not in the
                            // Share branch.
                            when {
                                ShareChatMessage.ShareType.BusinessCard.toString()
                                    .equals(it.shareType, true) -> {
                                    PinReferencedShareBusinessCardChatView(context)
                                        .apply {
                                            setData(message)
                                        }.also {
                                            flContent.addView(it)
                                        }
                                }

                                ShareChatMessage.ShareType.Link.toString()
                                    .equals(it.shareType, true) -> {
                                    PinReferencedShareLinkChatView(context)
                                        .apply {
                                            setData(message)
                                        }.also {
                                            flContent.addView(it)
                                        }
                                }

                                ShareChatMessage.ShareType.Loc.toString()
                                    .equals(it.shareType, true) -> {
                                    PinReferencedShareLocChatView(context)
                                        .apply {
                                            setData(message)
                                        }.also {
                                            flContent.addView(it)
                                        }
                                }

                                ShareChatMessage.ShareType.ScheduleInvite.toString()
                                    .equals(it.shareType, true) -> {

                                    // For a quoted schedule invite, the plain schedule share view
                                    // is used and receives the quoted ShareChatMessage itself, not
                                    // the ReferenceMessage wrapper.
                                    PinScheduleShareChatView(context)
                                        .apply {
                                            setData(message.referencingChatMessage as ShareChatMessage)
                                        }.also {
                                            flContent.addView(it)
                                        }
                                }
                                else -> {
                                    message as ReferenceMessage

                                    // This inner when tests the runtime class of the quoted
                                    // message. Any class not listed here adds no view.
                                    when (message.referencingChatMessage) {
                                        is MicroVideoChatMessage ->
                                            PinReferencedMicroVideoChatView(context)
                                                .apply {
                                                    setData(message)
                                                }.also {
                                                    flContent.addView(it)
                                                }
                                        is MultipartChatMessage ->
                                            PinReferencedMultipartChatView(context)
                                                .apply {
                                                    setData(message, session)
                                                }.also {
                                                    flContent.addView(it)
                                                }
                                        is RichTextChatMessage ->
                                            PinReferencedRichTextChatView(context)
                                                .apply {
                                                    setData(message)
                                                }.also {
                                                    flContent.addView(it)
                                                }
                                    }
                                }
                            }

                        }
                        else -> {
                            // Covers quoted messages of every class not matched above. Only micro
                            // video, multipart (which also needs the session) and rich text get a
                            // view; anything else leaves the frame empty.
                            message as ReferenceMessage

                            when (message.referencingChatMessage) {
                                is MicroVideoChatMessage ->
                                    PinReferencedMicroVideoChatView(context)
                                        .apply {
                                            setData(message)
                                        }.also {
                                            flContent.addView(it)
                                        }
                                is MultipartChatMessage ->
                                    PinReferencedMultipartChatView(context)
                                        .apply {
                                            setData(message, session)
                                        }.also {
                                            flContent.addView(it)
                                        }
                                is RichTextChatMessage ->
                                    PinReferencedRichTextChatView(context)
                                        .apply {
                                            setData(message)
                                        }.also {
                                            flContent.addView(it)
                                        }
                            }
                        }
                    }
                }

            }
            ChatPostMessage.ChatType.RICH_TEXT -> {
                PinRichTextChatView(context).apply {
                    setData(message as RichTextChatMessage)
                }.also {
                    flContent.addView(it)
                }
            }
            else -> {

            }
        }
    }

    /**
     * The row id is the hash of the pin's id widened to Long, so it depends only on pinId and not
     * on the row's position.
     */
    override fun getItemId(position: Int): Long {
        return items[position].pinId.hashCode().toLong()
    }

    /**
     * Inflates the row without attaching it to the parent (RecyclerView attaches it itself). The
     * cast requires the layout's root to be a LinearLayout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_pin_list_v2, parent, false) as LinearLayout
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Binds one pinned entry. Both name lines are set on every bind; the message time, avatar and
     * content are filled only for a delivered message. Finally the more icon gets a click listener
     * that captures this row's data.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = items[position]
        // Resolves the sender's display name into tvUsername for the discussion, user and domain
        // of the original sender. sourceName is used if no readable name can be resolved. A null
        // discussionId is passed on as an empty string.
        SetReadableNameParams
            .newSetReadableNameParams()
            .setTextView(holder.tvUsername)
            .setDiscussionId(data.dataMessage.discussionId ?: "")
            .setUserId(data.sourceId)
            .setDomainId(data.sourceDomain)
            .setFailName(data.sourceName).let {
                ContactShowNameHelper.setReadableNames(it)
            }
        // Shows who pinned the message and when. The pin time is formatted into the template
        // first, and the operator's name is resolved the same way as the sender's, with
        // operatorName as the fallback.
        SetReadableNameParams
            .newSetReadableNameParams()
            .setTextView(holder.tvPinTime)
            .setTitleHolder(
                // the first %s stays in place for the operator's name
                String.format(
                    context.getString(R.string.list_pin_time),
                    "%s",
                    TimeUtil.getStringForMillis(
                        data.pinTime,
                        TimeUtil.getTimeFormat8(ctxApp)
                    )
                )
            )
            .setDiscussionId(data.dataMessage.discussionId ?: "")
            .setUserId(data.operatorId)
            .setDomainId(data.operatorDomain)
            .setFailName(data.operatorName).let {
                ContactShowNameHelper.setReadableNames(it)
            }
        val dataMessage = data.dataMessage
        // Clears content, time and avatar before the check below so a recycled holder does not
        // keep the previous row's values when this entry has no delivered message.
        holder.flContent.removeAllViews()
        holder.tvMsgTime.text = ""
        holder.ivAvatar.setImageDrawable(null)
        // Only a non-null message with a non-empty deliveryId gets a time, an avatar and content;
        // otherwise the row shows just the two name lines.
        if (dataMessage != null && !TextUtils.isEmpty(dataMessage.deliveryId)) {

            holder.tvMsgTime.text = String.format(
                context.getString(R.string.list_pin_message_time),
                TimeUtil.getStringForMillis(
                    dataMessage.deliveryTime,
                    TimeUtil.getTimeFormat8(ctxApp)
                )
            )
            // The avatar is loaded from the sender's media id using the account-avatar display
            // options.
            ImageCacheHelper.displayImageByMediaId(
                data.sourceAvatar,
                holder.ivAvatar,
                ImageCacheHelper.getMyAccountAvatarOptions()
            )
            if (dataMessage is ChatPostMessage) {
                val message = dataMessage as ChatPostMessage

                // If the message carries an empty sender, it is filled in before rendering.
                // mySourceId is used when it is non-empty, otherwise the pin's sourceId. For
                // example, from = "" with mySourceId = "" gives from = data.sourceId. This writes
                // into the shared message object, so the value stays on it for later binds.
                if (message.from.equals("")) {
                    if ((data.dataMessage.mySourceId.isEmpty())) {
                        message.from = data.sourceId
                    } else {
                        message.from = data.dataMessage.mySourceId
                    }
                }

                setContentType(holder.flContent, message)
            }
        }
        // The listener uses the data captured for this bind, so after recycling it acts on
        // whatever entry was bound last.
        holder.ivMore.setOnClickListener {
            val clickedMessage = data.dataMessage
            // Applies the same delivered-message condition used for the content, plus a
            // ChatPostMessage check that pinListItems depends on for its cast. Taps on other rows
            // do nothing.
            if (context != null && clickedMessage != null && !TextUtils.isEmpty(clickedMessage.deliveryId)
                && data.dataMessage is ChatPostMessage
            ) {
                // The menu is built inside a coroutine because pinListItems suspends for the ban
                // check and the database lookup, and the dialog is shown once both have finished.
                getCoroutineScope(context).launch {
                    pinListItems(context, data).let { items ->
                        WorkplusBottomPopDialog().apply {
                            refreshData(items)
                            // A null tag is turned into an empty string, which matches no branch
                            // in chatItemClickEvent, so the dialog simply closes.
                            setItemOnListener {
                                dismiss()
                                chatItemClickEvent(it ?: "", data)
                            }
                        }.also {
                            it.show(context.supportFragmentManager, "meetingActionDialog")
                        }
                    }

                }
            }
        }
    }

    /**
     * Unpinning is always offered outside discussions. In a discussion it is offered only when the
     * suspend ban check for this session's id returns false.
     */
    private suspend fun unpinLegal(): Boolean {
        if (!session.isDiscussionType()) {
            return true
        }
        return !DiscussionManager.getInstance().isDiscussionChatBanSuspend(context, session.id)
    }

    /**
     * Builds the labels for the row menu, in the order they are shown: unpin (if allowed), jump to
     * the original position (only if the lookup finds the message), open in a detail view
     * (always), copy (if the message supports it) and forward (if forwarding is allowed). The
     * caller must pass an entry whose dataMessage is a ChatPostMessage, or the first cast throws.
     */
    suspend fun pinListItems(context: Context, pinMessageData: PinMessageData): Array<String> {
        val message = pinMessageData.dataMessage as ChatPostMessage
        val chatId = pinMessageData.chatId
        return mutableListOf<String>().apply {
            if (unpinLegal()) {
                add(MessageItemPopUpHelp.UNPIN)
            }

            // The lookup runs on the IO dispatcher so the caller's thread is not blocked. The jump
            // entry is added only when the lookup returns a non-null result.
            if (
                null != withContext(Dispatchers.IO) {
                    messageFromSql(context, chatId, message)
                }
            )
                add(MessageItemPopUpHelp.PIN_JUMP_TO_CHAT)

            add(MessageItemPopUpHelp.PIN_JUMP_NEW_CHAT)
            if (MessageItemPopUpHelp.hasCopyItem(message)) {
                add(MessageItemPopUpHelp.COPY_ITEM)
            }

            if (MessageItemPopUpHelp.canForward(message, true, false)) {
                add(MessageItemPopUpHelp.FORWARDING_ITEM)
            }
        }.toTypedArray()

    }

    /*
    * 列表底部气泡弹窗点击事件
    * */
    fun chatItemClickEvent(tag: String, pinMessageData: PinMessageData) {

        // Handles each label built by pinListItems; any other tag does nothing. Both jump branches
        // cast dataMessage to PostTypeMessage to read deliveryTime, and the unpin, jump-to-chat
        // and forward branches cast it to ChatPostMessage. Since the menu is only opened for
        // ChatPostMessage entries, these casts hold when the tag comes from that menu.
        when (tag) {
            MessageItemPopUpHelp.UNPIN -> {
                // Unpinning asks for confirmation first; the request is sent only when the confirm
                // button of the dialog is pressed.
                AtworkAlertDialog(context, AtworkAlertDialog.Type.SIMPLE)
                    .setContent(R.string.un_pin_tips)
                    .setClickBrightColorListener {
                        getCoroutineScope(context).launch {
                            val message = pinMessageData.dataMessage as ChatPostMessage
                            val res = PinMessageManagerV2.doUnpin(context, session, message)
                            // The result is handled on the main thread because the list and
                            // adapter are changed there.
                            withContext(Dispatchers.Main) {
                                // Success requires a non-null response whose isRequestSuccess is
                                // exactly true. A null response, or a false or null flag, shows
                                // the failure toast and leaves the list as it is.
                                if (null != res && true == res.isRequestSuccess) {
                                    // Removes the entry from the shared list and redraws every
                                    // row.
                                    items.remove(pinMessageData)
                                    notifyDataSetChanged()
                                    AtworkToast.showResToast(R.string.unpin_successfully)
                                } else {
                                    AtworkToast.showResToast(R.string.unpin_unsuccessfully)
                                }
                            }
                        }
                    }
                    .show()
            }

            MessageItemPopUpHelp.PIN_JUMP_TO_CHAT -> {
                // When this check on the message's delivery time returns true, the branch returns
                // and nothing is opened.
                if (VipVersionHelper.isOverDaysFreeVersion(
                        context.supportFragmentManager,
                        (pinMessageData.dataMessage as PostTypeMessage).deliveryTime
                    )
                )
                    return
                jumpToChat(pinMessageData.dataMessage as ChatPostMessage)
            }
            MessageItemPopUpHelp.PIN_JUMP_NEW_CHAT -> {

                if (VipVersionHelper.isOverDaysFreeVersion(
                        context.supportFragmentManager,
                        (pinMessageData.dataMessage as PostTypeMessage).deliveryTime
                    )
                )
                    return
                // Opens the pinned message in a separate detail screen built from the pin entry
                // and the session.
                context.startActivity(MultiPartDetailActivity.getIntent(context, pinMessageData, session))
            }
            MessageItemPopUpHelp.COPY_ITEM -> {
                // Copies the message's display text as plain text. If TextMsgHelper returns null,
                // an empty string is copied, and the copied toast is still shown.
                val clipboard = ctxApp.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val data = ClipData.newPlainText("newPlainTextLabel", TextMsgHelper.getShowText(pinMessageData.dataMessage) ?: "")
                clipboard.setPrimaryClip(data)
                AtworkToast.showToast(context.getString(R.string.copied))
            }
            MessageItemPopUpHelp.FORWARDING_ITEM -> {
                // Forwards the single pinned message by wrapping it in a one-element list.
                forwardMessage(ListUtil.makeSingleList(pinMessageData.dataMessage as ChatPostMessage))
            }
        }
    }

    /**
     * Puts the messages into a transfer action and opens the transfer screen with it. The intent
     * is built with the application context but started from the hosting activity.
     */
    private fun forwardMessage(list: List<ChatPostMessage>) {
        val action = TransferMessageControlAction()
        action.sendMessageList = list

        val intent = TransferMessageActivity.getIntent(ctxApp, action)
        context.startActivity(intent)
    }

    /**
     * Opens the chat for this session, positioned by the message's deliveryId, without the default
     * start animation, and then sets a slide-in-from-left transition on the hosting activity.
     */
    private fun jumpToChat(message: ChatPostMessage) {
        var activity: Activity? = context
        var intent = ChatDetailActivity.getIntentStandard(context, session.identifier, message.deliveryId)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP//只有一个chat detail 垫底，清除上层activity
        startActivityByNoAnimation(context, intent)
        activity?.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }


}
