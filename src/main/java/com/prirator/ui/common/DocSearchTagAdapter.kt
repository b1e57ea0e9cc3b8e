/*
 * Each stored search word is inflated into its own tag view for the flow layout.
 */
package com.prirator.ui.common

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.prirator.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/** The words searched before, one tag each, in the search screen's flow layout. */
class DocSearchTagAdapter(
    private val activity: Activity,
    private val inflater: LayoutInflater,
    tags: List<String>,
    private val tagFlowLayout: TagFlowLayout?
) : TagAdapter<String>(tags) {

    override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
        // Inflates against tagFlowLayout when given, else against the parent passed in, without
        // attaching; the layout's root must be a TextView for the cast.
        val view = inflater.inflate(R.layout.item_doc_search_tag, tagFlowLayout ?: parent, false) as TextView
        view.text = t.orEmpty()
        return view
    }
}
