/*
 * Fills the hooks of DocShareBaseFragment for a "my shares" list. It provides the layout, assigns
 * the view fields the base class declares, and answers isDocShare and the share type with fixed
 * values.
 */
package com.prirator.ui.setting

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirator.R
import com.prirator.ui.inter.IDocItemFunctionListener
import com.prirator.ui.share.DocShareBaseFragment
import com.velbevan.workplus.ui.component.R.id as BR

class DocShareListFragment: DocShareBaseFragment(), IDocItemFunctionListener {

    override fun getLayoutResId(): Int = R.layout.fragment_doc_share_list

    /**
     * All fields assigned here are inherited. The adapter is attached as soon as the RecyclerView
     * is found, so items can show once the adapter gets data.
     */
    override fun findViews(view: View) {
        ivBack = view.findViewById<ImageView>(BR.title_bar_common_back)
        tvTitle = view.findViewById<TextView>(BR.title_bar_common_title)
        tvTitle.text = getString(R.string.docs_my_share)
        rvDocShareList = view.findViewById<RecyclerView>(R.id.rv_doc_shares)
        tvNoDocs = view.findViewById<TextView>(R.id.tv_no_docs)
        rvDocShareList.adapter = adapter
    }

    /**
     * Always false for this screen.
     */
    override fun isDocShare() = false

    /**
     * Always returns the fixed string "VolumeType".
     */
    override fun getShowShareType(): String {
        return "VolumeType"
    }

}
