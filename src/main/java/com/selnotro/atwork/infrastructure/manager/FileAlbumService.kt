package com.selnotro.atwork.infrastructure.manager

import android.content.ContentValues
import android.content.Context
import android.provider.MediaStore

object FileAlbumService {

    /**
     * Id and file path of the picture most recently added to the shared pictures; empty values
     * when there is none.
     */
    @JvmStatic
    fun getLastInsertImageCv(context: Context): ContentValues {
        val values = ContentValues()
        val projection = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA)
        context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
            MediaStore.Images.Media.DATE_ADDED + " DESC"
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                values.put(MediaStore.Images.Media._ID, cursor.getInt(0))
                values.put(MediaStore.Images.Media.DATA, cursor.getString(1))
            }
        }
        return values
    }
}
