/*
 * Saves an image, given as bytes or as a path to copy, into the device gallery and returns where
 * it ended up. On Android Q and later the bytes are streamed into a new MediaStore row under a
 * relative directory, and the path is resolved from that row's URI. Before Q the file is first
 * written into the user's gallery directory, optionally encrypted, then registered with
 * MediaStore; notifyMediaStoreAndroidQBefore then relabels the newest row and broadcasts a media
 * scan. The public entry points all funnel into the version switch in
 * saveImageToGalleryAndGetPath, and insertImage applies the same switch to a file that already
 * exists.
 */
@file:JvmName("SaveImageGallery")

package com.selnotro.atwork.infrastructure.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.FileUtils
import android.provider.MediaStore

import androidx.annotation.RequiresApi

import com.selnotro.atwork.infrastructure.manager.FileAlbumService
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.file.FileStreamHelper

import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

fun saveImageToGallery(
    context: Context,
    content: ByteArray?,
    fileFromPath: String?,
    isGif: Boolean
): Boolean {
    // Success means the path from the full call passes the StringUtils.isEmpty check, so both the
    // pre-Q empty string and the Q null count as failure.
    return !StringUtils.isEmpty(saveImageToGalleryAndGetPath(context, content, fileFromPath, isGif))
}

/**
 * 存到相册并返回机器上的绝对路径
 */
fun saveImageToGalleryAndGetPath(
    context: Context,
    content: ByteArray?,
    fileFromPath: String?,
    isGif: Boolean
): String? {
    // Takes the encryption flag from AtworkConfig.OPEN_DISK_ENCRYPTION; only the pre-Q branch uses
    // it, because the Q branch below never receives needEncrypt.
    return saveImageToGalleryAndGetPath(context, content, fileFromPath, isGif, AtworkConfig.OPEN_DISK_ENCRYPTION)
}

fun saveImageToGalleryAndGetPath(
    context: Context,
    content: ByteArray?,
    fileFromPath: String?,
    isGif: Boolean,
    needEncrypt: Boolean
): String? {
    return if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) {
        saveImageToGalleryAndGetPathAndroidQ(context, content, fileFromPath, isGif)
    } else {
        saveImageToGalleryAndGetPathAndroidQBefore(context, content, fileFromPath, isGif, needEncrypt)
    }
}

@RequiresApi(Build.VERSION_CODES.Q)
private fun saveImageToGalleryAndGetPathAndroidQ(
    context: Context,
    content: ByteArray?,
    fileFromPath: String?,
    isGif: Boolean
): String? {
    val input = try {
        // When both are given, content wins and fileFromPath is ignored.
        if (content != null) ByteArrayInputStream(content) else FileInputStream(fileFromPath)

    } catch (e: FileNotFoundException) {
        e.printStackTrace()
        null
    }

    // A missing source file leaves input null, which makes the result null without touching
    // MediaStore.
    return insertImageAndroidQCheckIs(context, input, generateFileName(isGif), isGif)
}

/**
 * The name is the current time in milliseconds plus the extension, for example 123.gif; the same
 * name serves as the title before Q and as the source of the display name on Q.
 */
private fun generateFileName(isGif: Boolean): String {
    return if (isGif) {
        "${System.currentTimeMillis()}.gif"
    } else {
        "${System.currentTimeMillis()}.jpg"
    }
}

private fun saveImageToGalleryAndGetPathAndroidQBefore(
    context: Context,
    content: ByteArray?,
    fileFromPath: String?,
    isGif: Boolean,
    needEncrypt: Boolean
): String {
    //保存路径
    val path = AtWorkDirUtils.getInstance().getGalleryDir(LoginUserInfo.getInstance().getLoginUserUserName(context))
    val file = File(path)
    if (!file.exists()) {
        file.mkdirs()
    }

    val generateName = generateFileName(isGif)
    val absolutePath = "$path/$generateName"
    var isSuccess: Boolean
    val saveFile = File(absolutePath)
    if (content != null) {
        isSuccess = FileStreamHelper.saveFile(needEncrypt, absolutePath, content)
    } else {
        try {
            FileUtil.copyFile(fileFromPath, absolutePath)
            isSuccess = true
        } catch (e: IOException) {
            e.printStackTrace()
            isSuccess = false
        }
    }
    // Registration errors are only logged; the file is already on disk, so the path is still
    // returned.
    if (isSuccess) try {
        notifyMediaStoreAndroidQBefore(context, insertImage(context, saveFile, generateName, isGif, null))
    } catch (e: Exception) {
        e.printStackTrace()
        Logger.e("cimc", "sdcard_first_step", e)
        Logger.e("cimc", saveFile.absolutePath)
    }
    // Failure yields an empty string rather than null.
    return if (!isSuccess) "" else absolutePath
}

