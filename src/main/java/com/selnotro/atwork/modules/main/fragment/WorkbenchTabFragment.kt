/*
 * Shows the current organisation's workbench: its name in a title view over a RecyclerView of its
 * cards, keeping only list and app-container cards. refreshCards fills the card list from
 * WorkbenchManager's kept data right away, then again when loadAppBundles reports success. A
 * failed load leaves the kept cards on screen. The adapter is built over the same list, so
 * refreshCards changes that list in place and then notifies the adapter.
 */
package com.selnotro.atwork.modules.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentWorkbenchBinding
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCardType
import com.selnotro.atwork.modules.main.model.MainTabFilterResult
import com.selnotro.atwork.modules.workbench.adapter.WorkbenchCardsAdapter
import com.selnotro.atwork.modules.workbench.manager.IWorkbenchManager
import com.selnotro.atwork.modules.workbench.manager.WorkbenchManager

/**
 * The workbench tab: the current organisation's workbench, its name over its cards (list cards and
 * app cards), as kept and then as loaded from the server.
 */
class WorkbenchTabFragment : TabFragment() {

    private var binding: FragmentWorkbenchBinding? = null

    /**
     * The adapter holds this exact list object; assigning a new list instead of clearing this one
     * would leave the adapter showing the old cards.
     */
    private val cards = ArrayList<WorkbenchCard>()

    private val adapter = WorkbenchCardsAdapter(cards)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentWorkbenchBinding.bind(inflater.inflate(R.layout.fragment_workbench, container, false))
        this.binding = binding
        binding.rvCards.layoutManager = LinearLayoutManager(inflater.context)
        binding.rvCards.adapter = adapter
        // The first fill uses what is kept locally, before any load finishes.
        refreshCards()
        WorkbenchManager.loadAppBundles(object : IWorkbenchManager.AppBundlesLoadListener {
            override fun onLoaded() = refreshCards()

            override fun onFail() = Unit
        })
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared so that a load finishing after the view is gone finds no binding and
        // refreshCards returns early.
        binding = null
        super.onDestroyView()
    }

    /** The workbench's name and the cards its views show. */
    private fun refreshCards() {
        val binding = binding ?: return
        val workbench = WorkbenchManager.getCurrentOrgWorkbenchWithoutContent()
        // With no workbench kept, the title falls back to the domain's workbench name.
        binding.tvWorkbenchTitle.text = workbench?.name ?: MainTabFilterResult.getDomainWorkBenchName()
        cards.clear()
        // Only LIST_0 and APP_CONTAINER_0 cards pass; for example, cards of types LIST_0, another
        // type and APP_CONTAINER_0 give two rows.
        cards.addAll(WorkbenchManager.getCurrentDisplayCardsSync().filter { it.type == WorkbenchCardType.LIST_0 || it.type == WorkbenchCardType.APP_CONTAINER_0 })
        adapter.notifyDataSetChanged()
    }

    companion object {
        @JvmStatic
        fun newInstance(tab: BeeWorksTab) = WorkbenchTabFragment().withTab(tab)
    }
}
