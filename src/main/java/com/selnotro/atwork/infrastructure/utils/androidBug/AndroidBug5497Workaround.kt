/*
 * Resizes the activity's root content view to the height of the window's visible area, so that the
 * layout shrinks when that area shrinks, as when the soft keyboard appears. The constructor takes
 * the first child of the content frame and its layout params, then registers a global-layout
 * listener. On each layout pass the listener recomputes the usable height and rewrites the child's
 * height only when it has changed. Full-screen mode is decided once, on the first pass.
 */
package com.selnotro.atwork.infrastructure.utils.androidBug

import android.app.Activity
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.widget.FrameLayout

/**
 * 根据窗口可见区域（如软键盘弹出时）调整 Activity 内容视图的高度：
 * 通过 assistActivity 挂载到需要的界面（Activity）上
 */
class AndroidBug5497Workaround private constructor(activity: Activity) {

    private val childOfContent: View
    /**
     * Starts at 0, so the first layout pass with a nonzero visible height always writes a height.
     */
    private var usableHeightPrevious = 0
    private val frameLayoutParams: FrameLayout.LayoutParams

    /**
     * Set only by checkFullScreen and fixed after the first pass; hasChecked guards that.
     */
    private var fullScreen = false
    private var hasChecked = false

    init {
        val content: FrameLayout = activity.findViewById(android.R.id.content)
        childOfContent = content.getChildAt(0)
        // The cast requires the content frame's first child to carry FrameLayout params.
        frameLayoutParams = childOfContent.layoutParams as FrameLayout.LayoutParams
        childOfContent.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
    }

    private fun possiblyResizeChildOfContent() {
        val usableHeightNow = computeUsableHeight()
        // requestLayout triggers another global layout, so without this comparison every pass
        // would request layout again.
        if (usableHeightNow != usableHeightPrevious) {
            frameLayoutParams.height = usableHeightNow
            childOfContent.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    private fun computeUsableHeight(): Int {
        val r = Rect()
        childOfContent.getWindowVisibleDisplayFrame(r)
        Log.d("AndroidBug5497Workaroun", "computeUsableHeight: r.bottom :${r.bottom} childOfContent.bottom: ${childOfContent.bottom}")
        checkFullScreen(r, childOfContent.bottom)
        // With a visible frame of top 63 and bottom 1080, the usable height is 1017, or 1080 in
        // full screen.
        return r.bottom - if (fullScreen) 0 else r.top
    }

    private fun checkFullScreen(r: Rect, childBottom: Int) {
        if (!hasChecked) {
            hasChecked = true
            // Full screen is assumed when the visible bottom matches the child's bottom on the
            // first pass.
            fullScreen = r.bottom == childBottom
            Log.d("AndroidBug5497Workaroun", "checkFullScreen: fullScreen :$fullScreen")
        }
    }

    companion object {

        @JvmStatic
        fun assistActivity(activity: Activity) {
            // The instance is not stored; the registered listener keeps it reachable.
            AndroidBug5497Workaround(activity)
        }
    }
}
