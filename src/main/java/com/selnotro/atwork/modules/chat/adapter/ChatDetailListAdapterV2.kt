/*
 * Chooses an item view for each message from its class, its red envelope type and whether it is
 * the user's own, then builds that view with the chat listeners and binds the message to it.
 * getDefItemViewType and onCreateDefViewHolder must agree: every type code the first returns is
 * turned into a view by the second, and a code without its own branch becomes a plain TextView.
 * Binding then branches on the view's class rather than on the type code. selectMode is read at
 * each bind.
 */
package com.selnotro.atwork.modules.chat.adapter

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.CalendarTextMessage
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.SchedulesTextMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TfaChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocUpdateChatMessage
import com.selnotro.atwork.modules.chat.component.chat.LeftDocChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftDocUpdateChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightDocChatItemView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage
import com.selnotro.atwork.infrastructure.model.wallet_1.RedEnvelopeType
import com.selnotro.atwork.modules.chat.component.ChatDetailItemDataRefresh
import com.selnotro.atwork.modules.chat.component.chat.redPacket.RedEnvelopeCollectChatItemView
import com.selnotro.atwork.modules.chat.component.chat.redPacket.RedEnvelopeRefundChatItemView
import com.selnotro.atwork.modules.chat.component.chat.redPacket.RightRedEnvelopeChatItemView
import com.selnotro.atwork.modules.chat.component.chat.BasicChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightTfaChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftTfaChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightStreamingChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftStreamingChatItemView
import com.selnotro.atwork.modules.chat.component.chat.presenter.BotChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.chat.component.chat.LeftCardChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightCardChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightTaskChatItemView
import com.selnotro.atwork.modules.chat.component.chat.SystemChatItemView
import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage
import com.selnotro.atwork.modules.chat.component.chat.isChatCardMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TaskTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StreamingChatMessage
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.chat.component.chat.calendar.LeftCalendarTextItemView
import com.selnotro.atwork.modules.chat.component.chat.calendar.LeftScheduleShareChatItemView
import com.selnotro.atwork.modules.chat.component.chat.calendar.RightScheduleShareChatItemView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.chat.inter.ChatItemClickListener
import com.selnotro.atwork.modules.chat.inter.ChatItemLongClickListener
import com.selnotro.atwork.modules.chat.inter.ChatReactionMessageFlowItemClickListener
import com.selnotro.atwork.modules.chat.inter.HasReactionStickerClickListener
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.utils.ImageCacheHelper
import com.velbevan.workplus.video.model.MediaPlayerType
import com.velbevan.workplus.video.model.MediaRouteAction
import com.velbevan.workplus.video.route.routeMediaPlayer

/**
 * The chat session's message list: each message type with its own item view where it has one
 * (two-factor protected messages, calendar notices, streamed messages, red envelopes and their
 * collected / taken back notices, document cards and document update notices, file / image / voice / link / group note / meeting cards, own task
 * cards, shared schedules), the others as a plain row with the message's
 * text (textOf) on the sender's side. Long presses and taps go to the chat screen's listeners; a
 * video's tap plays it in the full player.
 */
