package com.selnotro.atwork.modules.bing.listener

/** The "also send otherwise" switch of a new bing. */
interface OnBingSendOtherActionListener {
    fun onToggle(checked: Boolean)
}
