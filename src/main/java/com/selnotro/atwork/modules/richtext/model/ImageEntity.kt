package com.selnotro.atwork.modules.richtext.model

import java.io.Serializable

/** An image of a rich text message, as the image viewer shows it. */
class ImageEntity : Serializable {
    var mediaId: String? = null
    /** The full-size image. */
    var fullMediaId: String? = null
    var size: Long = 0L
    var isGif: Boolean = false
    var width: Int = 0
    var height: Int = 0
    var messageAuthorId: String? = null
}
