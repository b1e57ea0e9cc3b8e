package com.selnotro.atwork.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import java.io.File

/** Pictures of image messages in chats and lists. */
object ImageChatHelper {

    private fun localFile(message: ImageChatMessage): File? =
        message.filePath?.takeIf { it.isNotEmpty() }?.let { File(it) }?.takeIf { it.isFile }

    /**
     * Shows the message's picture: the local file when there is one, else the picture from the
     * server ([showOriginal]: the full one rather than the compressed one), with the message's
     * thumbnail (or [loadingRes]) while it loads.
     */
    @JvmStatic
    @JvmOverloads
    fun initImageContent(message: ChatPostMessage?, imageView: ImageView?, @DrawableRes loadingRes: Int = R.mipmap.loading_icon_square, showOriginal: Boolean = false) {
        if (message !is ImageChatMessage || imageView == null) return
        val builder = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
        val thumbnail = message.thumbnails?.takeIf { it.isNotEmpty() }?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        if (thumbnail != null) {
            val drawable = BitmapDrawable(imageView.resources, thumbnail)
            builder.showImageOnLoading(drawable).showImageOnFail(drawable).showImageForEmptyUri(drawable)
        } else {
            builder.showImageOnLoading(loadingRes).showImageOnFail(loadingRes).showImageForEmptyUri(loadingRes)
        }
        ImageCacheHelper.buildRadiusConsiderMultiBehavior(builder)
        val file = localFile(message)
        if (file != null) {
            ImageCacheHelper.displayImage(file.absolutePath, imageView, builder.build())
        } else {
            val mediaId = if (showOriginal) message.getShowMediaId() else message.mediaId
            ImageCacheHelper.displayImageByMediaId(mediaId, imageView, builder.build())
        }
    }

    /** Shows the message's animated picture, and the "GIF" tag for it. */
    @JvmStatic
    fun showGif(context: Context, gifView: ImageView, gifTag: View?, message: ImageChatMessage) {
        gifTag?.visibility = if (message.isGif) View.VISIBLE else View.GONE
        val source: Any = localFile(message) ?: ImageCacheHelper.getMediaUrl(message.getShowMediaId())
        Glide.with(context).asGif().load(source).placeholder(R.mipmap.loading_icon_square).into(gifView)
    }
}
