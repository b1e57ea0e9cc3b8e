package com.velbevan.workplus.ui.component.common

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * A RelativeLayout that tells its listener when the soft keyboard opens (with its height) or
 * closes, judged from how much of the window the keyboard covers.
 */
class KeyboardRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var listener: OnKeyboardStateChangeListener? = null

    private var keyboardShown = false

    fun setOnKeyboardStateListener(listener: OnKeyboardStateChangeListener?) {
        this.listener = listener
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val visible = Rect()
        getWindowVisibleDisplayFrame(visible)
        val screenHeight = rootView.height
        val keyboardHeight = screenHeight - visible.bottom
        // Less than a sixth of the screen is a navigation or status bar, not a keyboard.
        val shown = screenHeight > 0 && keyboardHeight > screenHeight / 6
        if (shown != keyboardShown) {
            keyboardShown = shown
            if (shown) {
                listener?.onKeyBoardShow(keyboardHeight)
            } else {
                listener?.onKeyBoardHide()
            }
        }
    }
}
