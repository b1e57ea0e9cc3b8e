/*
 * Colours each occurrence of the given keys in a TextView's text by putting foreground colour
 * spans on it.
 */
package com.selnotro.atwork.utils

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object TextViewHelper {

    /** Colours every occurrence of the keys in the text view's text. */
    @JvmStatic
    fun highlightKey(textView: TextView, keys: List<String?>, @ColorRes colorRes: Int) {
        val color = ContextCompat.getColor(textView.context, colorRes)
        val text = textView.text
        // A text that is already Spannable gets its spans in place; other text is copied, and the
        // copy is set back on the view at the end.
        val spannable = text as? Spannable ?: SpannableString(text)
        val content = spannable.toString()
        // Empty keys are skipped because indexOf("") always matches and the loop below would never
        // advance.
        keys.filterNotNull().filter { it.isNotEmpty() }.forEach { key ->
            var index = content.indexOf(key)
            while (index >= 0) {
                spannable.setSpan(ForegroundColorSpan(color), index, index + key.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The search resumes after the match, so overlapping hits are not coloured: "aa"
                // in "aaa" colours only 0..2.
                index = content.indexOf(key, index + key.length)
            }
        }
        if (spannable !== text) {
            textView.text = spannable
        }
    }
}
