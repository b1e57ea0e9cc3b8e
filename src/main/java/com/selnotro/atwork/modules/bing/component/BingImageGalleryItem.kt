/*
 * One cell of the Bing image grid. It shows the attachment's image, or a no-permission icon when
 * canReceiveImage is false. On the fourth cell of a gallery with more than four images, it also
 * overlays a count of the images not shown.
 */
package com.selnotro.atwork.modules.bing.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.ViewBingImageItemBinding
import com.selnotro.atwork.utils.ImageCacheHelper
import com.w6s.model.bing.BingAttachment

class BingImageGalleryItem(context: Context): LinearLayout(context) {

    private val binding: ViewBingImageItemBinding

    init {
        binding = inflate(ViewBingImageItemBinding::inflate)

    }

    fun showImageItem(bingAttachment: BingAttachment, pos: Int, totalCount: Int){
        // canReceiveImage is the per-attachment flag set from the owner's allow/deny permission
        // data.
        if(bingAttachment.canReceiveImage){
            ImageCacheHelper.displayImageByMediaId(bingAttachment.attachmentMediaId, binding.ivBingImageItem, ImageCacheHelper.getImageOptions())
        }
        else {
            binding.ivBingImageItem.setImageResource(R.mipmap.icon_no_image_permission)
        }

        // Example: with totalCount 7 and pos 3 the cover becomes visible and the text reads "+3";
        // pos is zero-based, so 3 is the fourth cell.
        if(totalCount > 4 && pos == 3){
            binding.vCover.visibility = View.VISIBLE
            binding.tvBingImageGalleryNum.text = "+${totalCount - 4}"
        }
    }

}
