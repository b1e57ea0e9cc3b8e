/*
 * Callbacks for the soft keyboard opening, with its height, or closing.
 */
package com.velbevan.workplus.ui.component.common

interface OnKeyboardStateChangeListener {
    fun onKeyBoardShow(height: Int)

    fun onKeyBoardHide()
}
