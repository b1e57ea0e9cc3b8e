/*
 * Pauses the calling coroutine for 500 ms and frees its thread in the meantime.
 */
package com.selnotro.atwork.modules.setting.fragment

import kotlinx.coroutines.delay

private suspend fun pushMessageSuccessDelay() {
    delay(500)
}
