/*
 * Shows a pinned image message and opens it full screen on tap. setData stores the message and
 * then either loads the image by media id or, when receiving images is not allowed, shows a
 * no-permission icon. A tap hands the message to ImageSwitchInChatActivity through that activity's
 * static message list.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.modules.app.adapter.AppTopAdvertsAdapter
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.utils.ImageCacheHelper
import com.w6s.ctxApp

class PinImageChatView : RelativeLayout {

    private var ivImage: ImageView? = null

    private lateinit var mContext: Context

    private var message: ImageChatMessage? = null

    constructor(context: Context) : super(context) {
        mContext = context
        findView()
        registerListener()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
    }

    private fun findView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = inflater.inflate(R.layout.view_pin_image_chat, this)

        ivImage = v.findViewById<View>(R.id.image_content) as ImageView?
    }

    private fun registerListener() {
        ivImage?.setOnClickListener {
            if(message == null) return@setOnClickListener

            showImageSwitchFragment(message!!)
        }

    }

    fun setData(message: ImageChatMessage) {
        this.message = message
        // Returning here skips the media load, so the no-permission icon stays until a later
        // setData call for a message that allows images.
        if(!message.canReceiveImage){
            ivImage?.setImageResource(R.mipmap.icon_no_image_permission)
            return
        }
        ImageCacheHelper.displayImageByMediaId(
            message.mediaId,
            ivImage,
            AppTopAdvertsAdapter.displayImageOptions
        )
    }


    private fun showImageSwitchFragment(message: ChatPostMessage) {
        // The permission check runs again at tap time, and a true result cancels opening.
        if(FilePermissionManager.noPermissionImageReceive(message, true)) return
        // The shared static list is cleared first so that it holds only this message, which makes
        // the index below always 0.
        ImageSwitchInChatActivity.sImageChatMessageList.clear()
        ImageSwitchInChatActivity.sImageChatMessageList.add(message)
        val index = ImageSwitchInChatActivity.sImageChatMessageList.indexOf(message)
        val i = Intent()
        i.putExtra("image_count", index)
        i.putExtra("DATA_HIDE_INDEX_POS_UI", true)
        // The target class is resolved against the application context, while the activity is
        // started through this view's own context.
        i.setClass(ctxApp, ImageSwitchInChatActivity::class.java)
        mContext.startActivity(i)
    }
}
