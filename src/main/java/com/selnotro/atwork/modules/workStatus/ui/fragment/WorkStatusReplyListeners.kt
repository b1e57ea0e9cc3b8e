package com.selnotro.atwork.modules.workStatus.ui.fragment

import android.view.MotionEvent
import android.view.View
import com.selnotro.atwork.modules.workStatus.ui.adapter.WorkStatusReplyAdapter

/** Sets what a long press on a reply does. */
fun WorkStatusReplyAdapter.setOnReplyLongClickListener(listener: (position: Int, statusReplyView: View, event: MotionEvent) -> Unit) {
    onReplyLongClickListener = listener
}
