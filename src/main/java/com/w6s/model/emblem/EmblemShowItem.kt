package com.w6s.model.emblem

/**
 * An emblem as the emblem lists show it: its name and icon, and whether and when the login user
 * gained it.
 */
interface EmblemShowItem {

    val id: String

    val showName: String

    val emblemIcon: EmblemIcon

    /**
     * When it was gained; 0 while not gained.
     */
    val gainedTime: Long

    fun isGained(): Boolean = gainedTime > 0L

    /**
     * The icon for the current state: the gained one or the greyed one.
     */
    fun getShowIcon(): String = if (isGained()) {
        emblemIcon.emblemSmallIconStatus.gainedStatus.orEmpty()
    } else {
        emblemIcon.emblemSmallIconStatus.notGainedStatus.orEmpty()
    }
}
