/*
 * Holds the image view and progress text of an announcement image item, looked up once when the
 * holder is created.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.component.recyclerview.BaseViewHolder

/**
 * Title: AnnoImageItemViewHolder
 * Description: 公告消息 图片项
 */

class AnnoImageItemViewHolder (itemView: View) : BaseViewHolder(itemView) {

    /**
     * Both lookups run in the constructor, so a layout without either id throws on assignment to
     * the non-null property.
     */
    val ivContent: ImageView = itemView.findViewById<ImageView>(R.id.iv_content)

    val tvProgress: TextView = itemView.findViewById<TextView>(R.id.tv_progress)

}
