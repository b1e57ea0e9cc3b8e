/*
 * Checks both directions of the rich text conversion. jsonToRichTextJson turns the editor's block
 * JSON and the discussion's members into message JSON, the mentioned users and an at-all flag.
 * showSimpleRichTextView renders that JSON into a TextView as one line. The message JSON is read
 * as a content array of paragraphs, each an array of tagged runs.
 */
package com.selnotro.atwork.modules.richtext.utils

import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CopyOnWriteArrayList

/** The editor's blocks become the rich text message, and the message reads back as plain text. */
@RunWith(RobolectricTestRunner::class)
class JsonToRichTextUtilTest {

    /**
     * The mention in the text is matched against this member by name, which is how the expected
     * user id reaches the at run.
     */
    private val members = CopyOnWriteArrayList(listOf(DiscussionMember().apply {
        userId = "u-lina"
        domainId = "d1"
        name = "李娜"
    }))

    /**
     * Builds one unstyled block; the text goes into the JSON unescaped, so it must not hold quotes
     * or backslashes.
     */
    private fun blocks(text: String) =
        """[{"blockType":"block_normal_text","text":"$text","inlineStyleEntities":[]}]"""

    @Test
    fun aMentionBecomesAnAtRunWithTheMembersId() {
        val (json, atUsers, atAll) = JsonToRichTextUtil.jsonToRichTextJson("周报", blocks("请 @李娜 看一下"), members)

        assertEquals(listOf("u-lina"), atUsers.map { it.userId })
        assertFalse(atAll)
        val runs = JSONObject(json).getJSONArray("content").getJSONArray(0)
        // single() fails unless exactly one run is tagged at, so a doubled mention fails here too.
        val at = (0 until runs.length()).map { runs.getJSONObject(it) }.single { it.getString("tag") == "at" }
        assertEquals("李娜", at.getString("name"))
        assertEquals("u-lina", at.getString("user_id"))
    }

    @Test
    fun theMessageReadsBackAsOneLineOfText() {
        val (json, _, _) = JsonToRichTextUtil.jsonToRichTextJson("周报", blocks("请 @李娜 看一下"), members)
        val textView = TextView(RuntimeEnvironment.getApplication())

        val text = JsonToRichTextUtil.showSimpleRichTextView(json, textView, true)

        // The title comes first, then a space, then the body with the mention kept as written.
        assertEquals("周报 请 @李娜 看一下", text)
        assertEquals(text, textView.text.toString())
    }

    @Test
    fun aFirstCharInItsOwnStyleStaysInTheMessage() {
        val blocks = """[{"blockType":"block_normal_text","text":"重要通知","inlineStyleEntities":[{"offset":0,"length":1,"inlineType":"bold"}]}]"""
        val (json, _, _) = JsonToRichTextUtil.jsonToRichTextJson("周报", blocks, members)

        val runs = JSONObject(json).getJSONArray("content").getJSONArray(0)
        // Joining every run's text must give back the whole line, so splitting off the bold first
        // character must lose nothing; optString gives an empty string for runs without text.
        assertEquals("重要通知", (0 until runs.length()).joinToString("") { runs.getJSONObject(it).optString("text") }.trim())
    }
}
