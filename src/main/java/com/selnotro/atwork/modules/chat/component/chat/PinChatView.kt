/*
 * A RelativeLayout showing a pin badge, made of an icon and a label. It tints the icon with the
 * skin accent color and fills the label through ContactShowNameHelper from the pin's operator
 * details. Both constructors run the same setup, so the child views exist before setPinFlagText is
 * called.
 */
package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevan.workplus.resources.skin.R.color
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import com.selnotro.atwork.manager.model.SetReadableNameParams
import com.selnotro.atwork.utils.ContactShowNameHelper

class PinChatView : RelativeLayout {
    private lateinit var ivIconPin: ImageView
    private lateinit var tvPinFlag: TextView

    constructor(context: Context) : super(context){
        findView()
        initListener()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        findView()
        initListener()
    }

    private fun findView() {
        // Inflating with this as the root attaches the layout to this view, so the lookups below
        // search this view's own children.
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.view_pin_chat, this)

        tvPinFlag = view.findViewById(R.id.pin_flag)
        ivIconPin = view.findViewById(R.id.iv_icon_pin)

        ivIconPin.setColorFilter(SkinThemeResource.getColor(context, color.skin_accent0))
    }

    private fun initListener() {

    }

    /**
     * 设置置顶标识文字：讨论组使用公开标题，否则使用私有标题
     */
    fun setPinFlagText(isDiscussion : Boolean?, pinMessageData: PinMessageData) {
        // A null isDiscussion counts as false, so null picks the private title.
        val name = if(isDiscussion?:false) context.getString(R.string.pin_other_public) else context.getString(R.string.pin_owner_private)
        // The discussion id is set only when dataMessage is a ChatPostMessage and is null
        // otherwise. The operator name is the fail name, and the chosen title is the holder.
        val readParams = SetReadableNameParams.newSetReadableNameParams().setTextView(tvPinFlag)
                .setDiscussionId((pinMessageData.dataMessage as? com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage)?.discussionId)
                .setUserId(pinMessageData.operatorId).setDomainId(pinMessageData.operatorDomain)
                .setFailName(pinMessageData.operatorName).setTitleHolder(name)
        ContactShowNameHelper.setReadableNames(readParams)
    }

    companion object
}
