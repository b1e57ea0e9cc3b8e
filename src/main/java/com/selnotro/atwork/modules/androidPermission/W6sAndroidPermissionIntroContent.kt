/*
 * Builds the title and body text that explain why permissions are requested. Each Android
 * permission maps to a display name and a description of the feature that uses it, and permissions
 * without a mapping give null. The list helpers join these strings with the common separator and
 * remove duplicates. getIntroTitle and getIntroContent put the joined text into their string
 * templates. Both return null when no permission in the list is recognized.
 */
package com.selnotro.atwork.modules.androidPermission

import android.Manifest
import android.content.Context
import com.selnotro.atwork.R
import com.selnotro.atwork.utils.StringConfigHelper

/**
 * Permissions that share a name appear once. Example: [READ_CALENDAR, WRITE_CALENDAR, CAMERA]
 * becomes the calendar name, the separator, then the camera name. An all-unknown list joins to an
 * empty string, which becomes null.
 */
fun getIntroTitlePermissionNames(context: Context, permissions: List<String>) = permissions
    .mapNotNull { getIntroTitlePermissionName(context, it) }
    .distinct()
    .joinToString(context.getString(R.string.common_separator_0))
    .let { it.ifEmpty { null } }


/**
 * Read and write forms of the same permission share one name, and unlisted permissions return
 * null.
 */
fun getIntroTitlePermissionName(context: Context, permission: String): String? {
    return when (permission) {
        //日历
        Manifest.permission.READ_CALENDAR,
        Manifest.permission.WRITE_CALENDAR -> context.getString(R.string.calendar)

        Manifest.permission.CAMERA -> context.getString(R.string.auth_camera_name)
        Manifest.permission.RECORD_AUDIO -> context.getString(R.string.auth_record_name)
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION -> context.getString(R.string.auth_location_name)

        Manifest.permission.READ_CONTACTS,
        Manifest.permission.WRITE_CONTACTS -> context.getString(R.string.auth_contact_name)

        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE -> context.getString(R.string.auth_storage_name)

        Manifest.permission.READ_PHONE_STATE -> context.getString(R.string.auth_phone_state_name)

        Manifest.permission.CALL_PHONE,
        Manifest.permission.READ_CALL_LOG -> context.getString(R.string.auth_phone_name)

        else -> null
    }
}


/**
 * Feature texts may already hold several entries joined by the separator. Splitting and flattening
 * before distinct lets an entry shared by two permissions appear only once.
 */
fun getIntroContentPermissionFuncs(context: Context, permissions: List<String>) = permissions
    .asSequence()
    .mapNotNull { getIntroContentPermissionFunc(context, it) }
    .map { it.split(context.getString(R.string.common_separator_0)) }
    .flatten()
    .distinct()
    .joinToString(context.getString(R.string.common_separator_0))
    .let { it.ifEmpty { null } }


fun getIntroContentPermissionFunc(context: Context, permission: String): String? {
    return when (permission) {
        //日历
        Manifest.permission.READ_CALENDAR,
        Manifest.permission.WRITE_CALENDAR -> context.getString(R.string.my_calendar)

        // The camera, audio recording and phone state texts come from StringConfigHelper instead
        // of a fixed string resource.
        Manifest.permission.CAMERA -> StringConfigHelper.getAuthCameraFunction(context)
        Manifest.permission.RECORD_AUDIO -> StringConfigHelper.getAuthRecordFunction(context)
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION -> context.getString(R.string.auth_location_function)

        Manifest.permission.READ_CONTACTS,
        Manifest.permission.WRITE_CONTACTS -> context.getString(R.string.auth_contact_function)

        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE -> context.getString(R.string.auth_storage_function)

        Manifest.permission.READ_PHONE_STATE -> StringConfigHelper.getAuthPhotoStateFunction(context)

        Manifest.permission.CALL_PHONE,
        Manifest.permission.READ_CALL_LOG -> context.getString(R.string.auth_phone_function)

        else -> null
    }
}


/**
 * Null when getIntroTitlePermissionNames finds no known permission, so no title is formatted.
 */
fun getIntroTitle(context: Context, permissions: List<String>) = getIntroTitlePermissionNames(context, permissions)?.let {
    context.getString(R.string.require_auth_intro_title, it)
}


/**
 * Null when no permission has a feature text. Otherwise the joined text fills the intro template.
 */
fun getIntroContent(context: Context, permissions: List<String>) = getIntroContentPermissionFuncs(context, permissions)?.let {
    context.getString(R.string.require_auth_intro, it)
}
