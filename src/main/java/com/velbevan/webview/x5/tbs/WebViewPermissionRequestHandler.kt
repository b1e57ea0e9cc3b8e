/*
 * Answers a web page's request for camera or microphone access by asking for the matching Android
 * runtime permissions. Once they are granted it grants all requested resources; otherwise it
 * denies the whole request.
 */
@file:JvmName("WebViewPermissionRequestHandler")

package com.velbevan.webview.x5.tbs

import android.Manifest
import android.content.Context
import android.webkit.PermissionRequest
import com.yanzhenjie.permission.AndPermission

fun handlePermissionRequest(context: Context, request : PermissionRequest) {

    AndPermission.with(context)
        .runtime()
        .permission(mapWebPermissionsToAndroidPermissions(request.resources))
        .onGranted {
            // Grants every resource the page asked for, including any that mapped to no Android
            // permission.
            request.grant(request.resources)
        }
        .onDenied {
            request.deny()
        }
        .start()
}

private fun mapWebPermissionsToAndroidPermissions(resources: Array<String>) : Array<String> {
    // The LinkedHashSet keeps first-seen order and drops duplicates. For example, [video, audio]
    // gives [CAMERA, RECORD_AUDIO], and resource types other than audio and video add nothing.
    val permissions = LinkedHashSet<String>()

    resources.forEach { resource ->
        //麦克风权限
        if (resource == PermissionRequest.RESOURCE_AUDIO_CAPTURE) {
            permissions.add(Manifest.permission.RECORD_AUDIO)
        }
        //摄像头权限
        else if(resource == PermissionRequest.RESOURCE_VIDEO_CAPTURE) {
            permissions.add(Manifest.permission.CAMERA)
            permissions.add(Manifest.permission.RECORD_AUDIO)
        }
    }

    return permissions.toTypedArray()
}
