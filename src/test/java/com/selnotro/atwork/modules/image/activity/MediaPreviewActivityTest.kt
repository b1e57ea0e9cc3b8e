/*
 * One test of MediaPreviewActivity opened after a camera shot. It is given a single photo in
 * "image_select_list", and confirming returns RESULT_OK with the photo's path in "data_img_path"
 * and finishes the screen.
 */
package com.selnotro.atwork.modules.image.activity

import android.app.Activity
import android.app.Application
import com.selnotro.atwork.infrastructure.model.file.ImageItem
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaPreviewActivityTest {

    @Test
    fun confirmingAPhotoReturnsItsPath() {
        // No file has to exist at this path; only the path string is handed back.
        val photo = ImageItem().apply { filePath = "/sdcard/DCIM/photo.jpg" }
        val intent = MediaPreviewActivity.getImagePreviewIntent(RuntimeEnvironment.getApplication(), MediaPreviewActivity.FromAction.CAMERA)
            .putExtra("image_select_list", arrayListOf<MediaItem>(photo))
        val activity = Robolectric.buildActivity(MediaPreviewActivity::class.java, intent).setup().get()

        // Confirming sets the result and finishes the activity.
        activity.confirmView.performClick()

        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("/sdcard/DCIM/photo.jpg", result.resultIntent.getStringExtra("data_img_path"))
        assertEquals(true, activity.isFinishing)
    }
}
