package com.prirator.repository

import com.prirator.DocExecutors
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocRoleResp
import com.prirator.exception.DocError
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

/**
 * The login user's role and rights on each volume, asked once per volume and kept. The volume
 * menu needs them at once, so a volume not asked yet is fetched on the network thread and waited
 * for.
 */
class VolumeRolesRepository(private val executors: DocExecutors) : BaseRepository() {

    private val volumeRoles = HashMap<String, DocRoleResp.Result>()

    /** The rights on request.volumeId; no rights (acl 0) when the server cannot say. */
    fun getCurrentVolumeRole(request: DocCommonReq): DocRoleResp.Result {
        volumeRoles[request.volumeId]?.let { return it }
        val task = FutureTask {
            val result = DocsApiService.getInstance().getVolumeRole(request)
            parseHttpResult(result, DocRoleResp::class.java)
            (result.resultResponse as DocRoleResp).result
        }
        executors.networkIO().execute(task)
        return try {
            task.get(15, TimeUnit.SECONDS).also { volumeRoles[request.volumeId] = it }
        } catch (e: Exception) {
            (e.cause as? DocError)?.showCommonErrorToast()
            DocRoleResp.Result()
        }
    }
}
