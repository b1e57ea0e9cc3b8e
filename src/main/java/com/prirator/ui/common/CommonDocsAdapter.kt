package com.prirator.ui.common

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirator.api.request.DocItemParams
import com.prirator.model.DocShower
import com.prirator.ui.inter.IDocItemFunctionListener

/**
 * The rows of a document list (name of each file or folder), paged by "load more". A long press
 * on a row is its "more" button (handed to iDocItemFunctionListener with docItemParams).
 */
class CommonDocsAdapter(
    data: MutableList<DocShower> = ArrayList(),
    private val iDocItemFunctionListener: IDocItemFunctionListener? = null,
    val docItemParams: DocItemParams = DocItemParams.Builder().build()
) : BaseQuickAdapter<DocShower, BaseViewHolder>(android.R.layout.simple_list_item_1, data), LoadMoreModule {

    /** At most this many rows are shown; -1 for all. */
    @get:JvmName("getDefItemCountLimit")
    @set:JvmName("setDefItemCountLimit")
    var defItemCount: Int = -1

    /** Rows are being picked (to send or to move); the host keeps what is picked. */
    var isSelectMode: Boolean = false
        private set

    init {
        setOnItemLongClickListener { _, _, position ->
            val listener = iDocItemFunctionListener ?: return@setOnItemLongClickListener false
            listener.onDocItemMoreClick(getItem(position), docItemParams)
            true
        }
    }

    override fun convert(holder: BaseViewHolder, item: DocShower) {
        holder.setText(android.R.id.text1, item.docDisplayName().orEmpty())
    }

    override fun getDefItemCount(): Int {
        val count = super.getDefItemCount()
        return if (defItemCount in 0 until count) defItemCount else count
    }

    fun setSelectMode(selectMode: Boolean) {
        if (isSelectMode != selectMode) {
            isSelectMode = selectMode
            notifyDataSetChanged()
        }
    }

    /** No more pages; gone hides the "load more" row. */
    fun loadMoreEnd(gone: Boolean = false) {
        loadMoreModule.loadMoreEnd(gone)
    }

    fun setEnableLoadMore(enable: Boolean) {
        loadMoreModule.isEnableLoadMore = enable
    }

    fun loadMoreFail() {
        loadMoreModule.loadMoreFail()
    }
}
