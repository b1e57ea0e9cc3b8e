/*
 * Supplies the new-mail notification icon from the injected provider, and falls back to the
 * inherited default icon whenever that provider returns null.
 */
package com.velbevan.w6s.email.notification

import android.content.Context
import com.velbevan.w6s.email.api.notification.ExposeNotificationResourceProvider
import com.melletix.k9.notification.K9NotificationResourceProvider

class ProxyNotificationResourceProvider(context: Context, private val notificationResourceProvider: ExposeNotificationResourceProvider) : K9NotificationResourceProvider(context) {

    override fun getIconNewMail(): Int = notificationResourceProvider.iconNewMail ?: super.getIconNewMail()

}