/**
 * 通知接口
 */
fun notifyMediaStoreAndroidQBefore(context: Context, url: String?) {
    if (!StringUtils.isEmpty(url)) {
        val contentResolver = context.contentResolver
        // Relies on insertImage having just added a row: the values of the most recent image are
        // reloaded, relabelled with the app folder as bucket, and written back to the row matching
        // their _ID.
        val contentValues: ContentValues = FileAlbumService.getLastInsertImageCv(context)

        contentValues.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, AtworkConfig.APP_FOLDER)
        contentResolver.update(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues, MediaStore.Images.Media._ID + "=?",
            arrayOf(contentValues.getAsInteger(MediaStore.Images.Media._ID).toString())
        )
        // The DATA column supplies the on-disk path that the scanner broadcast points at.
        val filePath = contentValues.get(MediaStore.Images.Media.DATA) as String
        val uri = Uri.fromFile(File(filePath))
        // 发送保存图片后的广播
        val scannerIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
        context.sendBroadcast(scannerIntent)
    }
}

fun insertImage(
    context: Context,
    file: File,
    title: String,
    isGif: Boolean,
    description: String?
): String? {
    // On Q and later, title and description are not used.
    return if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) {
        insertImageAndroidQ(context, file, isGif)
    } else {
        insertImageAndroidQBefore(context, file, title, isGif, description)
    }
}

@RequiresApi(Build.VERSION_CODES.Q)
private fun insertImageAndroidQ(context: Context, file: File, isGif: Boolean): String? {
    val fileName = file.name
    val input = try {
        FileInputStream(file)
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
        null

    }

    return insertImageAndroidQCheckIs(context, input, fileName, isGif)
}

@RequiresApi(Build.VERSION_CODES.Q)
private fun insertImageAndroidQCheckIs(
    context: Context,
    input: InputStream?,
    fileName: String,
    isGif: Boolean
): String? {
    return if (input != null) {
        insertImageAndroidQ(context, input, fileName, isGif)
    } else {
        null
    }
}

@RequiresApi(Build.VERSION_CODES.Q)
private fun insertImageAndroidQ(
    context: Context,
    input: InputStream,
    fileName: String,
    isGif: Boolean
): String? {
    val values = ContentValues()

    // The display name is everything before the first dot, so 123.jpg becomes 123 and a.b.jpg
    // becomes a.
    val displayName = fileName.substring(0, fileName.indexOf("."))

    val mimeType = if (isGif) {
        "image/gif"
    } else {
        FileUtil.getMimeType(fileName)
    }

    values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
    values.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
    values.put(MediaStore.Images.Media.RELATIVE_PATH, AtWorkDirUtils.getInstance().getGalleryRelativeDir())

    val contentResolver = context.contentResolver

    // If MediaStore refuses the row, the input is closed before the exception propagates to the
    // caller.
    val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: run {
        IOUtil.release(input)
        throw IllegalStateException("uri is null")
    }
    var outputStream: OutputStream? = null
    try {
        outputStream = contentResolver.openOutputStream(uri) ?: throw IllegalStateException("contentResolver openOutputStream return null")
        FileUtils.copy(input, outputStream)
    } catch (e: Exception) {
        e.printStackTrace()
        // Removes the row just inserted, so a failed copy leaves no empty gallery entry; the
        // finally block closes both streams on either path.
        contentResolver.delete(uri, null, null)
        return null
    } finally {
        IOUtil.release(outputStream)
        IOUtil.release(input)
    }

    return RealPathUtil.getRealPath(context, uri)
}

private fun insertImageAndroidQBefore(
    context: Context,
    file: File,
    title: String,
    isGif: Boolean,
    description: String?
): String? {
    val contentResolver = context.contentResolver
    val absolutePath = file.absolutePath

    // 内容的值对象
    val values = ContentValues()
    values.put(MediaStore.Images.Media.TITLE, title)
    values.put(MediaStore.Images.Media.DATA, absolutePath)
    values.put(MediaStore.Images.Media.DESCRIPTION, description)
    val mimeType = if (isGif) {
        "image/gif"
    } else {
        FileUtil.getMimeType(absolutePath)
    }
    values.put(MediaStore.Images.Media.MIME_TYPE, mimeType)

    var uri: Uri? = null
    try {
        // Falls back to internal storage only when the external volume throws
        // UnsupportedOperationException; a null URI from either insert gives a null result.
        uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    } catch (e: UnsupportedOperationException) {
        e.printStackTrace()
        try {
            uri = contentResolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values)
        } catch (e1: UnsupportedOperationException) {
            e1.printStackTrace()
            return null
        }
    }
    return uri?.toString()
}
