package com.selnotro.atwork.infrastructure.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

object RealPathUtil {

    /**
     * A file path for the Uri: the path itself for file Uris, else the file the content provider
     * names, else a copy of the content in [saveDir] (the cache folder when not given). "" when
     * the content can't be read.
     */
    @JvmStatic
    @JvmOverloads
    fun getRealPath(context: Context, uri: Uri, saveDir: String? = null): String {
        if (ContentResolver.SCHEME_FILE == uri.scheme || uri.scheme == null) {
            return uri.path ?: ""
        }
        queryDataColumn(context, uri)?.takeIf { File(it).canRead() }?.let { return it }
        return copyToDir(context, uri, saveDir ?: context.cacheDir.absolutePath) ?: ""
    }

    private fun queryDataColumn(context: Context, uri: Uri): String? = try {
        context.contentResolver.query(uri, arrayOf("_data"), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        }
    } catch (e: Exception) {
        null
    }

    private fun displayName(context: Context, uri: Uri): String? = try {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        }
    } catch (e: Exception) {
        null
    }

    private fun copyToDir(context: Context, uri: Uri, dir: String): String? = try {
        val name = (displayName(context, uri) ?: uri.lastPathSegment)?.substringAfterLast('/') ?: System.currentTimeMillis().toString()
        val target = File(dir, name)
        target.parentFile?.mkdirs()
        context.contentResolver.openInputStream(uri)?.use { input ->
            target.outputStream().use { input.copyTo(it) }
            target.absolutePath
        }
    } catch (e: Exception) {
        Logger.e("RealPathUtil", "copy failed: ${e.message}")
        null
    }
}
