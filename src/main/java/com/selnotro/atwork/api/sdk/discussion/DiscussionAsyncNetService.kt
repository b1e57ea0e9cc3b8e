package com.selnotro.atwork.api.sdk.discussion

import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.discussion.Discussion

/**
 * The listeners of the asynchronous group-discussion requests (the requests themselves are made
 * by DiscussionManager).
 */
class DiscussionAsyncNetService private constructor() {

    /** Answer of a request that gives nothing back but success or failure. */
    interface HandledResultListener {
        fun success()

        fun networkFail(errCode: NetWorkFailReason)
    }

    /** Answer of a request for one group. */
    interface OnQueryDiscussionListener : BaseNetWorkListener<Discussion>

    /**
     * Answer of a discussion note request: onSuccess gives the note's id (created, appended) or
     * the exported file's media id; onFail when the server answered but gave nothing usable.
     */
    interface OnDiscussionNoteListener : BaseNetWorkListener<String> {
        fun onFail()
    }
}
