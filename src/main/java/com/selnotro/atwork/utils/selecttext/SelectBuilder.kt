/*
 * Gathers the colours and the special-message flag for text selection on one message view through
 * chained setters, and then hands itself to SelectWorker.
 */
package com.selnotro.atwork.utils.selecttext

import android.graphics.Color
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.Session

/** Sets up a [SelectWorker] on a message's text view. */
class SelectBuilder(val mTextView: TextView, val mSession: Session?) {

    var mCursorHandleColor: Int = Color.BLUE
        private set

    var mSelectedColor: Int = Color.LTGRAY
        private set

    var mSpecialMessage: Boolean = false
        private set

    fun setCursorHandleColor(color: Int) = apply { mCursorHandleColor = color }

    fun setSelectedColor(color: Int) = apply { mSelectedColor = color }

    fun setSpecialMessage(special: Boolean) = apply { mSpecialMessage = special }

    /**
     * The worker copies these values in its constructor, so setters called after build() do not
     * change it.
     */
    fun build(): SelectWorker = SelectWorker(this)
}
