/*
 * Holds the reply row's avatar, title, time and content container, looked up once from
 * item_bing_reply_v2 when the holder is created so the adapter can rebind them without searching
 * again.
 */
package com.selnotro.atwork.modules.bing.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.component.recyclerview.BaseViewHolder

class BingReplyItemVH(itemView: View): BaseViewHolder(itemView) {
    val ivReplyAvatar : ImageView = itemView.findViewById(R.id.ivReplyAvatar)
    val tvReplyTitle : TextView = itemView.findViewById(R.id.tvReplyTitle)
    val tvReplyTime : TextView = itemView.findViewById(R.id.tvReplyTime)

    val vReplyContent : LinearLayout = itemView.findViewById(R.id.vReplyContent)
}
