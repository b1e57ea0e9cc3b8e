/*
 * Shows the available covers in a three-column grid and loads further pages as the user scrolls.
 * The list lives in RedEnvelopeCoverViewModel, scoped to the activity, which this fragment fills
 * through loadCovers and observes. A tap stores the position there and opens
 * RedEnvelopeCoverDetailFragment, which shares that instance. After each load the adapter is told
 * whether more pages follow.
 */
package com.selnotro.atwork.modules.wallet_1.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.wallet_1.adapter.RedEnvelopeCoverAdapter
import com.selnotro.atwork.modules.wallet_1.data.RedEnvelopeCoverViewModel
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.velbevan.ktx.coroutine.getCoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The covers that a red envelope may wear, three a row, loaded page by page from the wallet. A
 * tapped cover opens the pager of covers at it, where "use" hands the cover back to the giver.
 */
class RedEnvelopeCoversFragment : BackHandledFragment() {

    private lateinit var coverViewModel: RedEnvelopeCoverViewModel
    /**
     * Set only in findViews, which has to run before onViewCreated uses it.
     */
    lateinit var rvCovers: RecyclerView
        private set
    val adapter = RedEnvelopeCoverAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_red_envelope_covers, container, false)

    override fun findViews(view: View) {
        rvCovers = view.findViewById(R.id.rv_red_envelope_covers)
        view.findViewById<TextView>(R.id.tv_center_title).setText(R.string.red_envelope_cover)
        view.findViewById<View>(R.id.title_bar_chat_detail_back).setOnClickListener { finish() }
        view.findViewById<View>(R.id.tv_left_close).setOnClickListener { finish() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the detail dialog sees the same covers and position.
        coverViewModel = ViewModelProvider(requireActivity())[RedEnvelopeCoverViewModel::class.java]
        rvCovers.layoutManager = GridLayoutManager(requireContext(), 3)
        rvCovers.adapter = adapter
        // The adapter gets a copy, so its list is separate from the view model's.
        coverViewModel.covers.observe(viewLifecycleOwner) { adapter.setList(ArrayList(it)) }
        adapter.setOnItemClickListener { _, _, position ->
            coverViewModel.setPosition(position)
            RedEnvelopeCoverDetailFragment().show(parentFragmentManager, "RedEnvelopeCoverDetailFragment")
        }
        // Reaching the end asks for the next page; the first load below starts over from the
        // beginning.
        adapter.loadMoreModule.setOnLoadMoreListener { load(false) }
        load(true)
    }

    private fun load(refresh: Boolean) {
        coverViewModel.loadCovers(mActivity, refresh)
            .onEach {
                // hasMore is read after the load, so the adapter either waits for another page or
                // shows the end.
                if (coverViewModel.hasMore) adapter.loadMoreModule.loadMoreComplete() else adapter.loadMoreModule.loadMoreEnd()
            }
            .catch {
                // Marks the load as failed in the adapter, then reports the error.
                adapter.loadMoreModule.loadMoreFail()
                ErrorHandleUtil.handleError(it)
            }
            .launchIn(mActivity.getCoroutineScope())
    }

    override fun onBackPressed(): Boolean {
        finish()
        return false
    }
}
