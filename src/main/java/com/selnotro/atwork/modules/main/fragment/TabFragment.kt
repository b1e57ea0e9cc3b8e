package com.selnotro.atwork.modules.main.fragment

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.BundleCompat
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab
import com.selnotro.atwork.modules.main.helper.TabHelper
import com.selnotro.atwork.support.BackHandledFragment

/**
 * Base of the main screen's tab fragments: knows its tab (argument [DATA_TAB]) and builds a
 * page of a title bar over the tab's content.
 */
abstract class TabFragment : BackHandledFragment() {

    protected val tab: BeeWorksTab?
        get() = arguments?.let { BundleCompat.getParcelable(it, DATA_TAB, BeeWorksTab::class.java) }

    /** The tab's name, shown in the title bar. */
    protected val tabTitle: String
        get() = tab?.let { TabHelper.getTabName(it) } ?: ""

    protected fun dp(context: Context, value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics).toInt()

    /** A vertical page: the title bar (with [titleActions] at its end), then [content] filling the rest. */
    protected fun page(context: Context, content: View, titleActions: View? = null): LinearLayout {
        val title = TextView(context).apply {
            tag = TAG_TITLE
            text = tabTitle
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            gravity = Gravity.CENTER
            setPadding(0, dp(context, 12), 0, dp(context, 12))
        }
        val titleBar = if (titleActions == null) title else FrameLayout(context).apply {
            addView(title, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(titleActions, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    /** A text line of a list or a page. */
    protected fun line(context: Context, text: CharSequence, sizeSp: Float = 15f): TextView = TextView(context).apply {
        this.text = text
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
        setPadding(dp(context, 16), dp(context, 12), dp(context, 16), dp(context, 12))
    }

    companion object {
        const val DATA_TAB = "DATA_TAB"
        const val TAG_TITLE = "tab_title"

        fun <T : TabFragment> T.withTab(tab: BeeWorksTab): T = apply {
            arguments = Bundle().apply { putParcelable(DATA_TAB, tab) }
        }
    }
}
