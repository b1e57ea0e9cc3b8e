/*
 * Inflates one view per adapter item plus an optional expand view and binds them through the
 * adapter. One pass, layoutChildren, serves both onMeasure (height only) and onLayout (placement).
 * Setting adapter moves the observer and rebuilds; notifyDataSetChanged reaches rebind, which
 * rebinds in place when the item count is unchanged and rebuilds otherwise. Items that do not fit
 * while collapsed stay attached but get an empty rectangle, so they reappear on expand.
 */
package com.velbevan.workplus.ui.component.flowlayout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Lays its items out left to right, wrapping into new lines. While collapsed it shows only as
 * many items as fit on [collapsedLines] lines, followed by the adapter's expand view; tapping the
 * expand view shows all lines (and the expand view last), tapping it again collapses.
 */
class FastFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Gap between items on a line and between lines: 8 dp, e.g. 24 px at density 3.
     */
    private val spacing = (8 * context.resources.displayMetrics.density).toInt()

    private var collapsedLines = 1

    private var expanded = false

    private var expandView: View? = null

    private val itemViews = ArrayList<View>()

    /**
     * Held in a field so the same lambda instance can be removed from the adapter; a fresh lambda
     * would not match in unregisterObserver.
     */
    private val observer: () -> Unit = { rebind() }

    var adapter: FastFlowAdapter<*>? = null
        set(value) {
            field?.unregisterObserver(observer)
            field = value
            value?.registerObserver(observer)
            rebuild()
        }

    private fun rebuild() {
        removeAllViews()
        itemViews.clear()
        expandView = null
        val adapter = adapter ?: return
        val inflater = LayoutInflater.from(context)
        adapter.data.indices.forEach { _ ->
            val view = inflater.inflate(adapter.itemLayoutId, this, false)
            itemViews.add(view)
            addView(view)
        }
        if (adapter.expandLayoutId != 0) {
            expandView = inflater.inflate(adapter.expandLayoutId, this, false).also { expand ->
                expand.setOnClickListener {
                    // The callback sees the state before the toggle; returning true leaves
                    // expanded unchanged and skips the rebind.
                    val handled = adapter.onBindExpand?.invoke(expand, expanded) ?: false
                    if (!handled) {
                        expanded = !expanded
                        rebind()
                    }
                }
                addView(expand)
            }
        }
        rebind()
    }

    private fun rebind() {
        val adapter = adapter ?: return
        // A changed item count cannot reuse the views, so it rebuilds, and rebuild calls rebind
        // again with matching sizes.
        if (adapter.data.size != itemViews.size) {
            rebuild()
            return
        }
        bindAll(adapter)
        expandView?.let { adapter.onBindExpand?.invoke(it, expanded) }
        requestLayout()
    }

    private fun <T> bindAll(adapter: FastFlowAdapter<T>) {
        adapter.data.forEachIndexed { index, item ->
            val view = itemViews[index]
            adapter.onBind(view, item, index)
            // Listeners are reset on each bind so that they capture the current item and index.
            view.setOnClickListener { adapter.onItemClick(view, item, index) }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        for (i in 0 until childCount) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec)
        }
        val height = layoutChildren(maxWidth, false)
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutChildren(r - l - paddingLeft - paddingRight, true)
    }

    /**
     * Places (or, without [place], only measures) the visible items; returns the content height.
     */
    private fun layoutChildren(maxWidth: Int, place: Boolean): Int {
        val expand = expandView
        val expandWidth = expand?.measuredWidth ?: 0
        var x = 0
        var y = 0
        var line = 1
        var lineHeight = 0
        var hiddenFrom = itemViews.size
        for ((index, view) in itemViews.withIndex()) {
            val width = view.measuredWidth
            // Wraps only when the line already holds an item, so a single item wider than maxWidth
            // still sits alone. When collapsed with an expand view, a wrap from the last allowed
            // line hides this item and all later ones instead.
            if (x > 0 && x + width > maxWidth) {
                if (!expanded && null != expand && line >= collapsedLines) {
                    hiddenFrom = index
                    break
                }
                line++
                x = 0
                y += lineHeight + spacing
                lineHeight = 0
            }
            // On the last collapsed line, keep room for the expand view.
            if (!expanded && null != expand && line >= collapsedLines && index < itemViews.size - 1 &&
                x + width + spacing + expandWidth > maxWidth && x > 0
            ) {
                // Example: maxWidth 300, spacing 10, expand 60, five items 80 wide. Items fit at x
                // 0 and 90; the third at x 180 needs 180+80+10+60 = 330 > 300, so items 2 to 4
                // hide and the expand view goes at x 180. The last item is exempt because if it
                // fits, nothing is hidden.
                hiddenFrom = index
                break
            }
            if (place) {
                view.visibility = View.VISIBLE
                view.layout(paddingLeft + x, paddingTop + y, paddingLeft + x + width, paddingTop + y + view.measuredHeight)
            }
            x += width + spacing
            lineHeight = maxOf(lineHeight, view.measuredHeight)
        }
        if (place) {
            // Hidden items keep VISIBLE and their measurements, so they can reappear with only a
            // new layout.
            for (index in hiddenFrom until itemViews.size) {
                itemViews[index].layout(0, 0, 0, 0)
            }
        }
        if (null != expand) {
            // When expanded it follows all items so the user can collapse; when collapsed it shows
            // only if something was hidden.
            val needExpand = expanded || hiddenFrom < itemViews.size
            if (needExpand) {
                if (x > 0 && x + expandWidth > maxWidth) {
                    x = 0
                    y += lineHeight + spacing
                    lineHeight = 0
                }
                if (place) {
                    expand.layout(paddingLeft + x, paddingTop + y, paddingLeft + x + expandWidth, paddingTop + y + expand.measuredHeight)
                }
                lineHeight = maxOf(lineHeight, expand.measuredHeight)
            } else if (place) {
                expand.layout(0, 0, 0, 0)
            }
        }
        // The height of all placed lines, including the expand view's line; it is 0 with no items
        // and no expand view.
        return y + lineHeight
    }
}
