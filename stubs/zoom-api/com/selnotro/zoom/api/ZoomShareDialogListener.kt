// Stand-in for the external meeting module's API (com.selnotro.zoom.api, not in this build); written from this project's uses.
package com.selnotro.zoom.api

/** What the share dialog of a meeting reports back; every call is optional. */
interface ZoomShareDialogListener {
    fun onShared(channel: String) {}
    fun onDismiss() {}
}
