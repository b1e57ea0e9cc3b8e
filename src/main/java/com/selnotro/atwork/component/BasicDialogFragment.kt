package com.selnotro.atwork.component

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment

/**
 * Base of full-screen dialog pages. Once the view exists it styles the status bar
 * (changeStatusBar) and gives the page's fake status bar view, if any, the status bar's height,
 * so the content starts below it.
 */
open class BasicDialogFragment : DialogFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        changeStatusBar(view)
        getFakeStatusBar()?.let { fakeStatusBar ->
            fakeStatusBar.layoutParams = fakeStatusBar.layoutParams?.apply { height = statusBarHeight(view) }
        }
    }

    private var onDismissListener: (() -> Unit)? = null

    /** Runs listener whenever the page is dismissed, in whatever way. */
    fun setOnDismissListener(listener: () -> Unit) {
        onDismissListener = listener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke()
    }

    /**
     * Styles the status bar over this page; nothing by default.
     */
    open fun changeStatusBar(view: View) {
    }

    /**
     * The view that stands in for the status bar at the top of the page, or null.
     */
    open fun getFakeStatusBar(): View? = null

    private fun statusBarHeight(view: View): Int {
        val resources = view.resources
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
