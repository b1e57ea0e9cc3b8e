package com.velbevan.w6s.email.api.notification

import androidx.annotation.DrawableRes

interface ExposeNotificationResourceProvider {
    /**
     * The small icon of new-mail notifications; null keeps the mail module's own.
     */
    @get:DrawableRes
    val iconNewMail: Int?
}
