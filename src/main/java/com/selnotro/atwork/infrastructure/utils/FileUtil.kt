package com.selnotro.atwork.infrastructure.utils

import android.content.Context
import android.webkit.MimeTypeMap
import java.io.File
import java.io.IOException

object FileUtil {

    @JvmStatic
    fun isExist(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    /** True when there is no file at the path or it holds no bytes. */
    @JvmStatic
    fun isEmptySize(path: String?): Boolean = getSize(path) <= 0L

    @JvmStatic
    fun getSize(path: String?): Long = if (path.isNullOrEmpty()) 0L else File(path).takeIf { it.isFile }?.length() ?: 0L

    @JvmStatic
    fun getName(path: String?): String = path?.substringAfterLast(File.separatorChar) ?: ""

    @JvmStatic
    fun readFile(path: String): ByteArray = File(path).readBytes()

    @JvmStatic
    fun delete(path: String?): Boolean = !path.isNullOrEmpty() && File(path).deleteRecursively()

    /** Copies a file, making the target's folder when needed. */
    @JvmStatic
    @Throws(IOException::class)
    fun copyFile(fromPath: String?, toPath: String?) {
        if (fromPath.isNullOrEmpty() || toPath.isNullOrEmpty()) {
            throw IOException("copyFile: missing path, from=$fromPath to=$toPath")
        }
        val target = File(toPath)
        target.parentFile?.mkdirs()
        File(fromPath).copyTo(target, overwrite = true)
    }

    /**
     * Renames the file within its folder. Returns the new path, the old one when the name does
     * not change, or "" when renaming failed.
     */
    @JvmStatic
    fun rename(file: File, newName: String): String? {
        val target = File(file.parentFile, newName)
        if (target.absolutePath == file.absolutePath) {
            return file.path
        }
        return if (file.renameTo(target)) target.path else ""
    }

    /** MIME type from the file name's extension; the wildcard type when unknown. */
    @JvmStatic
    fun getMimeType(path: String?): String {
        val extension = path?.substringAfterLast('.', "")?.lowercase() ?: ""
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "*/*"
    }

    /** Text of an asset file, "" when it can't be read. */
    @JvmStatic
    fun getFromAssets(context: Context, fileName: String): String = try {
        context.assets.open(fileName).bufferedReader().use { it.readText() }
    } catch (e: IOException) {
        ""
    }

    /** Whether the asset folder [parentPath] holds an entry called [name]. */
    @JvmStatic
    fun isExistInAssets(context: Context, parentPath: String, name: String): Boolean = try {
        context.assets.list(parentPath.trimEnd('/'))?.contains(name) == true
    } catch (e: IOException) {
        false
    }

    /** Copies an asset file or folder (with its content) to [destPath]. */
    @JvmStatic
    fun copyAssetsToSdCard(context: Context, assetPath: String, destPath: String): Boolean = try {
        copyAsset(context, assetPath.trimEnd('/'), File(destPath))
        true
    } catch (e: IOException) {
        Logger.e("FileUtil", "copyAssetsToSdCard failed: ${e.message}")
        false
    }

    private fun copyAsset(context: Context, assetPath: String, dest: File) {
        val children = context.assets.list(assetPath)
        if (children.isNullOrEmpty()) {
            dest.parentFile?.mkdirs()
            context.assets.open(assetPath).use { input -> dest.outputStream().use { input.copyTo(it) } }
        } else {
            dest.mkdirs()
            children.forEach { copyAsset(context, "$assetPath/$it", File(dest, it)) }
        }
    }
}
