package com.w6s

/** Runs [block] at once when already on the main thread, otherwise posts it there. */
fun runOnMainThread(block: Runnable) {
    if (isOnMainThread()) {
        block.run()
    } else {
        uiHandler.post(block)
    }
}

fun delayOnMainThread(delayMillis: Long, block: Runnable) {
    uiHandler.postDelayed(block, delayMillis)
}
