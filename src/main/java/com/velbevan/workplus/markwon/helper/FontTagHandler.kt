package com.velbevan.workplus.markwon.helper

import android.graphics.Color
import android.text.style.ForegroundColorSpan
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.html.HtmlTag
import io.noties.markwon.html.tag.SimpleTagHandler

/** Renders `<font color="...">` in Markdown: the text takes the colour; a colour that does not parse is left out. */
class FontTagHandler : SimpleTagHandler() {

    override fun getSpans(configuration: MarkwonConfiguration, renderProps: RenderProps, tag: HtmlTag): Any? {
        val color = tag.attributes()["color"]?.trim()
        if (color.isNullOrEmpty()) return null
        return try {
            ForegroundColorSpan(Color.parseColor(color))
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    override fun supportedTags(): Collection<String> = listOf("font")
}
