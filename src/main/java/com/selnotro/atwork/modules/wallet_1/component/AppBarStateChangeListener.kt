/*
 * Maps each offset to a state and calls onStateChanged only when the state differs from the last
 * one.
 */
package com.selnotro.atwork.modules.wallet_1.component

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/** Tells when the app bar settles fully open (EXPANDED), fully closed (COLLAPSED) or leaves both (IDLE). */
abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    enum class State { EXPANDED, COLLAPSED, IDLE }

    private var currentState = State.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val state = when {
            verticalOffset == 0 -> State.EXPANDED
            // With a scroll range of 300, offsets 0, -120 and -300 give EXPANDED, IDLE and
            // COLLAPSED.
            abs(verticalOffset) >= appBarLayout.totalScrollRange -> State.COLLAPSED
            else -> State.IDLE
        }
        // The state starts at IDLE, so a first offset in the middle reports nothing.
        if (state != currentState) {
            currentState = state
            onStateChanged(appBarLayout, verticalOffset, state)
        }
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout, verticalOffset: Int, state: State)
}
