/*
 * Tests of the media picker. A fake content provider is registered under the "media" authority,
 * which is MediaStore's, so the picker's query for images is answered with three fixed pictures.
 * Each test opens the picker with a ChooseMediasRequest that sets the limit and the multiple flag.
 * The tests then check the order of the list, that the limit is kept, and the result of a single
 * pick.
 */
package com.selnotro.atwork.modules.image.activity

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.selnotro.atwork.cordova.plugin.model.ChooseMediasRequest
import com.selnotro.atwork.cordova.plugin.model.MediaSelectedResponseJson
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaSelectActivityTest {

    /** The device's pictures: three, taken one after another. */
    class Pictures : ContentProvider() {
        /**
         * Returning true reports that the provider started and can be queried.
         */
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor? {
            // Only queries for images are answered; any other query, for example one for video,
            // gets null.
            if (!uri.toString().contains("images")) return null
            // The columns are the ones MediaStore uses. The values of date_added are a=10, b=30
            // and c=20, so newest first gives the order b, c, a.
            return MatrixCursor(arrayOf("_id", "_data", "_size", "date_added")).apply {
                addRow(arrayOf<Any>("1", "/sdcard/DCIM/a.jpg", 100L, 10L))
                addRow(arrayOf<Any>("2", "/sdcard/DCIM/b.jpg", 200L, 30L))
                addRow(arrayOf<Any>("3", "/sdcard/DCIM/c.jpg", 300L, 20L))
            }
        }
        /**
         * Type, insert, delete and update are never needed, so they do nothing.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Before
    fun registerPictures() {
        // Installs Pictures as the provider for the "media" authority before each test.
        Robolectric.setupContentProvider(Pictures::class.java, "media")
    }

    private fun open(max: Int, multiple: Boolean): MediaSelectActivity {
        val request = ChooseMediasRequest().apply {
            mFileLimit = ChooseFilesRequest.FileLimit().apply { mMaxSelectCount = max }
            // Whether several items may be picked is set apart from the maximum count.
            mMultiple = multiple
        }
        val intent = MediaSelectActivity.getIntent(RuntimeEnvironment.getApplication()).putExtra("data_choose_image_request", request)
        return Robolectric.buildActivity(MediaSelectActivity::class.java, intent).setup().get()
    }

    @Test
    fun picturesAreNewestFirstAndTheLimitHolds() {
        val activity = open(2, true)
        assertEquals(listOf("b.jpg", "c.jpg", "a.jpg"), activity.mediaItems.map { it.filePath.substringAfterLast('/') })

        (0..2).forEach { activity.listView.performItemClick(activity.listView, it, it.toLong()) }
        activity.confirmView.performClick()

        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        @Suppress("UNCHECKED_CAST")
        val picked = result.resultIntent.getSerializableExtra("GET_IMAGE_LIST_FLAG") as List<MediaItem>
        assertEquals(listOf("/sdcard/DCIM/b.jpg", "/sdcard/DCIM/c.jpg"), picked.map { it.filePath })
    }

    @Test
    fun aSinglePickComesBackWithItsPath() {
        val activity = open(1, false)
        // In single mode, a click on position 2 (a.jpg) followed by one on position 0 (b.jpg)
        // leaves b.jpg picked: the later click replaces the earlier one.
        activity.listView.performItemClick(activity.listView, 2, 2)
        activity.listView.performItemClick(activity.listView, 0, 0)
        activity.confirmView.performClick()

        val result = shadowOf(activity)
        assertEquals(MediaSelectActivity.RESULT_SINGLE_SELECT, result.resultCode)
        val picked = result.resultIntent.getParcelableExtra<MediaSelectedResponseJson>("data_select_imgs")
        assertEquals("/sdcard/DCIM/b.jpg", picked!!.imageURL)
    }
}
