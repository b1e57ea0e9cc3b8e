package com.selnotro.atwork.modules.bing.listener

/** The add-attachment choices, once the permission each needs is granted. */
interface OnAddAttachmentPermissionListener {
    fun clickCamera()

    fun clickImage()

    fun clickFile()

    fun clickDoc()
}
