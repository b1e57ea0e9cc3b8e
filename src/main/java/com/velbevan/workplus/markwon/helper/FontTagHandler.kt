package com.velbevan.workplus.markwon.helper

import android.graphics.Color
import android.text.style.ForegroundColorSpan
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.html.HtmlTag
import io.noties.markwon.html.tag.SimpleTagHandler

/** HTML `<font color="...">` in Markdown: the text in that colour; an unknown colour is ignored. */
class FontTagHandler : SimpleTagHandler() {

    override fun getSpans(configuration: MarkwonConfiguration, renderProps: RenderProps, tag: HtmlTag): Any? {
        val color = tag.attributes()["color"] ?: return null
        return runCatching { ForegroundColorSpan(Color.parseColor(color)) }.getOrNull()
    }

    override fun supportedTags(): Collection<String> = listOf("font")
}
