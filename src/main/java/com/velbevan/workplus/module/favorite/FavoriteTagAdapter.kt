package com.velbevan.workplus.module.favorite

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/** The user's favourite tags as chips; a selected tag is shown highlighted. */
class FavoriteTagAdapter(
    private val context: Context,
    private val inflater: LayoutInflater,
    private val tags: List<String>,
    private val flowLayout: TagFlowLayout?,
) : TagAdapter<String>(tags) {

    private val selected = HashSet<Int>()

    override fun getView(parent: FlowLayout?, position: Int, tag: String): View = TextView(context).apply {
        text = tag
        setPadding(24, 8, 24, 8)
    }

    override fun onSelected(position: Int, view: View?) {
        (view as? TextView)?.setTextColor(Color.rgb(0x1E, 0x6F, 0xD9))
    }

    override fun unSelected(position: Int, view: View?) {
        (view as? TextView)?.setTextColor(Color.rgb(0x33, 0x33, 0x33))
    }

    /** Marks tag selected, keeping the tags selected before. */
    fun setTagSelected(tag: String) {
        val position = tags.indexOf(tag)
        if (position < 0) return
        flowLayout?.let { selected.clear(); selected.addAll(it.selectedList) }
        selected.add(position)
        setSelectedList(HashSet(selected))
    }
}
