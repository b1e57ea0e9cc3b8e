/*
 * Lists VoiceTextModel entries for playback, one VoiceTextPlayListItemView per entry, built in
 * code rather than inflated. Tapping a row's play icon reports that row's position to the
 * PlayListener registered through setPlayListener.
 */
package com.selnotro.atwork.modules.chat.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.component.translate.VoiceTextPlayListItemView
import com.selnotro.atwork.modules.chat.model.VoiceTextModel

/**
 * The layout id -1 is never inflated, because onCreateDefViewHolder is overridden to construct the
 * view directly.
 */
class VoiceTextPlayRvAdapter (dataList : MutableList<VoiceTextModel>) : BaseQuickAdapter<VoiceTextModel, VoiceTextPlayListItemVH>(-1, dataList){

    private var mListener : PlayListener? = null

    private var dataList = dataList

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VoiceTextPlayListItemVH {
        return VoiceTextPlayListItemVH(VoiceTextPlayListItemView(context))
    }

    override fun convert(holder: VoiceTextPlayListItemVH, item: VoiceTextModel) {
        holder.voiceTextPlayItemView.setData(item)
        holder.voiceTextPlayItemView.findViewById<ImageView>(R.id.iv_play).setOnClickListener {
            // layoutPosition is read at click time, so it reflects the row's current position.
            // Taps made before a listener is set do nothing.
            mListener?.play(holder.layoutPosition)
        }
    }

    fun setPlayListener(listener : PlayListener){
        mListener = listener
    }
}
