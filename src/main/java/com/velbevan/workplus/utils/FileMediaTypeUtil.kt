/*
 * Picks a drawable icon for a file. Two file-type labels override everything else. Otherwise the
 * extension, lower-cased and without a leading dot, is looked up in a fixed table, falling back to
 * the unknown-file icon. getFileTypeIcon takes the extension from a chat message's file name and
 * sends it through the same lookup.
 */
package com.velbevan.workplus.utils

import androidx.annotation.DrawableRes
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage

/** Icon of a file by its kind. */
object FileMediaTypeUtil {

    /**
     * Keys are lower-case and have no dot, to match the normalisation in getFileTypeByExtension.
     * Several extensions share one icon.
     */
    private val EXTENSION_ICONS: Map<String, Int> = mapOf(
        "doc" to R.mipmap.icon_file_word, "docx" to R.mipmap.icon_file_word,
        "xls" to R.mipmap.icon_file_excel, "xlsx" to R.mipmap.icon_file_excel, "csv" to R.mipmap.icon_file_excel,
        "ppt" to R.mipmap.icon_file_ppt, "pptx" to R.mipmap.icon_file_ppt,
        "pdf" to R.mipmap.icon_file_pdf,
        "txt" to R.mipmap.icon_file_txt, "log" to R.mipmap.icon_file_txt, "md" to R.mipmap.icon_file_txt,
        "zip" to R.mipmap.icon_file_zip, "rar" to R.mipmap.icon_file_zip, "7z" to R.mipmap.icon_file_zip, "gz" to R.mipmap.icon_file_zip,
        "jpg" to R.mipmap.icon_file_image, "jpeg" to R.mipmap.icon_file_image, "png" to R.mipmap.icon_file_image,
        "gif" to R.mipmap.icon_file_image, "bmp" to R.mipmap.icon_file_image, "webp" to R.mipmap.icon_file_image,
        "mp4" to R.mipmap.icon_file_video, "mov" to R.mipmap.icon_file_video, "avi" to R.mipmap.icon_file_video, "mkv" to R.mipmap.icon_file_video,
        "mp3" to R.mipmap.icon_file_audio, "wav" to R.mipmap.icon_file_audio, "amr" to R.mipmap.icon_file_audio, "aac" to R.mipmap.icon_file_audio,
        "apk" to R.mipmap.icon_file_apk
    )

    /**
     * Icon for the file extension; a smart table ([fileType] "smart_table") and a prototype
     * ("rapid_prototyping") have icons of their own.
     */
    @JvmStatic
    @DrawableRes
    fun getFileTypeByExtension(extension: String?, fileType: String?): Int = when (fileType?.lowercase()) {
        "smart_table" -> R.mipmap.icon_file_smart_table
        "rapid_prototyping" -> R.mipmap.icon_file_prototype
        else -> EXTENSION_ICONS[extension?.trimStart('.')?.lowercase()] ?: R.mipmap.icon_file_unknown
    }

    /**
     * The extension is the text after the last dot. A name without a dot gives "", and a null name
     * gives null; both lead to the unknown icon. For example, "Report.PDF" becomes "pdf", and
     * "a.tar.gz" becomes "gz", which maps to the zip icon.
     */
    @JvmStatic
    @DrawableRes
    fun getFileTypeIcon(message: FileTransferChatMessage): Int =
        getFileTypeByExtension(message.name?.substringAfterLast('.', ""), null)
}
