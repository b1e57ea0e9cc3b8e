/*
 * Classifies a path or name as an image or video by its lowercase extension.
 */
package com.selnotro.atwork.infrastructure.utils

object StringExtensionsUtils {

    fun String.isImageOrVideoFile(): Boolean {
        // Only the last path segment is checked, so dir.mp4/readme gives an empty extension and no
        // match.
        val extension = this.substringAfterLast('/')
            .substringAfterLast('.', "").lowercase()
        return extension in imageExtensions || extension in videoExtensions
    }

    private val imageExtensions = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "svg")
    private val videoExtensions =
        setOf("mp4", "avi", "mov", "mkv", "flv", "wmv", "webm", "mpeg", "mpg", "3gp")

}
