package com.selnotro.atwork.modules.chat.component

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage

/** One content line of a template card, its "{{key.DATA}}" placeholders filled from the card's data. */
class TemplateContentSingleView(context: Context) : LinearLayout(context) {

    val contentView = TextView(context)

    init {
        orientation = HORIZONTAL
        addView(contentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setContent(content: TemplateMessage.TemplateContent, data: List<TemplateMessage.TemplateData>?) {
        showTemplateLine(contentView, content, data)
    }
}

/** Two or more content lines of a template card side by side, in equal columns. */
class TemplateContentTwoColumnView(context: Context) : LinearLayout(context) {

    init {
        orientation = HORIZONTAL
    }

    fun setContent(contents: List<TemplateMessage.TemplateContent>, data: List<TemplateMessage.TemplateData>?) {
        removeAllViews()
        contents.forEach { content ->
            val column = TextView(context)
            showTemplateLine(column, content, data)
            addView(column, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}

/**
 * Shows a template line: each "{{key.DATA}}" gives way to the value of that key (unknown keys to
 * nothing); the line's colour, else the colour of the one value it shows, when given.
 */
internal fun showTemplateLine(view: TextView, content: TemplateMessage.TemplateContent, data: List<TemplateMessage.TemplateData>?) {
    val values = data.orEmpty()
    val used = ArrayList<TemplateMessage.TemplateData>()
    val text = Regex("\\{\\{([^}]*)}}").replace(content.content) { match ->
        val key = match.groupValues[1].removeSuffix(".DATA")
        values.firstOrNull { it.key == key }?.also { used.add(it) }?.value ?: ""
    }
    view.text = text
    val color = content.color ?: used.singleOrNull()?.color
    color?.let { runCatching { view.setTextColor(Color.parseColor(it)) } }
}
