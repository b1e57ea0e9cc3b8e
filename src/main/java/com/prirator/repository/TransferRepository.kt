package com.prirator.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.ApiResponse
import com.prirator.data.DocDaoManager
import com.prirator.model.DocTransfer
import com.selnotro.atwork.api.sdk.net.HttpResult

/**
 * The transfers of one kind, read from the database: 1 uploads, 2 downloads, 0 the finished ones.
 * They live on the device only, so nothing is fetched from the server.
 */
open class TransferRepository(private val transferType: Int) {

    @JvmField
    protected val transferList: NetworkBoundResource<ArrayList<DocTransfer>, ArrayList<DocTransfer>> =
        object : NetworkBoundResource<ArrayList<DocTransfer>, ArrayList<DocTransfer>>() {
            override suspend fun saveCallResult(result: HttpResult) {
            }

            override fun shouldFetchRemoteData(data: ArrayList<DocTransfer>?): Boolean = false

            override fun loadFromDb(): LiveData<ArrayList<DocTransfer>> {
                val dao = DocDaoManager.getInstance().docTransferDao()
                return MutableLiveData(
                    when (transferType) {
                        1 -> dao.queryUploadTransferList()
                        2 -> dao.queryDownloadTransferList()
                        else -> dao.queryDoneTransferList()
                    }
                )
            }

            override fun createCall(): LiveData<ApiResponse<ArrayList<DocTransfer>>>? = null
        }

    fun getTransferList(): NetworkBoundResource<ArrayList<DocTransfer>, ArrayList<DocTransfer>> = transferList

    /**
     * True while the list is not loaded yet: callers then leave it alone.
     */
    fun checkLiveData(): Boolean = transferList.asLiveData().value?.data == null
}
