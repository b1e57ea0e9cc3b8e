/*
 * Builds a full-screen layout in code. It holds the picture from the intent's path, cropped to
 * fill the screen, and a skip label in the top end corner that finishes the activity.
 */
package com.selnotro.atwork.modules.advertisement.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.support.BaseActivity

/**
 * The full-screen advertisement shown at start: the picture kept at [DATA_IMAGE_PATH]; "跳过"
 * closes it. No upgrade prompt interrupts it.
 */
class AdvertisementActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FrameLayout(this)
        val image = ImageView(this).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        // A missing path, or a file that fails to decode, leaves the image empty. The skip label
        // still shows.
        intent.getStringExtra(DATA_IMAGE_PATH)?.let { path -> BitmapFactory.decodeFile(path)?.let { image.setImageBitmap(it) } }
        root.addView(image, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        root.addView(TextView(this).apply {
            text = "跳过"
            // Tagged with TAG_SKIP so the label can be found by its tag.
            tag = TAG_SKIP
            setOnClickListener { finish() }
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.END or android.view.Gravity.TOP))
        setContentView(root)
    }

    /**
     * Tells BaseActivity that this screen does not need login status.
     */
    override fun needLoginStatus(): Boolean = false

    companion object {
        const val DATA_IMAGE_PATH = "DATA_IMAGE_PATH"
        const val TAG_SKIP = "advertisement_skip"

        @JvmStatic
        fun getIntent(context: Context, imagePath: String): Intent =
            Intent(context, AdvertisementActivity::class.java).putExtra(DATA_IMAGE_PATH, imagePath)
    }
}
