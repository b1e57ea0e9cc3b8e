/*
 * Supplies the drawable for the new-mail notification icon, and subclasses may override it.
 */
package com.melletix.k9.notification

import android.content.Context
import androidx.annotation.DrawableRes

/**
 * Icons of the mail notifications.
 */
open class K9NotificationResourceProvider(protected val context: Context) {

    /**
     * The default is a framework drawable.
     */
    @DrawableRes
    open fun getIconNewMail(): Int = android.R.drawable.stat_notify_chat
}
