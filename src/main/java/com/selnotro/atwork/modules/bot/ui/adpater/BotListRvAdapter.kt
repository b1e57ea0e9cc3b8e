/*
 * Renders a mixed bot list in which each Bot entry picks one of four row kinds: a title, an added
 * bot, a bot not yet added, or a webhook entry. getItemViewType chooses the kind and
 * onCreateDefViewHolder builds the matching holder. convert then fills the row and wires its
 * clicks. Add, remove and webhook-add clicks go to the ItemBotClick set through
 * setBotOnItemClickListener, while row taps open a detail screen directly.
 */
package com.selnotro.atwork.modules.bot.ui.adpater

import android.view.ViewGroup
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.bot.isAddedFast
import com.selnotro.atwork.modules.bot.route.routeDetail
import com.selnotro.atwork.modules.bot.ui.BotUI
import com.selnotro.atwork.modules.bot.ui.activity.WebhookBotDetailActivity
import com.selnotro.atwork.modules.bot.ui.component.BotListAddedItemView
import com.selnotro.atwork.modules.bot.ui.component.BotListNotAddedItemView
import com.selnotro.atwork.modules.bot.ui.component.BotListTitleItemView
import com.selnotro.atwork.modules.bot.ui.component.BotListWebhookEnterItemView

/**
 * ownerOrAdmin is passed to every row view's setContent; conversationContext travels with every
 * add check and detail navigation.
 */
class BotListRvAdapter(dataList: List<Bot>, private val ownerOrAdmin: Boolean, private val conversationContext: SourceContext) : BaseQuickAdapter<Bot, BaseViewHolder>(-1, dataList as MutableList<Bot>) {

    private var itemClick: ItemBotClick? = null

    /**
     * This is the same list object handed to the base adapter, because the cast does not copy it,
     * so the type lookups index the rows being shown.
     */
    private var dataList: List<Bot> = dataList

    /**
     * These four values must stay in step between getItemViewType and onCreateDefViewHolder.
     */
    private var ITEM_TYPE_TITLE = 0
    private val ITEM_TYPE_ADDED_ITEM = 1
    private val ITEM_TYPE_NOT_ADDED_ITEM = 2
    private val ITEM_TYPE_WEBHOOK_ENTER = 3

    /**
     * The holder's concrete class, fixed by the view type, decides which branch runs, so a title
     * holder never gets click listeners. Listeners are set again on each bind and replace the ones
     * left by an earlier bot in a reused holder.
     */
    override fun convert(helper: BaseViewHolder, bot: Bot) {

        if (helper is BotListTitleItemVH) {
            helper.botListTitleItemView.setContent(bot)
        } else if (helper is BotListAddedItemVH) {
            helper.botListAddedItemView.setContent(bot, ownerOrAdmin)
            // bindingAdapterPosition is read when the click happens, not at bind time, so the
            // position reported matches the list at that moment; with no listener set, the click
            // does nothing.
            helper.botListAddedItemView.findViewById<LinearLayout>(R.id.ll_remove_bot).setOnClickListener {
                itemClick?.removeBot(bot, helper.bindingAdapterPosition)
            }

            helper.botListAddedItemView.setOnClickListener {
                // Webhook bots open their own detail activity; every other added bot goes through
                // routeDetail.
                if (bot.botInfo.type == BotUI.WEBHOOKTYPE) {
                    WebhookBotDetailActivity.startActivity(context, ownerOrAdmin, bot, conversationContext)
                } else {
                    LogUtil.d("[bot] click botListAddedItemView")
                    routeDetail(context, bot, conversationContext)
                }
            }

        } else if (helper is BotListNotAddedItemVH) {

            helper.botListNotAddedItemView.setContent(bot, ownerOrAdmin)

            helper.botListNotAddedItemView.findViewById<LinearLayout>(R.id.ll_add_bot).setOnClickListener {
                itemClick?.addBot(bot, helper.bindingAdapterPosition)
            }
            helper.botListNotAddedItemView.setOnClickListener {
                LogUtil.d("[bot] click botListNotAddedItemView")
                routeDetail(context, bot, conversationContext)
            }
        } else if (helper is BotListWebhookEnterItemVH) {
            helper.botListWebhookItemView.setContent(bot, ownerOrAdmin, conversationContext)
            helper.botListWebhookItemView.findViewById<LinearLayout>(R.id.ll_add_bot).setOnClickListener {
                itemClick?.addWebhookBot(bot, helper.bindingAdapterPosition)
            }
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (viewType == ITEM_TYPE_TITLE) {
            return BotListTitleItemVH(BotListTitleItemView(context))
        } else if (viewType == ITEM_TYPE_ADDED_ITEM) {
            return BotListAddedItemVH(BotListAddedItemView(context))
        } else if (viewType == ITEM_TYPE_NOT_ADDED_ITEM) {
           return BotListNotAddedItemVH(BotListNotAddedItemView(context))
        } else if (viewType == ITEM_TYPE_WEBHOOK_ENTER) {
            return BotListWebhookEnterItemVH(BotListWebhookEnterItemView(context))
        }

        // Any view type other than 0 to 3 ends here and throws.
        throw NullPointerException()
    }

    /**
     * The checks run in priority order: an entry with titleContent is a title even if
     * webhookBotEnter is also true, and only plain bots reach isAddedFast. For example, a bot with
     * no title and no webhook flag becomes type 1 when isAddedFast is true, otherwise type 2.
     */
    override fun getItemViewType(position: Int): Int {
         if (dataList[position].titleContent != null) {
             return ITEM_TYPE_TITLE
         } else if (dataList[position].webhookBotEnter) {
             return ITEM_TYPE_WEBHOOK_ENTER
         } else if (isAddedFast(dataList[position], context, conversationContext)){
             return ITEM_TYPE_ADDED_ITEM
         } else {
             return ITEM_TYPE_NOT_ADDED_ITEM
         }
    }

    /**
     * Until this is called, add, remove and webhook-add clicks are ignored.
     */
    fun setBotOnItemClickListener(itemClick: ItemBotClick) {
        this.itemClick = itemClick
    }
}
