/*
 * Checks RichUIHelper and the RichEditText it drives inside a Robolectric activity. initBold ties
 * an ImageView to the editor's bold style: a click lights the style, and text appended while it is
 * lit gets a bold inline style entity in the editor's content. resetStyleVm turns lit styles off
 * again. The image test sizes an image with RichFuncHelper and inserts it as a block.
 */
package com.selnotro.atwork.modules.richtext.helper

import android.app.Activity
import android.graphics.Bitmap
import android.widget.ImageView
import com.elririx.richeditor.RichEditText
import com.elririx.richeditor.model.BlockImageSpanVm
import com.selnotro.atwork.modules.richtext.model.ImageVm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RichUIHelperTest {

    /**
     * Built once per test, because JUnit creates a new test instance for each test method.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun textTypedWhileBoldIsLitIsBoldInTheContent() {
        val editor = RichEditText(activity)
        val ivBold = ImageView(activity)
        RichUIHelper.initBold(editor, ivBold)

        editor.append("普通")
        ivBold.performClick()
        editor.append("加粗")

        val block = editor.content.single()
        assertEquals("普通加粗", block.text)
        val bold = block.inlineStyleEntityList.single { it.inlineType == "bold" }
        // Bold covers only the text appended after the click. It starts at offset 2, after the two
        // characters appended before, and is 2 characters long.
        assertEquals(2, bold.offset)
        assertEquals(2, bold.length)
        assertTrue(editor.styleBtnVmList.getValue("bold").isLight)
    }

    @Test
    fun resettingTurnsTheLitStylesOff() {
        val editor = RichEditText(activity)
        val ivBold = ImageView(activity)
        RichUIHelper.initBold(editor, ivBold)
        ivBold.performClick()

        // The reset happens after bold was lit, so text appended afterwards carries no bold
        // entity.
        RichUIHelper.resetStyleVm(editor)
        editor.append("普通")

        assertTrue(editor.content.single().inlineStyleEntityList.none { it.inlineType == "bold" })
    }

    @Test
    fun anInsertedImageIsABlockOfItsOwnSizedToTheEditor() {
        val editor = RichEditText(activity)
        editor.append("看图")
        val image = ImageVm().apply { width = 4000; height = 2000 }
        // The 4000 by 2000 image is scaled below 4000 wide and keeps its 2:1 ratio. The height
        // must therefore equal half the width under integer division.
        val size = RichFuncHelper.richEditorImgSize(image.width, image.height)
        assertTrue(size.first < 4000)
        assertEquals(size.first / 2, size.second)

        // A 10 by 5 bitmap is given for drawing, while the span keeps the computed size. The
        // trailing lambda is an empty callback.
        editor.insertBlockImage(null, null, BlockImageSpanVm(image, size.first, size.second), Bitmap.createBitmap(10, 5, Bitmap.Config.ARGB_8888)) {}

        val blocks = editor.content
        // The image becomes a block of its own after the text block. That block holds the very
        // ImageVm passed in, as assertSame checks identity.
        assertEquals(listOf("block_normal_text", "image"), blocks.map { it.blockType })
        assertSame(image, blocks[1].blockImageSpanObtainObject)
    }
}
