package com.prirator.ui.share

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.api.request.DocItemParams
import com.prirator.model.DocShare
import com.prirator.model.DocShower
import com.prirator.repository.DocShareListRepository
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.DocShareAdapter
import com.prirator.ui.inter.IDocItemFunctionListener
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import kotlinx.coroutines.launch

/**
 * A list of share links: of one file (isDocShare) or of the login user in a volume. The volume and
 * file come from the DocIntentParams argument KEY_DOC_INTENT_PARAMS. A link's "more" ends it.
 */
abstract class DocShareBaseFragment : DocsCenterBaseFragment(), IDocItemFunctionListener {

    companion object {
        const val KEY_DOC_INTENT_PARAMS = "KEY_DOC_INTENT_PARAMS"
    }

    protected lateinit var ivBack: ImageView
    protected lateinit var tvTitle: TextView
    protected lateinit var rvDocShareList: RecyclerView
    protected lateinit var tvNoDocs: TextView

    protected val adapter by lazy { DocShareAdapter(this, DocItemParams.Builder().adapterType(getShowShareType()).build()) }

    private lateinit var repository: DocShareListRepository

    /** Sets the views above (and the list's adapter). */
    abstract fun findViews(view: View)

    /** Whether the list is the share links of one file rather than the user's. */
    abstract fun isDocShare(): Boolean

    /** Which shares the rows show: "DocType" (of a file) or "VolumeType" (of the user). */
    abstract fun getShowShareType(): String

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViews(view)
        ivBack.setOnClickListener { activity?.finish() }
        repository = DocShareListRepository(request())
        repository.shareList.observe(viewLifecycleOwner) { shares ->
            adapter.setList(shares)
            tvNoDocs.visibility = if (shares.isEmpty()) View.VISIBLE else View.GONE
        }
        lifecycleScope.launch { repository.callApiShareList(isDocShare()) }
    }

    private fun request(): DocCommonReq {
        val params = arguments?.getSerializable(KEY_DOC_INTENT_PARAMS) as? DocIntentParams ?: DocIntentParams()
        return DocCommonReq.Builder(activity).volumeId(params.volumeId).volumeType(params.volumeType)
            .ownerCode(params.ownerCode).itemId(params.itemId).build()
    }

    override fun onDocItemMoreClick(docShower: DocShower, docItemParams: DocItemParams) {
        showExpireDocDialog(docShower)
    }

    /** Asks whether to end the share link; ending it lists the links again. */
    fun showExpireDocDialog(docShower: DocShower) {
        val share = docShower as? DocShare ?: return
        if (share.isOverdue) return
        val dialog = AtworkAlertDialog(requireContext())
        dialog.setTitleText(R.string.doc_share_end)
            .setContent(R.string.doc_share_end_tip)
            .setBrightBtnText(R.string.ok)
            .setDeadBtnText(R.string.cancel)
        dialog.setClickBrightColorListener {
            val params = arguments?.getSerializable(KEY_DOC_INTENT_PARAMS) as? DocIntentParams ?: DocIntentParams()
            val endRequest = DocCommonReq.Builder(activity).volumeId(params.volumeId).volumeType(params.volumeType)
                .ownerCode(params.ownerCode).itemId(share.shareId).build()
            lifecycleScope.launch { repository.makeShareOverdue(endRequest, isDocShare()) }
        }
        dialog.show()
    }
}
