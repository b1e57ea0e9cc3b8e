package com.selnotro.atwork.utils

import android.content.Context
import com.selnotro.atwork.R

/** Texts telling the user what a system permission is used for. */
object StringConfigHelper {

    @JvmStatic
    fun getAuthCameraFunction(context: Context): String = context.getString(R.string.auth_camera_function)

    @JvmStatic
    fun getAuthRecordFunction(context: Context): String = context.getString(R.string.auth_record_function)

    @JvmStatic
    fun getAuthPhotoStateFunction(context: Context): String = context.getString(R.string.auth_phone_state_function)
}
