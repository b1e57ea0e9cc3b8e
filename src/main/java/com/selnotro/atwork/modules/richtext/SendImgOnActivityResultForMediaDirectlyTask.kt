package com.selnotro.atwork.modules.richtext

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import com.selnotro.atwork.modules.richtext.model.ImageVm
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import java.io.File

/**
 * Puts the picked images into the editor: each is uploaded to the media center (for its media id)
 * and decoded for its size and picture, behind the progress dialog; then each is inserted at the
 * cursor in the picked order. Images that can't be read or uploaded are left out, with a toast.
 */
@Suppress("DEPRECATION")
internal class SendImgOnActivityResultForMediaDirectlyTask(
    private val progressDialogHelper: ProgressDialogHelper,
    private val fragment: RichEditorPageDialogFragment,
    private val selectedList: List<MediaItem>,
    private val isOriginalMode: Boolean,
    private val blockImageSpanObtainObjects: ArrayList<ImageVm>
) : AsyncTask<Void, Void, List<Pair<ImageVm, Bitmap>>>() {

    private var failed = 0

    override fun onPreExecute() {
        progressDialogHelper.show(false)
    }

    override fun doInBackground(vararg params: Void?): List<Pair<ImageVm, Bitmap>> {
        val context = fragment.context?.applicationContext
        val images = ArrayList<Pair<ImageVm, Bitmap>>()
        for (item in selectedList) {
            val path = item.filePath
            val bitmap = if (File(path).exists()) BitmapFactory.decodeFile(path) else null
            val mediaId = bitmap?.let { MediaCenterHttpURLConnectionUtil.getInstance().syncUploadFileAndGetMediaIdOrNull(context, path, false) }
            if (bitmap == null || mediaId == null) {
                failed++
                continue
            }
            val imageVm = ImageVm().apply {
                this.mediaId = mediaId
                if (isOriginalMode) originalMediaId = mediaId
                this.path = path
                size = File(path).length()
                width = bitmap.width
                height = bitmap.height
                isGif = path.endsWith(".gif", ignoreCase = true)
            }
            images.add(imageVm to bitmap)
        }
        return images
    }

    override fun onPostExecute(result: List<Pair<ImageVm, Bitmap>>) {
        progressDialogHelper.dismiss()
        if (failed > 0) AtworkToast.showResToast(R.string.rich_text_image_fail)
        if (!fragment.isAdded) return
        result.forEach { (imageVm, bitmap) ->
            blockImageSpanObtainObjects.add(imageVm)
            fragment.doAddBlockImageSpan(imageVm.path ?: "", imageVm, bitmap, false)
        }
    }
}
