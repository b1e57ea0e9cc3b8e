package com.prirator.ui.common

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirator.R
import com.prirator.model.Volume
import com.prirator.ui.inter.IVolumeItemListener

/**
 * The rows of the share spaces and associates: each volume's name, whether the user pinned it
 * (pinnedList: the pinned volume ids) and its "more" button. While moving or copying
 * (moveMode > 0) there is no "more" button: a volume is only a place to go into.
 */
class CommonVolumeAdapter(
    data: MutableList<Volume>,
    private val listener: IVolumeItemListener?,
    private val moveMode: Int = 0
) : BaseQuickAdapter<Volume, BaseViewHolder>(R.layout.item_common_volume, data) {

    val pinnedList: MutableList<String> = ArrayList()

    override fun convert(holder: BaseViewHolder, item: Volume) {
        holder.setText(R.id.tv_volume_name, item.name)
        holder.setGone(R.id.tv_volume_pinned, !pinnedList.contains(item.volumeId))
        val more = holder.getView<View>(R.id.iv_volume_more)
        more.visibility = if (moveMode > 0) View.GONE else View.VISIBLE
        more.setOnClickListener { listener?.onVolumeMoreClick(item) }
    }
}
