/*
 * Keeps an in-memory cache of metadata grouped by category and property, backed by the local
 * database and refreshed from the server. Reads come from the cache, and searches fall back to the
 * database when the cache has no match. Initial loads and remote syncs replace a whole group in
 * both stores and mark it in a hit set, and a querying set stops parallel remote syncs of the same
 * group. Listeners for metadata notify messages are kept per operation and called when messages
 * arrive or offline messages finish.
 */
package com.selnotro.atwork.modules.metadata.manager

import android.content.Context
import com.selnotro.atwork.api.sdk.metadata.model.NoticeMessageMetadataRequest
import com.selnotro.atwork.infrastructure.model.metadata.W6sMetadata
import com.selnotro.atwork.infrastructure.newmessage.post.notify.MetadataNotifyMessage
import com.selnotro.atwork.modules.contact.model.toUserRemarkOrNull
import com.selnotro.atwork.modules.metadata.db.localGetMetaDataListSync
import com.selnotro.atwork.modules.metadata.db.localPutMetadataListSync
import com.selnotro.atwork.modules.metadata.db.localPutMetadataSync
import com.selnotro.atwork.modules.metadata.db.localSearchMetaDataListSync
import com.selnotro.atwork.modules.metadata.net.remoteNotifyMessageMetadataSync
import com.selnotro.atwork.modules.metadata.net.remoteQueryMetadataListSync
import com.selnotro.atwork.modules.metadata.net.remoteUpdateMetadataSync
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object W6sMetadataManager {

    /**
     * Per-item key; category "a", property "b" and id "7" give "a&b&7".
     */
    private fun syncKey(metadata: W6sMetadata) = "${metadata.category}&${metadata.property}&${metadata.id}"

    private fun syncKey(category: String, property: String) = "${category}&${property}"

    /**
     * Copy-on-write, so readers iterate a snapshot while syncs replace groups.
     */
    private val w6sMetadataList = CopyOnWriteArrayList<W6sMetadata>()

    /**
     * Holds group keys and item keys that have been loaded.
     */
    private val persistentDataHitSet: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap())

    private val persistentDataQueryingSet: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap())

    private val metadataNotifyReceiveObservables = hashMapOf<String, ArrayList<(MetadataNotifyMessage, Boolean) -> Unit>>()

    private val metadataNotifyOfflineTimingObservables = hashMapOf<String, ArrayList<() -> Unit>>()

    /**
     * Only cached data and key sets are reset; registered listeners remain.
     */
    fun clear() {
        w6sMetadataList.clear()
        persistentDataHitSet.clear()
        persistentDataQueryingSet.clear()
    }


    fun getMetadataOrNull(category: String, property: String, id: String): W6sMetadata? {
        // Returns null both when nothing matches and when more than one entry matches.
        return w6sMetadataList.singleOrNull { category == it.category && property == it.property && id == it.id }
    }

    fun getMetadataList(category: String, property: String, ids: List<String>): List<W6sMetadata> {
        // Result keeps cache order, and ids not in the cache are left out.
        return getMetadataList(category, property).filter { ids.contains(it.id) }
    }

    fun getMetadataList(category: String, property: String): List<W6sMetadata> {
        return w6sMetadataList.filter { category == it.category && property == it.property }
    }


    fun searchMetaDataLocalSync(category: String, property: String, searchable: String): List<W6sMetadata> {

        // Substring match; entries with a null searchable never match.
        val metadataList = getMetadataList(category, property).filter { it.searchable?.contains(searchable) == true }
        if (metadataList.isNotEmpty()) return metadataList

        // The database is queried only when the cache found nothing.
        return localSearchMetaDataListSync(category, property, searchable)
    }


    fun searchMetaDataListLocalSync(category: String, property: String, searchables: List<String>): List<W6sMetadata> {

        // An empty searchables list matches nothing here, so it always falls through to the
        // database.
        val metadataList = getMetadataList(category, property).filter { metadata -> searchables.any { metadata.searchable?.contains(it) == true } }
        if (metadataList.isNotEmpty()) return metadataList

        return localSearchMetaDataListSync(category, property, searchables)
    }


    fun triggerInitMetadataSync(context: Context, category: String, property: String) {
        // Only the group key is checked, so each group loads from the database once until clear.
        if (persistentDataHitSet.contains(syncKey(category, property))) return

        val metadataList = localGetMetaDataListSync(category, property)
        // Removing the group first stops the database rows from being added twice.
        w6sMetadataList.removeAll { it.category == category && it.property == property }
        w6sMetadataList.addAll(metadataList)

        persistentDataHitSet.add(syncKey(category, property))
        // Adds item keys for every cached entry, not only this group's.
        w6sMetadataList.forEach { persistentDataHitSet.add(syncKey(it)) }

    }


    fun triggerSyncMetadataSync(context: Context, category: String, property: String, buildSearchableHandler: ((W6sMetadata) -> String?)? = null) {
        val syncKey = syncKey(category, property)

        // add returns false when another thread is syncing this group; that call returns at once
        // without waiting.
        if (!persistentDataQueryingSet.add(syncKey)) return

        try {
            val remoteMetadataList = remoteQueryMetadataListSync(context, category, property)
            // Without a handler every searchable becomes null.
            remoteMetadataList.forEach { it.searchable = buildSearchableHandler?.invoke(it) }

            // The database is written before the cache, so a failed write leaves the cache
            // unchanged.
            localPutMetadataListSync(category, property, remoteMetadataList)
            w6sMetadataList.removeAll { it.category == category && it.property == property }
            w6sMetadataList.addAll(remoteMetadataList)

            persistentDataHitSet.add(syncKey)

            w6sMetadataList.forEach { persistentDataHitSet.add(syncKey(it)) }

        } finally {
            // Released even when the remote query or write throws, so later syncs can run.
            persistentDataQueryingSet.remove(syncKey)
        }
    }

    fun updateMetadataSync(context: Context, metadata: W6sMetadata) {
        val dataInRemote = remoteUpdateMetadataSync(context, metadata)
        // The server's copy is stored, with searchable taken from its user-remark form, or null
        // when that form is null.
        dataInRemote.searchable = dataInRemote.toUserRemarkOrNull()?.searchable
        localUpdateMetadataDbAndCacheSync(dataInRemote)

        // The key comes from the metadata passed in, not the server's copy.
        persistentDataHitSet.add(syncKey(metadata))
    }


    fun localUpdateMetadataDbAndCacheSync(newMetadata: W6sMetadata) {
        localPutMetadataSync(newMetadata)
        // Removal matches by W6sMetadata equality; the new entry goes to the end of the cache.
        w6sMetadataList.remove(newMetadata)
        w6sMetadataList.add(newMetadata)
    }

    fun notifyMessageMetadataSync(context: Context, request: NoticeMessageMetadataRequest) {
        remoteNotifyMessageMetadataSync(context, request)
    }

    fun registerMetadataNotifyReceiveObservable(notifyOperation: String, observable: ((MetadataNotifyMessage, Boolean) -> Unit)) {
        metadataNotifyReceiveObservables.getOrPut(notifyOperation) { arrayListOf() }.add(observable)
        // The operation is also registered with MetadataNotifyMessage each time a listener is
        // added.
        MetadataNotifyMessage.registerOperation(notifyOperation)
    }

    fun registerMetadataNotifyOfflineTimingObservable(notifyOperation: String, observable: (() -> Unit)) {
        metadataNotifyOfflineTimingObservables.getOrPut(notifyOperation) { arrayListOf() }.add(observable)
    }

    fun receiveMetadataNotifyMessage(message: MetadataNotifyMessage, online: Boolean) {
        // Messages with an operation nobody registered are dropped.
        metadataNotifyReceiveObservables[message.operation]?.forEach { it.invoke(message, online) }
    }

    fun onOfflineMessagesFinish() {
        // Calls every offline listener of every operation, with no filtering by operation.
        metadataNotifyOfflineTimingObservables.values.flatten().forEach { it.invoke() }
    }


}
