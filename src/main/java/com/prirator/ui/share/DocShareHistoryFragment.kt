/*
 * Supplies DocShareBaseFragment with this screen's layout, views and the share type "DocType".
 * findViews binds the title bar, the history list (attaching the base adapter) and the empty-state
 * label.
 */
package com.prirator.ui.share

import android.view.View

import com.prirator.R
import com.prirator.api.request.DocItemParams
import com.prirator.model.DocShower
import com.prirator.ui.inter.IDocItemFunctionListener

class DocShareHistoryFragment : DocShareBaseFragment(), IDocItemFunctionListener {

    override fun findViews(view: View) {
        ivBack = view.findViewById(com.velbevan.workplus.ui.component.R.id.title_bar_common_back)
        tvTitle = view.findViewById(com.velbevan.workplus.ui.component.R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.doc_share_history)

        rvDocShareList = view.findViewById(R.id.rv_history_list)
        rvDocShareList.adapter = adapter
        tvNoDocs = view.findViewById(R.id.tv_no_docs)
    }

    override fun getShowShareType(): String {
        return "DocType"
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_share_history
    }

    override fun onDocItemMoreClick(docShower: DocShower, docItemParams: DocItemParams) {
        // Tapping an item's more action opens the base class's expire dialog for that share.
        showExpireDocDialog(docShower)
    }

    override fun isDocShare(): Boolean {
        return true
    }
}
