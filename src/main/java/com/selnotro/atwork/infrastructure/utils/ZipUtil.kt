/*
 * Writes each entry of the archive under the target folder and lets I/O errors propagate; the
 * String overload only wraps the path in a File.
 */
package com.selnotro.atwork.infrastructure.utils

import java.io.File
import java.io.IOException
import java.util.zip.ZipFile

object ZipUtil {

    /**
     * Unpacks the zip file into [folderPath]. With [deleteOld] the folder is emptied first.
     * Entries that would land outside the folder are skipped.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun upZipFile(zipFile: File, folderPath: String, deleteOld: Boolean) {
        val folder = File(folderPath)
        if (deleteOld && folder.exists()) {
            folder.deleteRecursively()
        }
        folder.mkdirs()
        // The trailing separator stops a sibling such as "/data/app2" from passing a prefix check
        // against "/data/app". canonicalPath resolves ".." in entry names before the check.
        val root = folder.canonicalPath + File.separator
        ZipFile(zipFile).use { zip ->
            for (entry in zip.entries()) {
                val target = File(folder, entry.name)
                if (!target.canonicalPath.startsWith(root)) continue
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    // Parent folders are created because an archive may list a file before its
                    // folder entry, or without one.
                    target.parentFile?.mkdirs()
                    zip.getInputStream(entry).use { input -> target.outputStream().use { input.copyTo(it) } }
                }
            }
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun upZipFile(zipPath: String, folderPath: String, deleteOld: Boolean) = upZipFile(File(zipPath), folderPath, deleteOld)
}
