/*
 * Tests of the in-chat image switcher. It reads its pictures from the static
 * sImageChatMessageList, which is reset to three messages before each test. The "image_count"
 * extra gives the starting index, and the index label shows "position/total".
 */
package com.selnotro.atwork.modules.image.activity

import android.app.Application
import android.content.Intent
import android.view.View
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImageSwitchInChatActivityTest {

    @Before
    fun fillTheList() {
        // The list is static and is shared by all tests, so it is emptied before it is refilled.
        ImageSwitchInChatActivity.sImageChatMessageList.clear()
        repeat(3) { i ->
            ImageSwitchInChatActivity.sImageChatMessageList.add(ImageChatMessage().apply { deliveryId = "img$i"; mediaId = "media$i" })
        }
    }

    private fun open(intent: Intent) =
        Robolectric.buildActivity(ImageSwitchInChatActivity::class.java, intent.setClass(RuntimeEnvironment.getApplication(), ImageSwitchInChatActivity::class.java)).setup().get()

    @Test
    fun opensAtTheGivenPictureAndFollowsTheSwipes() {
        val activity = open(Intent().putExtra("image_count", 1))
        assertEquals(1, activity.pager.currentItem)
        // The position shown is one-based: index 1 is shown as "2/3".
        assertEquals("2/3", activity.indexView.text.toString())

        activity.pager.currentItem = 2
        assertEquals("3/3", activity.indexView.text.toString())
    }

    @Test
    fun theIndexCanBeHiddenAndABadStartIsKeptInRange() {
        val activity = open(Intent().putExtra("image_count", -1).putExtra("DATA_HIDE_INDEX_POS_UI", true))
        assertEquals(View.GONE, activity.indexView.visibility)
        // A starting index of -1 is clamped to 0, and DATA_HIDE_INDEX_POS_UI hides the label.
        assertEquals(0, activity.pager.currentItem)
    }

    @Test
    fun aTapOnThePictureClosesTheScreen() {
        val activity = open(Intent().putExtra("image_count", 0))
        // The pager's first child is the page that shows the picture; a tap on it finishes the
        // activity.
        activity.pager.getChildAt(0).performClick()
        assertTrue(activity.isFinishing)
    }
}
