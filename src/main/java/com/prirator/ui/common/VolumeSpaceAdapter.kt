package com.prirator.ui.common

import android.text.format.Formatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirator.R
import com.prirator.model.Volume

/** The rows of the space check: each volume's name and its space used (of its quota). */
class VolumeSpaceAdapter : BaseQuickAdapter<Volume, BaseViewHolder>(R.layout.item_doc_volume_space) {

    override fun convert(holder: BaseViewHolder, item: Volume) {
        val used = Formatter.formatFileSize(context, item.used)
        holder.setText(R.id.tv_volume_name, item.name)
        holder.setText(R.id.tv_volume_space, if (item.quota > 0) used + " / " + Formatter.formatFileSize(context, item.quota) else used)
    }
}
