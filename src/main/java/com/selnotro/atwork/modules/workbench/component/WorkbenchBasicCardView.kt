package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard

/**
 * Base of the workbench's card views. A card shows one of: its content, its skeleton while the
 * content loads, a fail view with a retry, or an empty hint.
 */
abstract class WorkbenchBasicCardView<T : WorkbenchCard> : LinearLayout, IWorkbenchCardRefreshView<T> {

    abstract var workbenchCard: T

    private var failView: WorkbenchLoadedFailCardView? = null

    private var emptyView: TextView? = null

    constructor(context: Context) : super(context) {
        orientation = VERTICAL
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = VERTICAL
    }

    /** The recycler view type of this kind of card. */
    abstract fun getViewType(): Int

    abstract fun contentView(): View

    abstract fun skeletonView(): View?

    fun showLoading() {
        show(skeletonView())
    }

    fun showFail() {
        val view = failView ?: WorkbenchLoadedFailCardView(context).also {
            it.workbenchCardRefreshView = this
            failView = it
        }
        show(view)
    }

    fun showEmpty() {
        val view = emptyView ?: TextView(context).also {
            it.gravity = Gravity.CENTER
            it.setText(R.string.no_data_temp)
            emptyView = it
        }
        show(view)
    }

    /** Shows the content again, hiding the skeleton, fail and empty views. */
    fun restoreHolderView() {
        show(contentView())
    }

    private fun show(target: View?) {
        val content = contentView()
        listOf(content, skeletonView(), failView, emptyView).forEach { view ->
            view ?: return@forEach
            if (view !== content && view === target && view.parent == null) {
                addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            }
            view.visibility = if (view === target) View.VISIBLE else View.GONE
        }
    }
}
