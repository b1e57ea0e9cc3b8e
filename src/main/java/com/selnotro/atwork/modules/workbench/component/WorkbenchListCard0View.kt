/*
 * Shows a list-type workbench card as a vertical RecyclerView holding at most the card's listCount
 * items, and routes a tapped item's event through WorkbenchManager. refresh stores the card, draws
 * whatever content it already holds, then asks WorkbenchCardContentManager for remote content.
 * That request's callback writes the result back into the card and redraws, or shows the failure
 * state. itemList is the backing list shared with the adapter, so it is changed in place and never
 * replaced.
 */
package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.databinding.ComponentWorkbenchListCard0Binding
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCardType
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchListTypeCard
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchContentEventType
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchListContent
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchListItem
import com.selnotro.atwork.modules.workbench.adapter.WorkbenchList0Adapter
import com.selnotro.atwork.modules.workbench.component.skeleton.WorkbenchList0CardSkeletonView
import com.selnotro.atwork.modules.workbench.manager.WorkbenchCardContentManager
import com.selnotro.atwork.modules.workbench.manager.WorkbenchManager

class WorkbenchListCard0View : WorkbenchBasicCardView<WorkbenchListTypeCard> {

    /**
     * The adapter keeps this same instance, so refreshView must clear and refill it rather than
     * assign a new list.
     */
    private val itemList = arrayListOf<WorkbenchListItem>()

    var skeletonView: WorkbenchList0CardSkeletonView? = null

    private val binding: ComponentWorkbenchListCard0Binding = inflate(ComponentWorkbenchListCard0Binding::inflate)

    private lateinit var adapter: WorkbenchList0Adapter

    /**
     * Must be set by refresh before refreshContentRemote runs or an item is clicked, or reading it
     * throws UninitializedPropertyAccessException.
     */
    override lateinit var workbenchCard: WorkbenchListTypeCard

    constructor(context: Context) : super(context) {
        // initViews has to run first because registerListener attaches to the adapter it creates.
        initViews()
        registerListener()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
        registerListener()
    }


    private fun initViews() {
        adapter = WorkbenchList0Adapter(itemList)

        binding.rvList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.rvList.adapter = adapter
    }

    private fun registerListener() {
        adapter.setOnItemClickListener { _, _, position ->
            val item = itemList[position]

            // The raw eventType string is parsed here; items with a null eventValue are not routed
            // at all.
            val type = WorkbenchContentEventType.parse(item.eventType)

            item.eventValue?.let {
                WorkbenchManager.route(context, this.workbenchCard, type, it)

            }
        }
    }

    override fun getViewType(): Int {
        // The recycling view type is the hash code of the LIST_0 card type.
        return WorkbenchCardType.LIST_0.hashCode()
    }

    override fun contentView(): View {
        return binding.rvList
    }

    override fun skeletonView(): View? {

        // The skeleton is created lazily on first request and then reused.
        if (null == skeletonView) {
            skeletonView = WorkbenchList0CardSkeletonView(context)
        }

        return skeletonView
    }

    override fun refreshContentRemote(immediate: Boolean) {
        // The returned flag tells whether a request is in flight; the loading state is shown only
        // in that case.
        val isLoading = WorkbenchCardContentManager.requestListContent(workbenchCard) { workbenchId, contentData ->

            // ignore results that belong to a card this view no longer shows
            if (workbenchId != workbenchCard.id) {
                return@requestListContent
            }

            // Null content is treated as a failed load.
            if (null == contentData) {
                showFail()
                return@requestListContent
            }

            // Storing the content on the card first means later refreshView calls draw from it
            // without a new request.
            this.workbenchCard.workbenchCardContent = contentData

            refreshView(workbenchCard)
        }

        if (isLoading) {
            showLoading()
        }
    }

    override fun refresh(workbenchCard: WorkbenchListTypeCard) {

        this.workbenchCard = workbenchCard

        refreshView(workbenchCard)

        // The card is drawn from its cached content first, then fresh content is requested.
        refreshContentRemote()
    }

    fun refreshView(workbenchCard: WorkbenchListTypeCard) {

        binding.vWorkbenchCommonTitleView.refreshView(workbenchCard)

        // On empty content the adapter's previous items stay in itemList; only the empty state is
        // shown.
        if (workbenchCard.isContentDataEmpty()) {
            showEmpty()
            return
        }

        restoreHolderView()

        val cardContent = workbenchCard.cardContent as WorkbenchListContent?

        val itemList = cardContent?.itemList ?: return

        var listCount = workbenchCard.listCount

        // Clamps to the available items, e.g. listCount 5 with 3 items gives 3, while listCount 2
        // with 3 items gives 2.
        listCount = if (listCount > itemList.size) itemList.size else listCount

        this.itemList.clear()
        this.itemList.addAll(itemList.subList(0, listCount))

        // The whole list is rebound because its contents were replaced wholesale.
        adapter.notifyDataSetChanged()
    }


}
