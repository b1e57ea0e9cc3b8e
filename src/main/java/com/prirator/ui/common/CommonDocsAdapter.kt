package com.prirator.ui.common

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirator.model.Doc
import com.prirator.model.DocShower

/**
 * The rows of a document list (name of each file or folder), paged by "load more".
 */
class CommonDocsAdapter(data: MutableList<DocShower> = ArrayList()) :
    BaseQuickAdapter<DocShower, BaseViewHolder>(android.R.layout.simple_list_item_1, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: DocShower) {
        holder.setText(android.R.id.text1, (item as? Doc)?.docDisplayName.orEmpty())
    }

    /** No more pages; gone hides the "load more" row. */
    fun loadMoreEnd(gone: Boolean) {
        loadMoreModule.loadMoreEnd(gone)
    }

    fun setEnableLoadMore(enable: Boolean) {
        loadMoreModule.isEnableLoadMore = enable
    }

    fun loadMoreFail() {
        loadMoreModule.loadMoreFail()
    }
}
