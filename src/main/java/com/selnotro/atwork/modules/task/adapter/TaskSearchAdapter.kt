/*
 * Shows search results as TaskSearchItemView rows, passing each TaskDBData with the current
 * keyword kw. setKw only stores the keyword, so rows keep the old one until they are bound again.
 */
package com.selnotro.atwork.modules.task.adapter

import android.content.Context
import android.view.ViewGroup
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskDBData
import com.selnotro.atwork.modules.task.component.TaskSearchItemView

class TaskSearchAdapter(private val context: Context, searchList: ArrayList<TaskDBData>) :
    BaseQuickAdapter<TaskDBData, SearchTaskVH>(searchList) {

    private var kw = ""

    fun setKw(kw: String) {
        this.kw = kw
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): SearchTaskVH {
        return SearchTaskVH(TaskSearchItemView(context))
    }

    override fun convert(helper: SearchTaskVH?, item: TaskDBData?) {
        // Null items are skipped, leaving the row's earlier content in place.
        if (item != null) {
            helper?.searchItem?.setSearchData(item, kw)
        }
    }
}
