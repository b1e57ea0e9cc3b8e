package com.elririx.richeditor.model

/**
 * One run of a rich text paragraph: text ("text"), a mention ("at") or an image ("img"); style
 * holds the run's style types (RichTextConstant), the image fields its media.
 */
class RichTextJsonEntity {
    var tag: String = ""
    var text: String = ""
    var style: ArrayList<String> = ArrayList()
    /** The mentioned user of an "at" run. */
    var userId: String? = null

    var width: Int = 0
    var height: Int = 0
    var size: Long = 0
    var isGif: Boolean = false
    var mediaId: String = ""
    var originalMediaId: String = ""
    var thumbnailId: String = ""
}
