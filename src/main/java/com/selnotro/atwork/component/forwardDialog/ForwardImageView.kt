package com.selnotro.atwork.component.forwardDialog

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage

/**
 * Previews a forwarded image by its thumbnail; a message without one (a sticker) shows its
 * summary text instead.
 */
open class ForwardImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), IForwardMsg {

    protected val ivPreview = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    protected val tvSummary = TextView(context).apply { visibility = View.GONE }

    init {
        val density = context.resources.displayMetrics.density
        val padding = (12 * density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        val size = (120 * density).toInt()
        addView(ivPreview, LayoutParams(size, size))
        addView(tvSummary, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    override fun forwardMsg(chatPostMessage: ChatPostMessage) {
        showThumbnail((chatPostMessage as? ImageChatMessage)?.thumbnails, chatPostMessage.sessionShowTitle)
    }

    protected fun showThumbnail(thumbnails: ByteArray?, summary: String?) {
        val bitmap = thumbnails?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        if (null != bitmap) {
            ivPreview.setImageBitmap(bitmap)
            ivPreview.visibility = View.VISIBLE
            tvSummary.visibility = View.GONE
        } else {
            ivPreview.visibility = View.GONE
            tvSummary.text = summary
            tvSummary.visibility = View.VISIBLE
        }
    }
}
