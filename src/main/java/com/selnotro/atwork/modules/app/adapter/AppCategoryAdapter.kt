/*
 * Lists category names in a RecyclerView, one AppCategoryItemView per row, and passes the current
 * tag to each row. updateCurrentTag stores a new tag and redraws all rows. convert hands each name
 * and that tag to the row's view.
 */
package com.selnotro.atwork.modules.app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.app.component.AppCategoryItemView

/**
 * 应用分类
 */
class AppCategoryAdapter(private val context: Context, private val datas: ArrayList<String>) : BaseQuickAdapter<String, AppCategoryAdapter.AppCategoryVH>(-1, datas) {

    /**
     * This starts empty until updateCurrentTag is called, and every row receives it together with
     * its own name.
     */
    private var currentTag = ""

    class AppCategoryVH(view: View) : BaseViewHolder(view) {
        val appCategoryItemView = view as AppCategoryItemView?
    }

    fun updateCurrentTag(currentTag: String) {
        this.currentTag = currentTag
        // A full refresh is used because changing the tag can affect any row, not just one.
        notifyDataSetChanged()
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): AppCategoryVH {
        // Each row view is built directly from the adapter's context, and the parent argument is
        // not used.
        return AppCategoryVH(AppCategoryItemView(context))
    }

    override fun convert(helper: AppCategoryVH?, item: String) {
        helper?.appCategoryItemView?.setCategoryName(item, currentTag)
    }
}
