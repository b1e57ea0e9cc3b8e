/*
 * Checks the rules in RichFuncHelper directly, plus one call on a bare RichEditText, without
 * opening the editor page. The tests run on a plain Application through Config. Only the mention
 * test sets a logged-in user, through LoginUserInfo.
 */
package com.selnotro.atwork.modules.richtext

import android.app.Application
import android.content.Context
import com.elririx.richeditor.RichEditText
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.richtext.helper.RichFuncHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The rules of the rich text editor page: length, blank content, mentions, kept drafts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RichEditorPageRulesTest {

    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun anImageCountsAsOneCharacter() {
        // The [image] marker counts as one: two letters plus one image gives 3.
        assertEquals(3, RichFuncHelper.richEditLength("ab[image]"))
        // An emoji outside the basic plane counts once, not as its two UTF-16 chars, so an emoji
        // plus a letter gives 2.
        assertEquals(2, RichFuncHelper.richEditLength("😀a"))
    }

    @Test
    fun onlySpacesAndLineBreaksAreBlankContent() {
        // A no-break space counts as blank, just like a space and a line break. An empty string
        // does not count as blank content.
        assertTrue(RichFuncHelper.isSpaceOrEmptyLine(" \n\u00A0"))
        assertFalse(RichFuncHelper.isSpaceOrEmptyLine(""))
        assertFalse(RichFuncHelper.isSpaceOrEmptyLine(" a "))
    }

    @Test
    fun pickedContactsBecomeMentionsButNotMeNorOnesAlreadyThere() {
        // The filter compares picked contacts against this logged-in user id.
        LoginUserInfo.getInstance().setLoginUserBasic(context, LoginUserBasic().apply { userId = "me" })
        val editor = RichEditText(context).apply { setText("@张三\u00A0你好") }
        val picked = listOf(
            User().apply { mUserId = "me"; mName = "我" },
            User().apply { mUserId = "u1"; mName = "张三" },
            User().apply { mUserId = "u2"; mName = "李四" }
        )

        // Three contacts are picked. me is dropped as the logged-in user, and u1 is dropped
        // because the editor already mentions that name. Only u2 remains, written as an at sign,
        // the name and a no-break space.
        assertEquals(listOf("@李四\u00A0"), RichFuncHelper.filterAtTextAndRefreshAtAgentList(picked, editor))
    }

    @Test
    fun deleteAfterAMentionTakesTheWholeMention() {
        val editor = RichEditText(context).apply { setText("你好@张三\u00A0") }
        editor.setSelection(editor.text!!.length)

        // The cursor sits at the end, just after the mention's trailing no-break space.
        RichFuncHelper.handleDelKey(editor)

        // the key's own delete then takes the last character
        assertEquals("你好\u00A0", editor.text.toString())
    }

    @Test
    fun anUnreadableDraftGivesNoBlocks() {
        // Text that is not JSON gives an empty list rather than throwing. A JSON array with one
        // block_normal_text object gives one block carrying its text.
        assertTrue(RichFuncHelper.generateBlockList("not json").isEmpty())
        val blocks = RichFuncHelper.generateBlockList("""[{"blockType":"block_normal_text","text":"周报"}]""")
        assertEquals("周报", blocks.single().text)
    }
}
