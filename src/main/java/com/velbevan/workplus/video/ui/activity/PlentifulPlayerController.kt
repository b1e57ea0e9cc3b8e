package com.velbevan.workplus.video.ui.activity

/**
 * What the player pages share: whether a permission request (e.g. for the floating window) is on
 * screen, during which a page losing focus keeps playing.
 */
object PlentifulPlayerController {

    @Volatile
    var isRequestingPermission = false
        private set

    fun handlePermissionRequest(requesting: Boolean) {
        isRequestingPermission = requesting
    }
}
