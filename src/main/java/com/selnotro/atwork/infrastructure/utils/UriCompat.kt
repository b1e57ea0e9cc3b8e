package com.selnotro.atwork.infrastructure.utils

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

object UriCompat {

    /** Authority of the app's FileProvider. */
    @JvmStatic
    fun getFileProviderAuthority(context: Context): String = context.packageName + ".fileProvider"

    /**
     * A content Uri other apps may read for the file, through the app's FileProvider; a file Uri
     * when no provider is declared.
     */
    @JvmStatic
    fun getFileUriCompat(context: Context, file: File): Uri = try {
        FileProvider.getUriForFile(context, getFileProviderAuthority(context), file)
    } catch (e: IllegalArgumentException) {
        Uri.fromFile(file)
    }
}
