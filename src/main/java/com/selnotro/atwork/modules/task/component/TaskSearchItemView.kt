/*
 * Builds a search result in code as a vertical pair of text views with 12 dp padding. It fills
 * them with a task's topic and description, colouring the first case-insensitive match of the
 * keyword in each.
 */
package com.selnotro.atwork.modules.task.component

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskDBData

/** A found task: its topic (the keyword marked) and its description. */
class TaskSearchItemView(context: Context) : LinearLayout(context) {

    private val tvTopic = TextView(context)
    private val tvDescription = TextView(context)

    init {
        orientation = VERTICAL
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        addView(tvTopic)
        addView(tvDescription)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    fun setSearchData(data: TaskDBData, kw: String) {
        tvTopic.text = mark(data.topic, kw)
        tvDescription.text = mark(data.description, kw)
        // The description is still marked when empty, and then hidden.
        tvDescription.visibility = if (data.description.isEmpty()) GONE else VISIBLE
    }

    private fun mark(text: String, kw: String): CharSequence {
        // Only the first match is coloured. An empty keyword is skipped because indexOf would find
        // it at 0. For example, "Weekly Report" with "rep" colours characters 7 to 10.
        val start = if (kw.isEmpty()) -1 else text.indexOf(kw, ignoreCase = true)
        if (start < 0) return text
        return SpannableString(text).apply {
            setSpan(ForegroundColorSpan(Color.parseColor("#1A98FF")), start, start + kw.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
