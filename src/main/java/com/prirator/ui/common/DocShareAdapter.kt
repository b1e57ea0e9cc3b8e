/*
 * Binds each share to a row: its name, a state text chosen from the overdue flag and the expiry
 * time, and a "more" button that hands the share with docItemParams to the listener.
 */
package com.prirator.ui.common

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirator.R
import com.prirator.api.request.DocItemParams
import com.prirator.model.DocShare
import com.prirator.ui.inter.IDocItemFunctionListener
import com.prirator.utli.getDocCreateDateViewTime
import com.selnotro.atwork.infrastructure.utils.TimeUtil

/** The rows of a share list: the file, when the link ends (or that it has), and its "more" button. */
class DocShareAdapter(private val listener: IDocItemFunctionListener, private val docItemParams: DocItemParams) :
    BaseQuickAdapter<DocShare, BaseViewHolder>(R.layout.item_doc_share) {

    override fun convert(holder: BaseViewHolder, item: DocShare) {
        holder.setText(R.id.tv_doc_name, item.docDisplayName())
        holder.setText(
            R.id.tv_share_state, when {
                // Overdue is checked first, so an expired link shows the overdue text even when
                // expireTime is set.
                item.isOverdue -> context.getString(R.string.doc_share_overdue)
                // Only a positive expireTime is formatted; 0 or less leaves the state empty.
                item.expireTime > 0 -> getDocCreateDateViewTime(item.expireTime, TimeUtil.getTimeFormat3(context))
                else -> ""
            }
        )
        holder.getView<android.view.View>(R.id.iv_more).setOnClickListener { listener.onDocItemMoreClick(item, docItemParams) }
    }
}
