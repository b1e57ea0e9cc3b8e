package com.selnotro.atwork.modules.bing.listener

import com.selnotro.atwork.modules.bing.component.BingAttachmentView
import com.w6s.model.bing.BingMediaFollow

/** A tap on an attachment (file, image or link) of a bing or a task; [view] is its row when there is one. */
interface OnBingAttachmentItemClickListener {
    fun onItemClick(bingMediaFollow: BingMediaFollow, position: Int, view: BingAttachmentView?)
}
