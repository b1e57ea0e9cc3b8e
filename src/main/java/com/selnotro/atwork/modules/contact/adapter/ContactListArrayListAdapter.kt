/*
 * Fills each row from the adapter's items: getView reuses or builds a ContactListItemView, sets
 * the title, and picks the info line, either a formatted read time or the item's own info. A row
 * is marked selected only in select mode, and readTimeMode switches the info line of every row at
 * once.
 */
package com.selnotro.atwork.modules.contact.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.contact.component.ContactListItemView
import com.selnotro.atwork.modules.federation.FederationDiscussionMemberWithReadTime

/**
 * Contacts as rows of a ListView. In read-time mode each row that knows when its contact read a
 * message shows that time as its info line.
 */
class ContactListArrayListAdapter(context: Context?, private val selectMode: Boolean) : ArrayAdapter<ShowListItem>(context!!, 0) {

    private var readTimeMode = false

    /**
     * Redraws the list so that visible rows switch between read time and info straight away.
     */
    fun readTimeMode(readTimeMode: Boolean) {
        this.readTimeMode = readTimeMode
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val itemView = convertView as? ContactListItemView ?: ContactListItemView(context)
        val item = getItem(position)!!
        itemView.titleView.text = item.getTitleI18n(context)
        // Items that carry no read time get -1 and fall back to their info; a read time of 0 also
        // shows the info, because only values above zero count.
        val readTime = (item as? FederationDiscussionMemberWithReadTime)?.readTime ?: -1L
        itemView.infoView?.text = if (readTimeMode && readTime > 0) {
            TimeUtil.getStringForMillis(readTime, TimeUtil.getTimeFormatUnite(context))
        } else {
            item.info ?: ""
        }
        itemView.isSelected = selectMode && item.isSelect
        return itemView
    }
}
