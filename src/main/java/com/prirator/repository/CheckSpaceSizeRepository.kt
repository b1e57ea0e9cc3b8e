package com.prirator.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.VolumeListResp
import com.prirator.exception.DocError
import com.prirator.model.Volume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The space that each volume of an organisation takes, for the doc settings' space check. */
class CheckSpaceSizeRepository(private val request: DocCommonReq) : BaseRepository() {

    private val volumes = MutableLiveData<ArrayList<Volume>?>()

    val volumeList: LiveData<ArrayList<Volume>?> get() = volumes

    /** Asks the server for the volumes of req's organisation and shows them; a refusal shows its toast. */
    suspend fun loadLocalShareSpace(req: DocCommonReq = request) {
        try {
            val resp = withContext(Dispatchers.IO) {
                val result = DocsApiService.getInstance().getVolumes(req)
                parseHttpResult(result, VolumeListResp::class.java)
                result.resultResponse as VolumeListResp
            }
            volumes.value = resp.result.volumeList
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }
}