class ChatDetailListAdapterV2(
    private val session: Session,
    messages: MutableList<ChatPostMessage>,
    private val textOf: (ChatPostMessage) -> String,
    private val chatItemClickListener: ChatItemClickListener,
    private val chatItemLongClickListener: ChatItemLongClickListener,
    private val flowItemClickListener: ChatReactionMessageFlowItemClickListener? = null
) : BaseQuickAdapter<ChatPostMessage, BaseViewHolder>(0, messages) {

    /**
     * These codes only need to be distinct. getDefItemViewType returns them, and
     * onCreateDefViewHolder maps each one back to its view.
     */
    companion object {
        const val VIEW_TYPE_ROW = 0
        const val VIEW_TYPE_RIGHT_TFA = 1
        const val VIEW_TYPE_LEFT_CALENDAR = 2
        const val VIEW_TYPE_LEFT_TFA = 3
        const val VIEW_TYPE_RIGHT_STREAMING = 4
        const val VIEW_TYPE_LEFT_STREAMING = 5
        const val VIEW_TYPE_RIGHT_RED_ENVELOPE = 6
        const val VIEW_TYPE_RED_ENVELOPE_COLLECTED = 7
        const val VIEW_TYPE_RED_ENVELOPE_REFUND = 8
        const val VIEW_TYPE_LEFT_CARD = 9
        const val VIEW_TYPE_RIGHT_CARD = 10
        const val VIEW_TYPE_RIGHT_TASK = 11
        const val VIEW_TYPE_LEFT_RED_ENVELOPE = 12
        const val VIEW_TYPE_LEFT_DOC = 20
        const val VIEW_TYPE_RIGHT_DOC = 21
        const val VIEW_TYPE_LEFT_DOC_UPDATE = 22
        const val VIEW_TYPE_LEFT_SCHEDULE_SHARE = 30
        const val VIEW_TYPE_RIGHT_SCHEDULE_SHARE = 31
        const val VIEW_TYPE_SYSTEM = 40
    }

    /** Whether the list is choosing messages. */
    var selectMode = false

    override fun getDefItemViewType(position: Int): Int {
        val message = data[position]
        // The checks run top to bottom and the first match wins. Collection and (partial) refund
        // red envelopes get their notice views whatever their sender, because those checks come
        // before the isMyMessage ones. For example, the user's own red_packet_refund message
        // yields VIEW_TYPE_RED_ENVELOPE_REFUND (8), not VIEW_TYPE_RIGHT_RED_ENVELOPE (6).
        return when {
            message is TfaChatMessage && message.isMyMessage -> VIEW_TYPE_RIGHT_TFA
            message is TfaChatMessage -> VIEW_TYPE_LEFT_TFA
            message is StreamingChatMessage && message.isMyMessage -> VIEW_TYPE_RIGHT_STREAMING
            message is StreamingChatMessage -> VIEW_TYPE_LEFT_STREAMING
            message is RedEnvelopeChatMessage && RedEnvelopeType.red_packet_collection == message.redEnvelopeType -> VIEW_TYPE_RED_ENVELOPE_COLLECTED
            message is RedEnvelopeChatMessage && (RedEnvelopeType.red_packet_refund == message.redEnvelopeType
                    || RedEnvelopeType.red_packet_partial_refund == message.redEnvelopeType) -> VIEW_TYPE_RED_ENVELOPE_REFUND
            message is RedEnvelopeChatMessage && message.isMyMessage -> VIEW_TYPE_RIGHT_RED_ENVELOPE
            message is RedEnvelopeChatMessage -> VIEW_TYPE_LEFT_RED_ENVELOPE
            (message is CalendarTextMessage || message is SchedulesTextMessage) && !message.isMyMessage -> VIEW_TYPE_LEFT_CALENDAR
            // The user's own calendar and schedule messages skip the branch above and are tested
            // against the checks from here on.
            message is DocChatMessage && message.isMyMessage -> VIEW_TYPE_RIGHT_DOC
            message is DocChatMessage -> VIEW_TYPE_LEFT_DOC
            message is DocUpdateChatMessage -> VIEW_TYPE_LEFT_DOC_UPDATE
            // A schedule-invite share picks its side here. Any other ShareChatMessage falls
            // through to the card test and the checks after it.
            message is ShareChatMessage && message.isScheduleInviteType -> if (message.isMyMessage) VIEW_TYPE_RIGHT_SCHEDULE_SHARE else VIEW_TYPE_LEFT_SCHEDULE_SHARE
            // The card test runs only after all the typed checks above, so a message matched by
            // one of those never reaches it.
            isChatCardMessage(message) -> if (message.isMyMessage) VIEW_TYPE_RIGHT_CARD else VIEW_TYPE_LEFT_CARD
            // Only the user's own task messages get a task card. A task message from others goes
            // on to the system test and, failing that, to the plain row.
            message is TaskTypeMessage && message.isMyMessage -> VIEW_TYPE_RIGHT_TASK
            message is SystemChatMessage -> VIEW_TYPE_SYSTEM
            else -> VIEW_TYPE_ROW
        }
    }

    /**
     * Streaming, document and schedule-share views also receive the session. Document views are
     * given the hosting Activity found by activityOf instead of the parent's context.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view: View = when (viewType) {
            VIEW_TYPE_RIGHT_TFA -> RightTfaChatItemView(parent.context)
            VIEW_TYPE_LEFT_CALENDAR -> LeftCalendarTextItemView(parent.context)
            VIEW_TYPE_LEFT_TFA -> LeftTfaChatItemView(parent.context)
            VIEW_TYPE_RIGHT_STREAMING -> RightStreamingChatItemView(parent.context, session)
            VIEW_TYPE_LEFT_STREAMING -> LeftStreamingChatItemView(parent.context, session)
            VIEW_TYPE_RIGHT_RED_ENVELOPE -> RightRedEnvelopeChatItemView(parent.context)
            VIEW_TYPE_LEFT_RED_ENVELOPE -> com.selnotro.atwork.modules.chat.component.chat.redPacket.LeftRedEnvelopeChatItemView(parent.context)
            VIEW_TYPE_RED_ENVELOPE_COLLECTED -> RedEnvelopeCollectChatItemView(parent.context)
            VIEW_TYPE_RED_ENVELOPE_REFUND -> RedEnvelopeRefundChatItemView(parent.context)
            VIEW_TYPE_LEFT_DOC -> LeftDocChatItemView(activityOf(parent.context), session)
            VIEW_TYPE_RIGHT_DOC -> RightDocChatItemView(activityOf(parent.context), session)
            VIEW_TYPE_LEFT_DOC_UPDATE -> LeftDocUpdateChatItemView(activityOf(parent.context), session)
            VIEW_TYPE_LEFT_SCHEDULE_SHARE -> LeftScheduleShareChatItemView(parent.context, session)
            VIEW_TYPE_RIGHT_SCHEDULE_SHARE -> RightScheduleShareChatItemView(parent.context, session)
            VIEW_TYPE_LEFT_CARD -> LeftCardChatItemView(parent.context)
            VIEW_TYPE_RIGHT_CARD -> RightCardChatItemView(parent.context)
            VIEW_TYPE_RIGHT_TASK -> RightTaskChatItemView(parent.context)
            VIEW_TYPE_SYSTEM -> SystemChatItemView(parent.context)
            else -> TextView(parent.context)
        }
        // Only BasicChatItemView items get the click and long-click listeners here. The plain
        // TextView gets its own handlers in convert.
        if (view is BasicChatItemView) {
            view.setChatItemClickListener(chatItemClickListener)
            view.setChatItemLongClickListener(chatItemLongClickListener)
        }
        // flowItemClickListener defaults to null and is passed on as it is.
        if (view is HasReactionStickerClickListener) view.setFlowItemClicked(flowItemClickListener)
        // Views made in code have no layout params, so each row is set to span the list's width
        // and wrap its content's height.
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return BaseViewHolder(view)
    }

    /** The screen the list is on (the doc cards open documents from it). */
    private fun activityOf(context: Context): Activity {
        // Walks down the ContextWrapper layers through baseContext until it reaches an Activity;
        // for example, a theme wrapper around the screen takes one step. The loop stops at the
        // first context that is not a wrapper, and the cast needs that context to be an Activity.
        var current: Context = context
        while (current !is Activity && current is ContextWrapper) {
            current = current.baseContext
        }
        return current as Activity
    }

    /** A partial refresh (payloads of ChatDetailItemDataRefreshPayload) of an item view. */
    override fun convert(holder: BaseViewHolder, item: ChatPostMessage, payloads: List<Any>) {
        // BasicChatItemView items apply the payloads themselves. Every other view ignores the
        // payloads and gets the full bind below.
        val view = holder.itemView
        if (view is BasicChatItemView) view.refreshItemViewPayload(item, payloads) else convert(holder, item)
    }

    override fun convert(holder: BaseViewHolder, item: ChatPostMessage) {
        val view = holder.itemView
        // The view's class decides the branch. A view that is both BasicChatItemView and
        // ChatDetailItemDataRefresh takes this first branch.
        if (view is BasicChatItemView) {
            // The mode is set before the refresh so the item draws with it. Changing selectMode
            // affects only items bound afterwards.
            view.setSelectMode(selectMode)
            view.refreshItemView(item)
            // the action buttons a bot or app put on its message
            BotChatViewRefreshUIPresenter(view).refreshUI(item)
            return
        }
        if (view is ChatDetailItemDataRefresh) {
            view.refreshItemView(item)
            return
        }
        // Reached by the plain rows that onCreateDefViewHolder built as a TextView.
        val textView = view as TextView
        textView.text = textOf(item)
        // The user's own messages align to the end and the others to the start, which keeps the
        // sender's side.
        textView.gravity = if (item.isMyMessage) Gravity.END else Gravity.START
        // The row is dimmed to half opacity while the message is still sending.
        textView.alpha = if (ChatStatus.Sending == item.chatStatus) 0.5f else 1f
        // The listeners are set again on every bind because the TextView is recycled. Each
        // listener captures the message bound now.
        textView.setOnClickListener {
            // A tap on a two-factor message goes to tfaClick. A micro video opens the full player,
            // with its URL built from the media id, the session title as its name and the delivery
            // id as its play id. Any other message ignores the tap.
            if (item is TfaChatMessage) chatItemClickListener.tfaClick(item)
            if (item is MicroVideoChatMessage) {
                routeMediaPlayer(textView.context, MediaRouteAction(url = ImageCacheHelper.getMediaUrl(item.mediaId),
                    playerType = MediaPlayerType.PLENTIFUL, name = item.sessionShowTitle, playId = item.deliveryId))
            }
        }
        // The TextView is passed as both parts of the anchor. Returning true consumes the long
        // press, so no click follows it.
        textView.setOnLongClickListener {
            chatItemLongClickListener.otherTypeMessageLongClick(item, com.selnotro.atwork.modules.chat.data.AnchorView(textView, textView))
            true
        }
    }
}
