/*
 * Turns each card into one row. A list card becomes a WorkbenchListCard0View. Any other card
 * becomes a vertical LinearLayout with a WorkbenchCommonTitleView as child 0 and a four-column
 * grid RecyclerView as child 1, and binding depends on that child order. A card's apps are read
 * from WorkbenchManager's cache each time the card binds, so the grid shows them only once
 * loadAppBundles has filled that cache.
 */
package com.selnotro.atwork.modules.workbench.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCardType
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchListTypeCard
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchContentEventType
import com.selnotro.atwork.modules.workbench.component.WorkbenchAppContainer0ItemView
import com.selnotro.atwork.modules.workbench.component.WorkbenchCommonTitleView
import com.selnotro.atwork.modules.workbench.component.WorkbenchListCard0View
import com.selnotro.atwork.modules.workbench.manager.WorkbenchManager
import com.selnotro.atwork.modules.workbench.model.WorkbenchAppContainerItemDataWrapper

/**
 * The cards of the workbench: a list card as its WorkbenchListCard0View, an app card as its title
 * over a grid of WorkbenchAppContainer0ItemView (the apps WorkbenchManager keeps for the card; a
 * tap opens the app).
 */
class WorkbenchCardsAdapter(private val cards: List<WorkbenchCard>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = cards.size

    /**
     * The view type is the hash of the card's type, and a null type counts as APP_CONTAINER_0, so
     * two cards share a layout exactly when their types match.
     */
    override fun getItemViewType(position: Int): Int = (cards[position].type ?: WorkbenchCardType.APP_CONTAINER_0).hashCode()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        // Only LIST_0 gets the list view; every other view type, including unknown ones, gets the
        // title-and-grid layout.
        val view: View = if (WorkbenchCardType.LIST_0.hashCode() == viewType) {
            WorkbenchListCard0View(context)
        } else {
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                addView(WorkbenchCommonTitleView(context))
                addView(RecyclerView(context).apply { layoutManager = GridLayoutManager(context, APP_SPAN) })
            }
        }
        // Without these params the row would not fill the parent's width.
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val card = cards[position]
        val view = holder.itemView
        // A list view is refreshed only when the card was read as a WorkbenchListTypeCard.
        if (view is WorkbenchListCard0View) {
            (card as? WorkbenchListTypeCard)?.let { view.refresh(it) }
            return
        }
        // The casts hold because onCreateViewHolder added the title first and the grid second.
        val container = view as LinearLayout
        (container.getChildAt(0) as WorkbenchCommonTitleView).refreshView(card)
        // A card with no cached apps (null) binds an empty grid.
        val apps = WorkbenchManager.findAppBundlesByCardId(card.id).orEmpty()
        (container.getChildAt(1) as RecyclerView).adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int = apps.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(WorkbenchAppContainer0ItemView(parent.context)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val appBundle = apps[position]
                (holder.itemView as WorkbenchAppContainer0ItemView).refreshView(WorkbenchAppContainerItemDataWrapper(appBundle), card)
                holder.itemView.setOnClickListener {
                    // route looks among this card's cached apps for one whose app id or bundle id
                    // equals the value passed.
                    WorkbenchManager.route(it.context, card, WorkbenchContentEventType.APP, appBundle.mBundleId)
                }
            }
        }
    }

    private companion object {
        const val APP_SPAN = 4
    }
}
