/*
 * Emits one pair of deny and allow maps for receiving images. The first cached key marked true has
 * its domain setting resolved by FilePermissionManager; with no such key, every user is allowed.
 */
package com.selnotro.atwork.modules.filePermission.manager

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<Pair<Map<String, Boolean>, Map<String, Boolean>>>.receiveImageDenyAndAllowPermissionFlow(
    userIds: ArrayList<String>,
) {

    val receiveImagePermission =
        DomainSettingsManager.getInstance().receiveImagePermission

    val iterator =
        FilePermissionManager.cacheExceptSendScopeReceiveImagePermissionMap.iterator()

    while (iterator.hasNext()) {
        val key = iterator.next().key

        // A false value counts as not configured, and so would a null lookup.
        val isConfigUser =
            FilePermissionManager.cacheExceptSendScopeReceiveImagePermissionMap[key] == true
        if (isConfigUser) {
            val setting = receiveImagePermission[key]
            val pair = FilePermissionManager.receiveImageDenyAndAllowPermission(key, setting, userIds)
            emit(pair)
            // The return means only one pair is emitted; with several true keys, the map's
            // iteration order picks the winner.
            return
        }

    }

    // 没有匹配的配置, 默认全部允许
    val denyPermissionMap = HashMap<String, Boolean>()
    val allowPermissionMap = HashMap<String, Boolean>()
    // An empty userIds list still emits a pair of empty maps.
    userIds.forEach {
        denyPermissionMap[it] = true
        allowPermissionMap[it] = true
    }

    emit(Pair(denyPermissionMap, allowPermissionMap))
}
