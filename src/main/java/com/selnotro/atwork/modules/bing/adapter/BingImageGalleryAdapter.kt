package com.selnotro.atwork.modules.bing.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.modules.bing.component.BingImageGalleryItem
import com.w6s.model.bing.BingAttachment

/**
 * The cells of a bing's image gallery. [totalCount] is the bing's full image count, so the last
 * shown cell can say how many more there are.
 */
class BingImageGalleryAdapter(
    private val context: Context,
    private val gallery: List<BingAttachment>
) : RecyclerView.Adapter<BingImageGalleryAdapter.ItemVH>() {

    var totalCount = 0

    class ItemVH(val item: BingImageGalleryItem) : RecyclerView.ViewHolder(item)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemVH = ItemVH(BingImageGalleryItem(context))

    override fun onBindViewHolder(holder: ItemVH, position: Int) {
        holder.item.showImageItem(gallery[position], position, totalCount)
    }

    override fun getItemCount(): Int = gallery.size
}
