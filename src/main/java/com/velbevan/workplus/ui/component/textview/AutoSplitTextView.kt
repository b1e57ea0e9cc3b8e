/*
 * Breaks the text into explicit lines during measurement, at whatever character fills the width
 * inside the padding. onMeasure keeps the unsplit text in source, computes the split form and sets
 * it before the normal measure. The splitting flag and lastSplit keep that internal setText from
 * being taken as new text.
 */
package com.velbevan.workplus.ui.component.textview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView that wraps its text at any character instead of at word boundaries, so mixed Latin
 * and CJK names fill each line.
 */
class AutoSplitTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var splitting = false

    private var source: CharSequence? = null

    private var lastSplit: String? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val available = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        if (!splitting && available > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            val current = text?.toString().orEmpty()
            // If the shown text differs from the last split result, the caller has set new text,
            // so it becomes the source. Otherwise the old source is split again for the current
            // width.
            if (current != lastSplit) {
                source = text
            }
            val raw = source?.toString().orEmpty()
            val split = splitText(raw, available.toFloat())
            if (split != current) {
                splitting = true
                lastSplit = split
                // When no break is needed, the original CharSequence is restored so any spans
                // survive. A split result is a plain String.
                if (split == raw) setText(source) else setText(split)
                splitting = false
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun splitText(raw: String, width: Float): String {
        val result = StringBuilder()
        // Existing line breaks are kept and carriage returns are dropped. An empty line adds only
        // its newline.
        raw.replace("\r", "").split("\n").forEachIndexed { index, line ->
            if (index > 0) {
                result.append('\n')
            }
            var rest = line
            while (rest.isNotEmpty()) {
                // breakText counts the characters that fit, and the count is forced to at least 1
                // so the loop always advances. For example, "abcdef" with 4 fitting becomes
                // "abcd\nef".
                val count = paint.breakText(rest, true, width, null).coerceAtLeast(1)
                result.append(rest, 0, count)
                rest = rest.substring(count)
                if (rest.isNotEmpty()) {
                    result.append('\n')
                }
            }
        }
        return result.toString()
    }
}
