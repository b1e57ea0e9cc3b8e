package com.selnotro.atwork.modules.file.util

import com.selnotro.atwork.infrastructure.model.file.FileData

/** Which files the app previews itself (in its web page screen) rather than through an office SDK. */
object OfficeHelper {

    private val INNER_PREVIEW_TYPES = setOf(
        FileData.FileType.File_Image, FileData.FileType.File_Gif, FileData.FileType.File_Txt,
        FileData.FileType.File_Audio, FileData.FileType.File_Video,
    )

    /** By the file's type (its extension) only; whether the file exists is not checked. */
    @JvmStatic
    fun isSupportInnerLocalPreviewType(filePath: String?): Boolean {
        if (filePath.isNullOrEmpty()) return false
        return FileData.getFileType(filePath) in INNER_PREVIEW_TYPES
    }

    /** Whether the app can preview the file itself or as an office document (by extension only). */
    @JvmStatic
    fun isSupportType(filePath: String?): Boolean =
        isSupportInnerLocalPreviewType(filePath) || com.selnotro.atwork.infrastructure.utils.OfficeHelper.isOfficeSupportType(filePath)
}
