package com.selnotro.atwork.modules.richtext.model

/**
 * One block of a rich text draft as kept in JSON: its type ("block_normal_text", "image"), text, inline
 * styles and, for an image block, the image.
 */
class DraftEditorBlock {
    var blockType: String? = null
    var text: String? = null
    var inlineStyleEntities: List<Any>? = null
    var image: ImageVm? = null
}
