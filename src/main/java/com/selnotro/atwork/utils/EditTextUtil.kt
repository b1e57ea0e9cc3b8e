package com.selnotro.atwork.utils

import android.text.InputFilter
import android.text.Spanned
import android.widget.EditText
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.velbevan.workplus.ui.component.AtworkToast

/** Length limits on text input. */
object EditTextUtil {

    /**
     * Limits the input to [max] counted as [StringUtils.getWordCount] counts (a Chinese character
     * counts 2). Typing beyond it is cut off; with [showTip] the non-empty [tip] is shown then.
     */
    @JvmStatic
    fun setEditTextMaxCharLengthInput(editText: EditText?, max: Int, showTip: Boolean, tip: String?) {
        editText ?: return
        editText.filters = editText.filters.filterNot { it is WeightedLengthFilter }.toTypedArray() +
                WeightedLengthFilter(max) {
                    if (showTip && !tip.isNullOrEmpty()) {
                        AtworkToast.showToast(tip)
                    }
                }
    }

    /** Keeps the weighted length of the text at most [max]. */
    internal class WeightedLengthFilter(private val max: Int, private val onExceed: () -> Unit) : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            val kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length)
            val room = max - StringUtils.getWordCount(kept)
            val input = source.subSequence(start, end).toString()
            if (StringUtils.getWordCount(input) <= room) {
                return null
            }
            onExceed()
            var used = 0
            var index = 0
            while (index < input.length) {
                val codePoint = input.codePointAt(index)
                val weight = if (codePoint < 0x80) 1 else 2
                if (used + weight > room) break
                used += weight
                index += Character.charCount(codePoint)
            }
            return input.substring(0, index)
        }
    }
}

/** Limits the input to [max], a Chinese character counting 2. */
fun EditText.setEditTextMaxCharLengthInput(max: Int) = EditTextUtil.setEditTextMaxCharLengthInput(this, max, false, null)

/** Limits the input to [max] characters. */
fun EditText.setEditTextMaxStringLengthInput(max: Int) {
    filters = filters.filterNot { it is InputFilter.LengthFilter }.toTypedArray() + InputFilter.LengthFilter(max)
}
