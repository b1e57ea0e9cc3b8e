package com.selnotro.atwork.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.RealPathUtil
import com.selnotro.atwork.infrastructure.utils.UriCompat
import java.io.File

/** Cropping a picture square with the system's crop screen. */
object CropHelper {

    private const val EXTRA_CROP_OUTPUT_PATH = "crop_output_path"

    /** The crop screen's intent and the file it writes the cropped picture to. */
    class CropImageIntent(val intent: Intent, val originalOutputPath: String)

    @JvmStatic
    fun getCropImageIntent(context: Context, imageUri: Uri?): CropImageIntent {
        val output = AtWorkDirUtils.getInstance().getImageDir(context) + "crop_" + System.currentTimeMillis() + ".jpg"
        val intent = Intent("com.android.camera.action.CROP")
            .setDataAndType(imageUri, "image/*")
            .putExtra("crop", "true")
            .putExtra("aspectX", 1)
            .putExtra("aspectY", 1)
            .putExtra("outputX", 300)
            .putExtra("outputY", 300)
            .putExtra("return-data", false)
            .putExtra(android.provider.MediaStore.EXTRA_OUTPUT, UriCompat.getFileUriCompat(context, File(output)))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        return CropImageIntent(intent, output)
    }

    /**
     * Notes in the crop result where the cropped picture was written, since crop screens differ in
     * what they return; with no output, the original picture is used.
     */
    @JvmStatic
    fun makeCropIntentCompatible(data: Intent, outputPath: String?, originalUri: Uri?) {
        if (!outputPath.isNullOrEmpty() && File(outputPath).length() > 0) {
            data.putExtra(EXTRA_CROP_OUTPUT_PATH, outputPath)
        } else if (data.data == null && originalUri != null) {
            data.data = originalUri
        }
    }

    /** Path of the cropped picture; null when there is none. */
    @JvmStatic
    fun getCropFilePath(context: Context?, data: Intent?): String? {
        data ?: return null
        data.getStringExtra(EXTRA_CROP_OUTPUT_PATH)?.let { return it }
        val uri = data.data ?: return null
        return RealPathUtil.getRealPath(context ?: return null, uri).ifEmpty { null }
    }
}
