package com.velbevan.workplus.module.sticker.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.support.BaseActivity

/**
 * A sticker of a message shown full screen: a bundled sticker from the app's assets, any other from
 * the server's sticker image address. A tap closes it.
 */
class StickerViewActivity : BaseActivity() {

    lateinit var ivSticker: ImageView
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ivSticker = ImageView(this).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setOnClickListener { finish() }
        }
        setContentView(ivSticker)
        val message = intent.getSerializableExtra(DATA_STICKER_MESSAGE) as? StickerChatMessage ?: return
        Glide.with(this).load(stickerUrl(this, message)).error(R.mipmap.loading_gray_holding).into(ivSticker)
    }

    companion object {
        const val DATA_STICKER_MESSAGE = "DATA_STICKER_MESSAGE"

        @JvmStatic
        fun getIntent(context: Context, message: StickerChatMessage): Intent =
            Intent(context, StickerViewActivity::class.java).putExtra(DATA_STICKER_MESSAGE, message)

        /** Where the sticker's image is: the bundled asset (name up to its first dot) or the server. */
        @JvmStatic
        fun stickerUrl(context: Context, message: StickerChatMessage): String =
            if (BodyType.Sticker == message.mBodyType) {
                AtWorkDirUtils.getInstance().getAssetStickerUri(message.themeName, message.stickerName.substringBefore("."))
            } else {
                message.getChatStickerUrl(context, UrlConstantManager.getInstance().stickerImageUrl)
            }
    }
}
