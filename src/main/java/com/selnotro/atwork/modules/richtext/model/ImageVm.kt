package com.selnotro.atwork.modules.richtext.model

import com.elririx.richeditor.model.IBlockImageSpanObtainObject

/**
 * An image in the rich text editor: its media (and original / thumbnail media), size and, while
 * not uploaded yet, its local path.
 */
class ImageVm : IBlockImageSpanObtainObject {
    var mediaId: String? = null
    var originalMediaId: String? = null
    var thumbnailId: String? = null
    var isGif: Boolean = false
    var size: Long = 0L
    var width: Int = 0
    var height: Int = 0
    var path: String? = null
}
