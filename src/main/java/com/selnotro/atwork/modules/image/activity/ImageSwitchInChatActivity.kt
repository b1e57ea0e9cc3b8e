/*
 * Shows the chat pictures in a ViewPager built in code, with a white "position/total" label at the
 * bottom. onCreate copies the shared static list into the screen's own list, builds the layout,
 * installs the adapter and then moves to the start page. The adapter makes one ImageView per page
 * and fills it through show, which puts the thumbnail bytes in first and then hands a local file
 * or a media id to ImageCacheHelper. The page-change listener and the start-up code both go
 * through showIndex, so the label follows the current page.
 */
package com.selnotro.atwork.modules.image.activity

import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.support.BaseActivity
import com.selnotro.atwork.utils.ImageCacheHelper
import java.io.File

/**
 * Shows the pictures of [sImageChatMessageList] one per page, starting at the "image_count"
 * extra, with "position/total" below unless "DATA_HIDE_INDEX_POS_UI" is set. A tap closes it.
 */
class ImageSwitchInChatActivity : BaseActivity() {

    companion object {
        /** The pictures to show; the opener fills it before starting the screen. */
        @JvmField
        val sImageChatMessageList: ArrayList<ChatPostMessage> = ArrayList()
    }

    lateinit var pager: ViewPager
        private set

    lateinit var indexView: TextView
        private set

    private val messages = ArrayList<ChatPostMessage>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The entries are copied once here, so later changes to the static list do not change the
        // pages while this screen is open.
        messages.addAll(sImageChatMessageList)

        val root = FrameLayout(this)
        root.setBackgroundColor(Color.BLACK)
        pager = ViewPager(this)
        root.addView(pager, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        indexView = TextView(this)
        indexView.setTextColor(Color.WHITE)
        root.addView(indexView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        setContentView(root)

        // The label is only hidden. showIndex still sets its text, so nothing else depends on this
        // flag.
        if (intent.getBooleanExtra("DATA_HIDE_INDEX_POS_UI", false)) {
            indexView.visibility = View.GONE
        }
        pager.adapter = ImagePagerAdapter()
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showIndex(position)
        })
        // The start index is clamped to a valid page. With 3 pictures and "image_count" 5 it
        // becomes 2, and the label shows "3/3". With no pictures the upper bound is held at 0,
        // because coerceIn throws when its maximum is below its minimum.
        val start = intent.getIntExtra("image_count", 0).coerceIn(0, (messages.size - 1).coerceAtLeast(0))
        // Setting the current item programmatically may not call onPageSelected for the first
        // page, so the label is set explicitly on the next line.
        pager.currentItem = start
        showIndex(start)
    }

    private fun showIndex(position: Int) {
        // An empty list shows no text instead of "1/0".
        indexView.text = if (messages.isEmpty()) "" else "${position + 1}/${messages.size}"
    }

    private fun show(message: ChatPostMessage, imageView: ImageView) {
        // Entries that are not image messages leave their page blank.
        if (message !is ImageChatMessage) return
        // The thumbnail bytes are decoded synchronously as a placeholder. A loaded image from one
        // of the branches below can replace it.
        message.thumbnails?.takeIf { it.isNotEmpty() }?.let {
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(it, 0, it.size))
        }
        when {
            // A file that exists on the device wins over the full media id, which wins over the
            // plain media id. When none of these apply, only the thumbnail, if any, is shown.
            !message.filePath.isNullOrEmpty() && File(message.filePath).exists() ->
                ImageCacheHelper.displayImage(message.filePath, imageView, ImageCacheHelper.getImageOptions())
            !message.fullMediaId.isNullOrEmpty() ->
                ImageCacheHelper.displayImageByMediaId(message.fullMediaId, imageView, ImageCacheHelper.getImageOptions())
            !message.mediaId.isNullOrEmpty() ->
                ImageCacheHelper.displayImageByMediaId(message.mediaId, imageView, ImageCacheHelper.getImageOptions())
        }
    }

    private inner class ImagePagerAdapter : PagerAdapter() {
        override fun getCount(): Int = messages.size

        /**
         * instantiateItem returns the ImageView itself as the page key, so an identity check is
         * enough.
         */
        override fun isViewFromObject(view: View, item: Any): Boolean = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(container.context)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            // A tap on any page closes the screen.
            imageView.setOnClickListener { finish() }
            show(messages[position], imageView)
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            // The ViewPager keeps only pages near the current one, so dropped pages must be
            // removed from the container here.
            container.removeView(item as View)
        }
    }
}
