package com.selnotro.atwork.utils.selecttext

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Spannable
import android.text.style.BackgroundColorSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.selnotro.atwork.infrastructure.utils.extension.getDp2px

/**
 * Text selection in a message's text view: the selection is drawn as a background span, with a
 * drag handle at each end. When the whole text is selected the listener is told to offer the
 * message's actions ([OnSelectListener.onSelectAllPopShow]); when only a part is, the actions on
 * the selected text ([OnSelectListener.onSelectPopShow]).
 */
class SelectWorker(builder: SelectBuilder) {

    private val textView: TextView = builder.mTextView
    private val selectedColor = builder.mSelectedColor
    private val handleColor = builder.mCursorHandleColor
    private val info = SelectionInfo().apply { mSpecialMessage = builder.mSpecialMessage }

    private var listener: OnSelectListener? = null
    private var selectSpan: BackgroundColorSpan? = null
    private var showing = false
    private var allPopShown = false

    private val startHandle = Handle(true)
    private val endHandle = Handle(false)

    fun setSelectListener(listener: OnSelectListener?) {
        this.listener = listener
    }

    /** Starts selecting: the whole text. */
    fun startSelect() = selectAll()

    fun selectAll() = select(0, textView.text.length)

    fun isSelectShowing(): Boolean = showing

    /** Clears the selection, its handles and the pop-up shown for it. */
    fun resetSelect() {
        removeSpan()
        startHandle.dismiss()
        endHandle.dismiss()
        if (showing) {
            showing = false
            if (allPopShown) listener?.onSelectAllPopDismiss() else listener?.onSelectPopDismiss()
        }
    }

    fun destroy() {
        resetSelect()
        listener = null
    }

    /** Selects [start] to [end] (put in order and inside the text); an empty range selects nothing. */
    fun select(start: Int, end: Int) {
        val length = textView.text.length
        val from = minOf(start, end).coerceIn(0, length)
        val to = maxOf(start, end).coerceIn(0, length)
        resetSelect()
        if (from == to) return

        if (textView.text !is Spannable) textView.setText(textView.text, TextView.BufferType.SPANNABLE)
        val text = textView.text as Spannable
        selectSpan = BackgroundColorSpan(selectedColor).also {
            text.setSpan(it, from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        info.mStart = from
        info.mEnd = to
        info.mSelectionContent = text.subSequence(from, to)
        showing = true
        allPopShown = from == 0 && to == length
        startHandle.show(from)
        endHandle.show(to)
        if (allPopShown) listener?.onSelectAllPopShow(textView, info) else listener?.onSelectPopShow(textView, info)
    }

    private fun removeSpan() {
        selectSpan?.let { (textView.text as? Spannable)?.removeSpan(it) }
        selectSpan = null
    }

    /** A round drag handle under one end of the selection. */
    private inner class Handle(private val isStart: Boolean) : View(textView.context) {
        private val size = 20.getDp2px()
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = handleColor }
        private val window = PopupWindow(this, size, size, false).apply { isClippingEnabled = false }

        override fun onDraw(canvas: Canvas) {
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
        }

        fun show(offset: Int) {
            val layout = textView.layout ?: return
            if (textView.windowToken == null) return
            val location = IntArray(2)
            textView.getLocationInWindow(location)
            val x = location[0] + textView.totalPaddingLeft + layout.getPrimaryHorizontal(offset).toInt() - size / 2
            val y = location[1] + textView.totalPaddingTop + layout.getLineBottom(layout.getLineForOffset(offset))
            if (window.isShowing) window.update(x, y, -1, -1) else window.showAtLocation(textView, Gravity.NO_GRAVITY, x, y)
        }

        fun dismiss() {
            if (window.isShowing) window.dismiss()
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_UP) {
                val location = IntArray(2)
                textView.getLocationOnScreen(location)
                val offset = textView.getOffsetForPosition(event.rawX - location[0], event.rawY - location[1] - size)
                if (isStart) select(offset, info.mEnd) else select(info.mStart, offset)
            }
            return true
        }
    }
}
