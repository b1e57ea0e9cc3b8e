/*
 * Previews the media items passed in the "image_select_list" extra, stacked vertically under a
 * confirm button, each sharing the remaining height equally. onCreate fills mediaItems once and
 * builds every view from it. confirm reads the same list and returns only the first item's path.
 * getImagePreviewIntent is the way to build the launching intent with the FromAction extra.
 */
package com.selnotro.atwork.modules.image.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import com.selnotro.atwork.support.BaseActivity

/**
 * Shows the pictures of "image_select_list" (a photo just taken, for one) before they are used.
 * Confirming returns RESULT_OK with the first picture's path as "data_img_path".
 */
class MediaPreviewActivity : BaseActivity() {

    /** Where the pictures come from. */
    enum class FromAction {
        CAMERA
    }

    companion object {
        const val DATA_FROM_ACTION = "DATA_FROM_ACTION"

        @JvmStatic
        fun getImagePreviewIntent(context: Context?, fromAction: FromAction): Intent =
            Intent(context, MediaPreviewActivity::class.java).putExtra(DATA_FROM_ACTION, fromAction)
    }

    /** The pictures shown. */
    val mediaItems = ArrayList<MediaItem>()

    lateinit var confirmView: TextView
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The as? cast turns a missing extra, or a value that is not a List, into an empty
        // preview. The element types are not checked by this cast.
        @Suppress("UNCHECKED_CAST")
        (intent.getSerializableExtra("image_select_list") as? List<MediaItem>)?.let { mediaItems.addAll(it) }

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        confirmView = TextView(this)
        confirmView.text = "确定"
        confirmView.setPadding(32, 32, 32, 32)
        // With nothing to show, the button is disabled, and confirm also returns early as a second
        // guard.
        confirmView.isEnabled = mediaItems.isNotEmpty()
        confirmView.setOnClickListener { confirm() }
        root.addView(confirmView)
        mediaItems.forEach {
            val imageView = ImageView(this)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            // The file is decoded at full size on the main thread. An unreadable path gives null
            // and leaves that ImageView empty.
            BitmapFactory.decodeFile(it.filePath)?.let { bitmap -> imageView.setImageBitmap(bitmap) }
            // A height of 0 with weight 1 gives each picture an equal share of the height left
            // under the button.
            root.addView(imageView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
        setContentView(root)
    }

    private fun confirm() {
        // Guards against an empty list, since first() would throw.
        if (mediaItems.isEmpty()) return
        setResult(Activity.RESULT_OK, Intent().putExtra("data_img_path", mediaItems.first().filePath))
        finish()
    }
}
