package com.selnotro.atwork.infrastructure.utils

import android.content.Context
import android.os.Environment
import com.selnotro.atwork.infrastructure.shared.LoginUserStore
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.w6s.ctxApp
import java.io.File

/**
 * Folders the app keeps its files in, all under the app's private files folder. Folders of one
 * user are named after the user's account. Every path returned for a folder ends with "/".
 */
class AtWorkDirUtils private constructor() {

    private fun root(): File = File(ctxApp.filesDir, "w6s")

    private fun dir(vararg names: String): String {
        var file = root()
        names.forEach { file = File(file, it.ifEmpty { "_" }) }
        file.mkdirs()
        return file.absolutePath + File.separator
    }

    private fun userName(context: Context?): String = LoginUserStore.getUsername(context ?: ctxApp)

    /** Files of the user. */
    fun getFiles(context: Context?): String = getFiles(userName(context))

    fun getFiles(username: String?): String = dir(username ?: "", "files")

    /** Files sent and received in chats. */
    fun getChatFiles(context: Context?): String = dir(userName(context), "chat_files")

    /** Pictures the user takes or makes. */
    fun getImageDir(context: Context?): String = dir(userName(context), "images")

    fun getTmpDir(context: Context?): String = dir("tmp")

    /** Pictures saved for the gallery. */
    fun getGalleryDir(username: String?): String = dir(username ?: "", "gallery")

    /** Folder of saved pictures relative to the shared storage root (MediaStore RELATIVE_PATH). */
    fun getGalleryRelativeDir(): String = Environment.DIRECTORY_PICTURES + File.separator + AtworkConfig.APP_FOLDER + File.separator

    /** Files of the widget at this relative path. */
    fun getWidgetPathPrimary(relativePath: String): String = dir("widget", *relativePath.split('/').filter { it.isNotEmpty() }.toTypedArray())

    /** Address of a sticker that ships with the app. */
    fun getAssetStickerUri(themeName: String?, stickerName: String?): String =
        "file:///android_asset/sticker/$themeName/$stickerName.png"

    /** Downloaded installers of new versions (no trailing "/"). */
    val appUpgrade: String
        get() = dir("upgrade").trimEnd('/')

    /** Crash logs (no trailing "/"). */
    val crashLogDir: String
        get() = dir("crash").trimEnd('/')

    /** Where files shared into the app from other apps are copied. */
    val tmpShareSavePath: String
        get() = dir("tmp", "share")

    companion object {
        private val sInstance = AtWorkDirUtils()

        @JvmStatic
        fun getInstance(): AtWorkDirUtils = sInstance
    }
}
