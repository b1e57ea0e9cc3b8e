package com.selnotro.atwork.component

/**
 * A screen that can tell the height of its root view.
 */
interface IRootViewListener {
    val rootHeight: Int
}
