package com.selnotro.atwork.infrastructure.utils

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import com.w6s.ctxApp
import java.io.File

/** Taking a photo with the system camera into a file of the app. */
object CameraIntentUtil {

    /** Intent that makes the camera write the photo to [photoPath]. */
    @JvmStatic
    fun getCameraIntent(photoPath: String): Intent {
        val file = File(photoPath)
        file.parentFile?.mkdirs()
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, UriCompat.getFileUriCompat(ctxApp, file))
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    private fun newPhotoPath(): String =
        AtWorkDirUtils.getInstance().getImageDir(ctxApp) + System.currentTimeMillis() + ".jpg"

    /** Opens the camera; returns the path the photo will be written to. */
    @JvmStatic
    fun camera(activity: Activity, requestCode: Int): String {
        val path = newPhotoPath()
        activity.startActivityForResult(getCameraIntent(path), requestCode)
        return path
    }

    @JvmStatic
    fun camera(fragment: Fragment, requestCode: Int): String {
        val path = newPhotoPath()
        fragment.startActivityForResult(getCameraIntent(path), requestCode)
        return path
    }
}
