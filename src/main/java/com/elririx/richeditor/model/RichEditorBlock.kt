package com.elririx.richeditor.model

/**
 * One block of the editor content: a paragraph ("block_normal_text") with its text and inline styles, or
 * an image ("image") with the app's image object.
 */
class RichEditorBlock {
    var blockType: String = "block_normal_text"
    var text: String = ""
    var inlineStyleEntityList: List<InlineStyleEntity> = ArrayList()
    var blockImageSpanObtainObject: IBlockImageSpanObtainObject? = null

    /** A style (RichTextConstant type) over length characters of the block text from offset. */
    class InlineStyleEntity {
        var inlineType: String = ""
        var offset: Int = 0
        var length: Int = 0
    }
}
