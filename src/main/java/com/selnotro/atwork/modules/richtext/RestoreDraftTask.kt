package com.selnotro.atwork.modules.richtext

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import com.elririx.richeditor.model.RichEditorBlock
import com.google.gson.Gson
import com.selnotro.atwork.modules.richtext.model.DraftEditorBlock
import java.io.File

/**
 * Rebuilds the editor from a draft: the draft's images are read from their files off the main
 * thread (into orderPosDrawableCollection, by block position), then the blocks are put back in
 * order, paragraphs with their styles and images as image blocks. An image whose file is gone is
 * left out.
 */
@Suppress("DEPRECATION")
internal class RestoreDraftTask(
    private val draftEditorBlockList: List<DraftEditorBlock>,
    private val orderPosDrawableCollection: HashMap<Int, Bitmap>,
    private val fragment: RichEditorPageDialogFragment
) : AsyncTask<Void, Void, Unit>() {

    override fun doInBackground(vararg params: Void?) {
        draftEditorBlockList.forEachIndexed { pos, block ->
            val path = block.image?.path ?: return@forEachIndexed
            if ("image" == block.blockType && File(path).exists()) {
                BitmapFactory.decodeFile(path)?.let { orderPosDrawableCollection[pos] = it }
            }
        }
    }

    override fun onPostExecute(result: Unit?) {
        if (!fragment.isAdded) return
        val gson = Gson()
        draftEditorBlockList.forEachIndexed { pos, block ->
            val image = block.image
            if ("image" == block.blockType) {
                val bitmap = orderPosDrawableCollection[pos]
                if (image != null && bitmap != null) {
                    fragment.richEditText.setSelection(fragment.richEditText.editableText.length)
                    fragment.doAddBlockImageSpan(image.path ?: "", image, bitmap, true)
                }
            } else {
                // the styles were kept as JSON objects of the editor's inline style entities
                val styles = (block.inlineStyleEntities ?: emptyList()).map {
                    gson.fromJson(gson.toJsonTree(it), RichEditorBlock.InlineStyleEntity::class.java)
                }
                fragment.richEditText.appendParagraph(block.text ?: "", styles)
            }
        }
        fragment.richEditText.setSelection(fragment.richEditText.editableText.length)
    }
}
