/*
 * Drives scroll-based multi-select in a chat list. As items come into view, selectedMessage marks
 * eligible messages as selected, up to a cap, and refreshes their rows. When the list moves past
 * earlier items, cancelSelectedMessage clears selection over the range it moved across.
 * Eligibility comes from isLegalMessage, and each processed row is shown at full alpha if eligible
 * or half alpha if not. All selection state lives in the messages' own select and
 * hasUnselectByManual flags, which handleCancelSelect resets and handleSelectShareMessages sets.
 * View refreshes only reach rows the RecyclerView currently has bound, so off-screen positions
 * change only their data.
 */
package com.selnotro.atwork.modules.chat.util

import android.os.Handler
import android.os.Vibrator
import android.view.View
import android.view.ViewGroup
import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.api.sdk.discussion.requestJson.SelectMemberShareMessageReq
import com.selnotro.atwork.infrastructure.model.chat.SystemChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.selnotro.atwork.modules.chat.adapter.ChatDetailListAdapterV2
import com.selnotro.atwork.modules.chat.component.InterceptRecyclerView
import com.selnotro.atwork.modules.chat.component.chat.BasicUserChatItemView

/**
 * 消息滑动选择相关帮助类
 *
 * 1.选中相关
 * 2.取消选中相关
 */
object MessageScrollSelectHelper {

    /**
     * 选中消息
     */
    fun selectedMessage(firstVisibleItemPosition: Int, firstCompletelyVisibleItemPosition: Int, findLastVisibleItemPosition: Int, messages: List<ChatPostMessage>, mChatListView: InterceptRecyclerView, vibrator: Vibrator, hadTouchChatDetailList: Boolean) {
        // By default the range runs from the first to the last visible position, so with no touch
        // every visible message is processed.
        var startFirstVisibleItemPosition = firstVisibleItemPosition
        var startLastVisibleItemPosition = findLastVisibleItemPosition
        //firstCompletelyVisibleItemPosition = -1 说明第一条第二条的内容过长，未完全显示在屏幕
        if (firstCompletelyVisibleItemPosition == -1) {
            // While the finger is down the range shrinks to one item, e.g. first=3, completely
            // visible=-1, last=8 gives 3..3 when touched and 3..8 when not.
            if (hadTouchChatDetailList) {
                startLastVisibleItemPosition = firstVisibleItemPosition
            }
        } else {
            if (hadTouchChatDetailList) {
                // With a fully visible item, e.g. first=3, completely visible=4, last=8, the range
                // becomes 4..4 when touched and 4..8 when not.
                startLastVisibleItemPosition = firstCompletelyVisibleItemPosition
            }
            startFirstVisibleItemPosition = firstCompletelyVisibleItemPosition
        }
        val needUpdateList = ArrayList<Int>()
        for (position in startFirstVisibleItemPosition..startLastVisibleItemPosition) {
            // Visible positions can run past the message list, so those are skipped.
            if (position < messages.size) {
                val message = messages.get(position)
                if (isLegalMessage(message)) {
                    // Messages the user unselected by hand are never reselected by scrolling, and
                    // reachMaxCount rescans the whole list for each candidate.
                    if (!message.select && !message.hasUnselectByManual && !reachMaxCount(messages)) {
                        message.select = true
                        needUpdateList.add(position)
                    }
                    // Alpha is reset for every eligible message in range, not only for newly
                    // selected ones.
                    setAlphaBySupportMessage(mChatListView, position)
                } else {
                    setAlphaByNoSupportMessage(mChatListView, position)
                }
            }
        }
        // At most one 25 ms vibration is triggered per call, however many messages changed.
        if (needUpdateList.size > 0) {
            if (vibrator.hasVibrator()) {
                vibrator.vibrate(25)
            }
            //当用户没有手指触摸时，延迟更新选择状态
            if (!hadTouchChatDetailList) {
                // Handler() binds to the calling thread's Looper, and the captured positions are
                // looked up again after 500 ms.
                Handler().postDelayed({
                    updateSelectStatus(needUpdateList, mChatListView)
                }, 500)
            } else {
                updateSelectStatus(needUpdateList, mChatListView)
            }
        }
    }

