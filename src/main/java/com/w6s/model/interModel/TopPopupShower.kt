package com.w6s.model.interModel

import androidx.annotation.DrawableRes

/**
 * What the top popup (an incoming urgent message, a schedule reminder) shows: icon, title, text,
 * two summary lines, its buttons and who it is from.
 */
interface TopPopupShower {

    @DrawableRes
    fun getShowerIconRes(): Int

    fun getShowerTitle(): String

    fun getShowerContent(): String

    fun getShowerSummary1(): String

    fun getShowerSummary2(): String

    fun getShowerLeftBtnText(): String

    fun getShowerRightBtnText(): String

    fun getUsername(): String

    /**
     * The user whose avatar is shown (looked up by id).
     */
    fun getUserAvatar(): String

    fun getDomainId(): String
}
