package com.prirator.ui.inter

/** Where a share link's text (name, address, password) is sent from the share result. */
interface IShareDocListener {
    /** To a chat in the app. */
    fun onShareInternal(shareText: String)

    fun onShareWX(shareText: String)

    fun onShareQQ(shareText: String)
}
