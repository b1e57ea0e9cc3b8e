/*
 * Renders markdown with inline HTML into a TextView, using one Markwon instance kept at file
 * level. Each call sets the text colour, stores the listener, builds the instance on the first
 * call only, adds line breaks and then hands the text to setMarkdown. Tapping a link calls the
 * stored listener's openUrl.
 */
@file:JvmName("MarkdownHelper")

package com.velbevan.workplus.markwon.helper

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velbevan.workplus.resources.skin.R
import com.w6s.ctxApp
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.core.CorePlugin
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.html.HtmlPlugin

/**
 * Stays null until the first showMarkDownContent call. It is never rebuilt after that.
 */
private var markDown : Markwon? = null
/**
 * Overwritten on every call.
 */
private var linkListener : MarkDownLinkListener? = null

fun showMarkDownContent(context: Context, source:String, textView:TextView, listener: MarkDownLinkListener) {
    // Applied on every call before rendering, so the base text colour is set even though the
    // instance is reused.
    textView.setTextColor(ContextCompat.getColor(ctxApp, R.color.skin_primary_text))
    // The Markwon instance is built once and reused. Link clicks go to the latest call's listener and
    // theme colours come from the application context.
    linkListener = listener
    if (markDown == null) {
        markDown =  Markwon.builder(ctxApp)
            .usePlugin(CorePlugin.create())
            .usePlugin(HtmlPlugin.create()
                .addHandler(FontTagHandler()))
            .usePlugin(object : AbstractMarkwonPlugin() {
                override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
                    // The listener field is read when a link is tapped, not when this is built. If
                    // it is null, the tap does nothing.
                    builder.linkResolver { _, link ->

                        linkListener?.openUrl(link)
                    }
                }

                // These colours are read once, when the instance is built, and the same values are
                // used on every later call.
                override fun configureTheme(builder: MarkwonTheme.Builder) {
                    builder
                        .codeTextColor(ctxApp.resources.getColor(R.color.skin_secondary_text))
                        .codeBlockBackgroundColor(ctxApp.resources.getColor(R.color.skin_color_f0f3f5))
                        .linkColor(ctxApp.resources.getColor(R.color.skin_secondary))
                        .isLinkUnderlined(false)
                }
            })
            .build()
    }

    // two trailing spaces turn each newline into a markdown line break
    val markDownContent = source.replace("\n", "  \n")

    // The assertion holds because the block above assigns the field whenever it is null.
    markDown!!.setMarkdown(textView, markDownContent)
}
