/*
 * Supplies a fixed grid of nine webhook icons for a classic AdapterView. Each
 * WebhookIconSelectBean holds an icon name and a selected flag, and getView renders a bean into a
 * fresh WebhookIconSelectView. The list is exposed live, so callers can flip the selected flags
 * and the next getView shows the change.
 */
package com.selnotro.atwork.modules.bot.ui.adpater

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.selnotro.atwork.modules.bot.entity.WebhookIconSelectBean
import com.selnotro.atwork.modules.bot.ui.component.WebhookIconSelectView

class WebhookIconSelectAdapter(ctx: Context) : BaseAdapter() {

    private val context: Context = ctx
    private var avatarList = arrayListOf<WebhookIconSelectBean>()


    /**
     * This replaces the empty list from the field initializer; only the first icon starts as
     * selected.
     */
    init {
        avatarList = arrayListOf( WebhookIconSelectBean("icon_webhook_bot_1", true),
            WebhookIconSelectBean("icon_webhook_bot_2", false),
            WebhookIconSelectBean("icon_webhook_bot_3", false),
            WebhookIconSelectBean("icon_webhook_bot_4", false),
            WebhookIconSelectBean("icon_webhook_bot_5", false),
            WebhookIconSelectBean("icon_webhook_bot_6", false),
            WebhookIconSelectBean("icon_webhook_bot_7", false),
            WebhookIconSelectBean("icon_webhook_bot_8", false),
            WebhookIconSelectBean("icon_webhook_bot_9", false))

    }

    /**
     * convertView is ignored, so every call builds and returns a new view.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View{

        val item = getItem(position)
        val webhookIconSelectView = WebhookIconSelectView(context)
        webhookIconSelectView.setContent(item)
        return webhookIconSelectView
    }

    override fun getItem(position: Int): WebhookIconSelectBean {
        return avatarList[position]
    }

    override fun getCount(): Int {
        return avatarList.size
    }

    /**
     * This returns the internal list itself, not a copy.
     */
    fun getDataList(): java.util.ArrayList<WebhookIconSelectBean> = avatarList

    /** The same live list, as a property. */
    val dataList: java.util.ArrayList<WebhookIconSelectBean>
        /**
         * Without the JvmName, this getter would compile to getDataList() and clash with the
         * function above.
         */
        @JvmName("dataList") get() = avatarList


    /**
     * The id is just the position; this holds steady because the icon list never changes length or
     * order here.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }
}
