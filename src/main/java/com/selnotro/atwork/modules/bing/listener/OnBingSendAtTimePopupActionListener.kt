package com.selnotro.atwork.modules.bing.listener

/** The actions of the scheduled-send popup of a new bing. */
interface OnBingSendAtTimePopupActionListener {
    /** Drop the scheduled time: the bing goes out at once. */
    fun onDelete()

    /** Pick another time. */
    fun onChange()
}
