package com.selnotro.atwork.modules.filePermission.manager

/** The file actions the domain may restrict, each with the scope name the server uses. */
enum class FilePermissionType(val scope: String) {
    UPLOAD("upload"),
    PREVIEW("preview"),
    DOWNLOAD("download"),
    SEND_IMAGE("send_image"),
    RECEIVE_IMAGE("receive_image"),
}
