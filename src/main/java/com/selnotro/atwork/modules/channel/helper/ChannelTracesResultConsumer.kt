package com.selnotro.atwork.modules.channel.helper

import com.selnotro.atwork.api.sdk.net.HttpResult

/**
 * Takes each query result; per the comment below, nothing is done with it.
 */
internal class ChannelTracesResultConsumer {
    // The query result needs no further handling
    suspend operator fun invoke(result: HttpResult) {

    }
}
