package com.selnotro.atwork.modules.dropbox.activity

import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox
import com.selnotro.atwork.support.AtworkBaseActivity

/**
 * Base of the dropbox screens: how a screen shows the dropbox, and the files picked in it, shared
 * by the screens of one pick until the caller clears them.
 */
open class DropboxBaseActivity : AtworkBaseActivity() {

    /** What a dropbox screen is opened for. */
    enum class DisplayMode {
        /** Saving a file into the dropbox. */
        Save,

        /** Picking dropbox files to send. */
        Send
    }

    companion object {
        /** The dropbox files picked so far. */
        @JvmField
        val mSelectedDropbox = ArrayList<Dropbox>()
    }
}
