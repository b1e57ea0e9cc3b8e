package com.selnotro.atwork.modules.chat.util

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.util.Patterns
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.model.AtUser
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import java.util.regex.Pattern

/**
 * Colours the parts of a message text that can be acted on: web addresses, e-mail addresses and
 * phone numbers (as links) and mentions ("@name", "@所有人"). A long press on a bubble sets
 * longClick, so that the click which ends it doesn't open a link.
 */
class AutoLinkHelper private constructor() {

    companion object {
        private val instance = AutoLinkHelper()

        @JvmStatic
        fun getInstance(): AutoLinkHelper = instance

        /** The same helper, for the mention filters. */
        @JvmStatic
        fun getAtInstance(): AutoLinkHelper = instance

        private val AT_ALL = listOf("@所有人", "@all")
    }

    /** Whether the current touch is a long press. */
    @Volatile
    var isLongClick = false
        private set

    fun setLongClick(longClick: Boolean) {
        isLongClick = longClick
    }

    /** The text with its links and the message's mentions coloured. */
    fun getSpannableString(context: Context, sessionId: String?, message: ChatPostMessage?, textView: TextView?, content: String?, linkColor: Int): SpannableString {
        val ss = SpannableString(content ?: "")
        filterWebUrlEmailPhone(textView, ss, sessionId, message)
        if (message != null) {
            filterSingleAt(message.mAtUserList, ss, linkColor)
            if (message.atAll) filterCommonAtAll(ss, linkColor)
        }
        ss.getSpans(0, ss.length, URLSpan::class.java).forEach {
            ss.setSpan(ForegroundColorSpan(linkColor), ss.getSpanStart(it), ss.getSpanEnd(it), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return ss
    }

    /** Makes web addresses, e-mail addresses and phone numbers links (http, mailto, tel). */
    fun filterWebUrlEmailPhone(textView: TextView?, ss: Spannable, sessionId: String?, message: ChatPostMessage?) {
        link(ss, Patterns.WEB_URL) { if (it.contains("://")) it else "http://$it" }
        link(ss, Patterns.EMAIL_ADDRESS) { "mailto:$it" }
        link(ss, Pattern.compile("(?<![\\d.])1[3-9]\\d{9}(?!\\d)|(?<![\\d.])0\\d{2,3}-?\\d{7,8}(?!\\d)")) { "tel:$it" }
    }

    private fun link(ss: Spannable, pattern: Pattern, url: (String) -> String) {
        val matcher = pattern.matcher(ss)
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            // A part already linked keeps its first link, unless this match holds it whole (e.g. the
            // domain of an e-mail address, linked as a web address first, gives way to the mail link).
            val linked = ss.getSpans(start, end, URLSpan::class.java)
            if (linked.any { ss.getSpanStart(it) < start || ss.getSpanEnd(it) > end }) continue
            linked.forEach { ss.removeSpan(it) }
            ss.setSpan(URLSpan(url(matcher.group())), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /** Colours each "@name" of the mentioned users. */
    fun filterSingleAt(atUsers: List<AtUser>?, ss: Spannable, color: Int) {
        atUsers?.mapNotNull { it.mName }?.filter { it.isNotEmpty() }?.forEach { colour(ss, "@$it", color) }
    }

    /** Colours the mention of everyone. */
    fun filterCommonAtAll(ss: Spannable, color: Int) {
        AT_ALL.forEach { colour(ss, it, color) }
    }

    private fun colour(ss: Spannable, part: String, color: Int) {
        var index = ss.indexOf(part)
        while (index >= 0) {
            ss.setSpan(ForegroundColorSpan(color), index, index + part.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            index = ss.indexOf(part, index + part.length)
        }
    }
}
