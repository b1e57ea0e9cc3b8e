/*
 * Lays out a message's bot actions as a vertical stack of horizontal button rows, reusing child
 * views across refreshes. refreshView skips work when its tag already holds the message's action
 * bearer. Otherwise checkAddViews grows the rows and items to cover the visible actions,
 * doRefreshView binds each visible action to an item and hides the surplus, and the bearer is
 * stored in the tag. Children are added but never removed, so a view reused for a message with
 * fewer actions keeps its extra children hidden.
 */
package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.extension.dp2px

class BotChatView: LinearLayout {


    /**
     * Matching width with a 5 dp top margin and a 50 dp end margin. Both constructors apply the
     * same params.
     */
    constructor(context: Context): super(context) {
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.topMargin = 5f.dp2px

            params.marginEnd = 50f.dp2px

        layoutParams = params
        orientation = VERTICAL
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.topMargin = 5f.dp2px

        params.marginEnd = 50f.dp2px


        layoutParams = params
        orientation = VERTICAL
    }


    /**
     * Children are matched by index: an existing row or item is reused, and a new one is built
     * only where that index is still empty. Row and item counts therefore only grow, up to the
     * largest visible layout seen.
     */
    fun checkAddViews(chatPostMessage: ChatPostMessage) {
        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(context)
        val userName = LoginUserInfo.getInstance().getLoginUserName(context)

        val visibleActionRows = chatPostMessage.actionBearer.getVisibleActions(loginUserId, userName)
        visibleActionRows.forEachIndexed { index, actionRow ->
            var group = getChildAt(index) ?.run { this as ViewGroup }

            if (group == null) {
                group = buildBotChatActionGroupViewHorizontal(chatPostMessage)
                addView(group)
            }

            for (i in actionRow.indices) {
                if (group!!.getChildAt(i) == null) {
                    group.addView(buildBotChatActionItemView(chatPostMessage))
                }
            }

        }

    }


    private fun doRefreshView(chatPostMessage: ChatPostMessage) {

        LogUtil.d("[bot][ui][chat] doRefreshView msgId: ${chatPostMessage.deliveryId}")

        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(context)
        val userName = LoginUserInfo.getInstance().getLoginUserName(context)

        val visibleActionRows = chatPostMessage.actionBearer.getVisibleActions(loginUserId, userName)
        // Iterates the existing children, not the visible rows, so rows past the visible count are
        // hidden. For example, with rows [[a, b], [c]] and three rows of three items on screen,
        // row 0 shows a and b, row 1 shows c, row 2 is gone, and each unused item is gone.
        for (row in 0 until childCount) {
            val group = getChildAt(row)  as ViewGroup
            val actionRow = visibleActionRows.getOrNull(row)
            group.visibility = if (actionRow != null) View.VISIBLE else View.GONE

            for (j in 0 until group.childCount) {
                val item = group.getChildAt(j) as BotChatActionItemView
                val action = actionRow?.getOrNull(j)

                item.visibility = if (action != null) View.VISIBLE else View.GONE
                if (action != null) {
                    // Items get a 5 dp right gap, except the last visible one in the row, which
                    // gets 0.
                    val isLastAction = actionRow?.getOrNull(j + 1) == null

                    val params = item.layoutParams as LayoutParams
                    params.rightMargin = if (isLastAction) 0 else 5f.dp2px
                    item.layoutParams = params

                    item.refreshView(chatPostMessage, action)

                }

            }

        }

    }

    fun refreshView(chatPostMessage: ChatPostMessage) {
        // the tag holds the action bearer already rendered
        if (chatPostMessage.actionBearer == tag) {
            return
        }

        // checkAddViews must run first so that doRefreshView finds an item view for every visible
        // action.
        checkAddViews(chatPostMessage)

        doRefreshView(chatPostMessage)

        tag = chatPostMessage.actionBearer

    }


    private fun buildBotChatActionItemView(chatPostMessage: ChatPostMessage): BotChatActionItemView {
        val view = BotChatActionItemView(context)

        LogUtil.d("[bot][ui][chat] buildBotChatActionItemView: ${chatPostMessage.deliveryId}")

        return view
    }


    private fun buildBotChatActionGroupViewHorizontal(chatPostMessage: ChatPostMessage): LinearLayout {
        val view = LinearLayout(context)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(36f))
        params.topMargin = 5f.dp2px
        view.layoutParams = params

        view.orientation = LinearLayout.HORIZONTAL

        LogUtil.d("[bot][ui][chat] buildBotChatActionGroupViewHorizontal: ${chatPostMessage.deliveryId}")

        return view
    }
}
