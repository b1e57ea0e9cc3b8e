/*
 * Process-wide singleton LRU of up to 100 discussions by id, which evicts the least recently used
 * first.
 */
package com.velbevan.cache

import androidx.collection.LruCache
import com.selnotro.atwork.infrastructure.model.discussion.Discussion

/** Groups recently read, by discussion id. */
class DiscussionCache private constructor() {

    private val cache = LruCache<String, Discussion>(100)

    /**
     * A null id returns null without reaching LruCache.get, which rejects null keys.
     */
    fun getDiscussionCache(discussionId: String?): Discussion? = discussionId?.let { cache.get(it) }

    fun setDiscussionCache(discussion: Discussion) {
        cache.put(discussion.mDiscussionId, discussion)
    }

    companion object {
        private val sInstance = DiscussionCache()

        @JvmStatic
        fun getInstance(): DiscussionCache = sInstance
    }
}
