/*
 * Holds two flags for whether the Bing UI shows its SMS and phone options.
 */
package com.selnotro.atwork.modules.bing.ui

data class NewBingUIState(
    val visibleNewBingSms: Boolean,
    val visibleNewBingTel: Boolean,
)
