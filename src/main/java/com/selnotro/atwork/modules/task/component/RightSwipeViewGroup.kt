/*
 * Reveals a row's action buttons by scrolling the row. onMeasure widens the content child to the
 * row's width, which pushes the buttons past the right edge. The touch handlers turn a horizontal
 * drag into a scrollX between 0 and the buttons' total width. downX, startScroll and dragging are
 * reset on each down and carry one gesture from interception into onTouchEvent. The click handlers
 * read the same scrollX to decide whether a content tap closes the buttons or is reported.
 */
package com.selnotro.atwork.modules.task.component

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import kotlin.math.abs

/**
 * A row whose first child is the content and whose other children are action buttons hidden to
 * its right; swiping left shows them. A tap on a child is reported with the child's index (0: the
 * content) and whether the buttons were showing.
 */
class RightSwipeViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    fun interface OnItemClickListener {
        fun onItemClick(view: View, index: Int, menuShown: Boolean)
    }

    private var listener: OnItemClickListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var startScroll = 0
    private var dragging = false

    init {
        orientation = HORIZONTAL
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
        // Only the children present at this call get a handler, so it must run after the buttons
        // are added.
        for (i in 0 until childCount) {
            val index = i
            getChildAt(i).setOnClickListener { view ->
                val shown = isMenuShown()
                // When the buttons are open, the first tap on the content only closes them and
                // never reaches the listener.
                if (index == 0 && shown) {
                    hideMenu()
                } else {
                    this.listener?.onItemClick(view, index, shown)
                }
            }
        }
    }

    /**
     * This is 0 before layout or with no buttons, which also pins any drag at 0.
     */
    private fun menuWidth(): Int = (1 until childCount).sumOf { getChildAt(it).width }

    fun isMenuShown(): Boolean = scrollX > 0

    fun hideMenu() = scrollTo(0, 0)

    fun showMenu() = scrollTo(menuWidth(), 0)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // the content takes the whole width; the buttons lie beyond it
        if (childCount > 0) {
            val content = getChildAt(0)
            content.measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(content.measuredHeight, MeasureSpec.EXACTLY))
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                startScroll = scrollX
                dragging = false
            }
            // A drag starts only on a horizontal move past the touch slop, and only if buttons
            // exist. From then on the parent, such as a scrolling list, may not take the gesture.
            MotionEvent.ACTION_MOVE -> if (childCount > 1 && abs(ev.x - downX) > touchSlop) {
                dragging = true
                parent?.requestDisallowInterceptTouchEvent(true)
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> if (dragging) {
                // The offset is measured from the scroll at touch-down. With 120 px of buttons,
                // starting closed and moving 50 px left gives a scrollX of 50, and moving right
                // stays at 0.
                scrollTo((startScroll + (downX - event.x).toInt()).coerceIn(0, menuWidth()), 0)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                // The row settles at the nearer end. With 120 px of buttons, a release at 70 opens
                // them and a release at 60 closes them.
                if (scrollX > menuWidth() / 2) showMenu() else hideMenu()
                dragging = false
            }
        }
        return true
    }
}
