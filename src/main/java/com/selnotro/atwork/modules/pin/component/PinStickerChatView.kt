/*
 * Shows a pinned sticker message as an image and opens a sticker viewer when the image is tapped.
 * The single-argument constructor inflates the layout and then attaches the click listener.
 * setData stores the message and loads its image through Glide. The click listener reads that same
 * stored message, so a tap before setData does nothing.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.velbevan.workplus.module.sticker.activity.StickerViewActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils

class PinStickerChatView : RelativeLayout {

    private var mIvContent: ImageView ?= null

    private var message:StickerChatMessage ?= null

    private var mContext: Context

    constructor(context: Context) : super(context) {
        mContext = context
        // findView must run first, because registerListener dereferences mIvContent with !!.
        findView()
        registerListener()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }



    private fun findView() {
        val mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = mInflater.inflate(R.layout.view_pin_sticker_chat, this)
        mIvContent = view.findViewById(R.id.sticker_content)
    }

    private fun refreshGif(){
        // The fallback and error cases show the same gray placeholder, and decoded images are kept
        // in the disk cache.
        val options = RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE).fallback(R.mipmap.loading_gray_holding).error(R.mipmap.loading_gray_holding)
        // A Sticker body type loads a local asset URI built from the theme and sticker name; any
        // other type loads a remote URL built from the configured sticker image base.
        var url = if (BodyType.Sticker == message!!.mBodyType) {
            var stickerName = message!!.getStickerName()
            // drop the file extension from the sticker name
            if (stickerName.contains(".")) {
                // Keeps only the text before the first dot, so "smile.gif" becomes "smile" and
                // "a.b.png" becomes "a".
                stickerName = stickerName.split(".")[0]
            }
            AtWorkDirUtils.getInstance().getAssetStickerUri(message!!.getThemeName(), stickerName)
        } else {
            message!!.getChatStickerUrl(mContext, UrlConstantManager.getInstance().stickerImageUrl)
        }
        Log.e("loadurl ", "left load url = " + url)
        Glide.with(context).load(url).apply(options)
            .into(mIvContent!!)
    }

    private fun registerListener(){
        mIvContent!!.setOnClickListener {
            if(message == null){
                return@setOnClickListener
            }
            mContext.startActivity(StickerViewActivity.getIntent(mContext,message!!))
        }
    }

    /**
     * Replaces the current message and reloads the image at once; the next tap opens the new
     * message.
     */
    public fun setData(message: StickerChatMessage){
        this.message = message
        refreshGif()
    }
}