    /**
     * 取消选中之前已选中消息
     */
    fun cancelSelectedMessage(startFirstVisibleItemPosition: Int, lastFirstVisibleItemPosition: Int, messages: List<ChatPostMessage>, mChatListView: InterceptRecyclerView, vibrator: Vibrator) {
        // This only runs when a previous position exists and the first visible position has moved
        // forward past it.
        if (lastFirstVisibleItemPosition == -1 ||  startFirstVisibleItemPosition <= lastFirstVisibleItemPosition) {
            return
        }
        val cancelList = ArrayList<Int>()
        // The loop covers lastFirst through startFirst inclusive, e.g. last=2 and start=5 give
        // firstBack=3, count=6, positions 2..5.
        val firstBack = startFirstVisibleItemPosition - lastFirstVisibleItemPosition
        val count = lastFirstVisibleItemPosition + 1 + firstBack
        for (position in lastFirstVisibleItemPosition until count) {
            if (position < messages.size) {
                val message = messages[position]
                if (isLegalMessage(message)) {
                    // Only selections made by scrolling are cleared, and manually unselected
                    // messages keep their state.
                    if (message.select && !message.hasUnselectByManual) {
                        message.select = false
                        cancelList.add(position)
                    }
                    setAlphaBySupportMessage(mChatListView, position)
                } else {
                    setAlphaByNoSupportMessage(mChatListView, position)
                }
            }
        }
        if (cancelList.size > 0) {
            if (vibrator.hasVibrator()) {
                vibrator.vibrate(25)
            }
            for (i in cancelList) {
                val viewHolder = mChatListView.findViewHolderForAdapterPosition(i)
                val itemView = viewHolder?.itemView
                if (itemView != null) {
                    if (itemView is BasicUserChatItemView) {
                        //取消相关选中状态
                        itemView.updateSelect(false)
                    }
                }
            }
        }
    }

    /**
     * 处理取消全选消息
     */
    fun handleCancelSelect(messages: List<ChatPostMessage>, mChatDetailArrayListAdapter: ChatDetailListAdapterV2) {
        // The manual-unselect flag is cleared on every message, but select is cleared only on
        // eligible ones.
        messages.forEach { message ->
            message.hasUnselectByManual = false
            if (isLegalMessage(message)) {
                if (message.select) {
                    message.select = false
                }
            }
        }
        // A full rebind is used because cleared messages may be off screen with no bound holder.
        mChatDetailArrayListAdapter.notifyDataSetChanged()
    }


    /**
     * Only sets rows to selected; positions without a bound holder or a BasicUserChatItemView are
     * skipped.
     */
    fun updateSelectStatus(needUpdateList: ArrayList<Int>, mChatListView: InterceptRecyclerView) {
        needUpdateList.forEach { position ->
            val viewHolder = mChatListView.findViewHolderForAdapterPosition(position)
            val itemView = viewHolder?.itemView
            if (itemView != null) {
                if (itemView is BasicUserChatItemView) {
                    //选中状态更新
                    itemView.updateSelect(true)
                }
            }
        }
    }

    /**
     * Returns true only when the message is not a system message, is not undone, and passes
     * supportTypeMessage, checked in that order.
     */
    fun isLegalMessage(chatPostMessage: ChatPostMessage): Boolean {
        //系统消息不支持选中功能
        if (chatPostMessage is SystemChatMessage) {
            return false
        }
        //消息已撤销，不支持选中
        if (chatPostMessage.isUndo()) {
            return false
        }

        if (!supportTypeMessage(chatPostMessage)) {
            return false
        }

        return true

    }

    fun supportTypeMessage(chatPostMessage: ChatPostMessage): Boolean {
        return MessageItemPopUpHelp.canForward(chatPostMessage, false, true)
    }

    fun handleSelectShareMessages(messages: List<ChatPostMessage>, shareMessages: ArrayList<SelectMemberShareMessageReq>) {
        // Every share entry is compared with every message by case-sensitive deliveryId, and
        // matches are selected without checking eligibility or the cap.
        shareMessages.forEach { selectMemberShareMessage ->
            val shareChatMessage = selectMemberShareMessage
            messages.forEach { originMessage ->
                if (shareChatMessage.deliveryId.equals(originMessage.deliveryId, false)) {
                    originMessage.select = true
                }
            }
        }
    }


    /**
     * Does nothing when the position has no bound view holder.
     */
    fun setAlphaBySupportMessage(chatListView: InterceptRecyclerView, position: Int) {
        val viewHolder = chatListView.findViewHolderForAdapterPosition(position)
        val itemView = viewHolder?.itemView
        itemView?.let {
            itemView.setAlpha(1f)
        }
    }

    fun setAlphaByNoSupportMessage(chatListView: InterceptRecyclerView, position: Int) {
        val viewHolder = chatListView.findViewHolderForAdapterPosition(position)
        val itemView = viewHolder?.itemView
        itemView?.let {
            itemView.setAlpha(0.5f)
        }
    }

    private fun reachMaxCount(messages: List<ChatPostMessage>): Boolean {
        val selectList = messages.filter {it.select}
        // Counts all selected messages, so scroll selection stops once 99 are selected.
        return selectList.size >= 99
    }


    /**
     * The footer is the full screen width and height and is added only if the adapter has no
     * footer yet.
     */
    fun addEmptyChatListFooterView(context: Context, submitChatListAdapter: ChatDetailListAdapterV2) {
        val emptyFooterView = View(context)
        val lp = ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context))
        emptyFooterView.layoutParams = lp
        if (!submitChatListAdapter.hasFooterLayout()) {
            submitChatListAdapter.addFooterView(emptyFooterView)
        }
    }


}
