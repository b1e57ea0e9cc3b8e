/*
 * A text view that lays its full text out at the available width and, when that takes more lines
 * than the limit, shows a cut copy ending in "…" and a tappable expand mark instead. fullText
 * always holds the uncut text; the cut copy is only what is shown. The line limit and the listener
 * are read only in onMeasure, so set them before the view is measured.
 */
package com.selnotro.atwork.modules.richtext.component.moretextview

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.selnotro.atwork.R

/**
 * A text view that shows at most [setMaxLine] lines; a longer text is cut at the end of the last
 * line and followed by an "expand" mark, whose tap goes to the listener of
 * [setOnAllSpanClickListener].
 */
class MoreTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    private var maxLine = DEFAULT_MAX_LINE
    private var fullText: CharSequence = ""
    private var spanClickListener: MyClickSpan.OnAllSpanClickListener? = null

    fun setMaxLine(maxLine: Int) {
        this.maxLine = maxLine
    }

    fun setOnAllSpanClickListener(listener: MyClickSpan.OnAllSpanClickListener?) {
        spanClickListener = listener
    }

    /**
     * Each text set from outside becomes the new full text and forces a fresh measure.
     */
    override fun setText(text: CharSequence?, type: BufferType?) {
        fullText = text ?: ""
        super.setText(text, type)
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth - paddingLeft - paddingRight
        if (width <= 0 || fullText.isEmpty()) return
        val layout = StaticLayout.Builder.obtain(fullText, 0, fullText.length, paint, width).build()
        if (layout.lineCount <= maxLine) {
            // When the text fits again (a wider view or a higher limit), the full text replaces a
            // cut copy that was showing.
            if (text.toString() != fullText.toString()) {
                val full = fullText
                super.setText(full, BufferType.NORMAL)
                fullText = full
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
            return
        }
        val more = context.getString(R.string.rich_text_expand)
        // Starts at the end of the last allowed line (with the default limit of 3, line index 2).
        // Characters are dropped from the end until that line's kept part, plus "…" and the mark,
        // fits the width.
        var end = layout.getLineEnd(maxLine - 1)
        val moreWidth = paint.measureText("…$more")
        while (end > 0 && paint.measureText(fullText, layout.getLineStart(maxLine - 1), end) + moreWidth > width) {
            end--
        }
        val shortened = SpannableStringBuilder(fullText.subSequence(0, end)).append("…")
        val start = shortened.length
        shortened.append(more)
        // The span covers only the mark, not the "…", so only the mark takes taps.
        shortened.setSpan(MyClickSpan(Color.parseColor(MORE_COLOR), spanClickListener), start, shortened.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val keep = fullText
        super.setText(shortened, BufferType.SPANNABLE)
        fullText = keep
        // Without this movement method, the clickable span would get no taps.
        movementMethod = LinkMovementMethod.getInstance()
        // Measured again so the height matches the cut text.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    companion object {
        private const val DEFAULT_MAX_LINE = 3
        private const val MORE_COLOR = "#3366FF"
    }
}
