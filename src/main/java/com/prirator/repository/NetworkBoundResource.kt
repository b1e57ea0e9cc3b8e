/*
 * Exposes one LiveData of Resource that starts as Loading, is filled from a local database source
 * and may be refreshed from a network call. Construction starts an IO coroutine that gets the
 * database LiveData, then on the main thread reads its first value once to ask
 * shouldFetchRemoteData whether to go to the network. A successful network reply is processed and
 * saved on IO, then a freshly loaded database LiveData becomes the source of Success values.
 * Subclasses supply the database, call, save and fetch-decision steps, while every
 * addSource/removeSource runs on Dispatchers.Main.
 */
package com.prirator.repository

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import api.ApiFailureResponse
import api.ApiResponse
import api.ApiSuccessResponse

import com.selnotro.atwork.api.sdk.net.HttpResult
import com.prirator.Resource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 先将状态置为loading
 * 加载数据库数据，根据数据库数据判断是否需要获取网络数据
 * 网络数据加载成功后，更新数据库数据，再重新获取数据库的数据
 */
abstract class NetworkBoundResource<ResultType, RequestType> @MainThread constructor() {

    /**
     * The single output that callers get from asLiveData; only its sources change over time.
     */
    private val result = MediatorLiveData<Resource<ResultType>>()

    init {
        // Set synchronously in the constructor, so observers see Loading with null data before any
        // database value arrives.
        result.value = Resource.Loading(null)
        GlobalScope.launch(Dispatchers.IO) {
            val dbSource = loadFromDb()
            withContext(Dispatchers.Main) {
                //首次收到数据库数据后，改为持续监听数据库数据，并判断是否需要获取网络数据
                result.addSource(dbSource) { data ->
                    result.removeSource(dbSource)
                    // A fresh listener on an already-filled LiveData receives its current value
                    // again, so the first database value is also published as Success.
                    result.addSource(dbSource) { newData ->
                        setValue(Resource.Success(newData))
                    }
                    // The fetch decision looks only at that first database value.
                    if (shouldFetchRemoteData(data)) {
                        GlobalScope.launch(Dispatchers.IO) {
                            loadFromRemote(dbSource)
                        }
                    }
                }
            }
        }
    }

    @MainThread
    fun setValue(value: Resource<ResultType>) {
        result.value = value
    }

    private suspend fun loadFromRemote(dataSource: LiveData<ResultType>) {
        // If createCall returns null the method ends here and result keeps showing database
        // values.
        @Suppress("UNCHECKED_CAST")
        val apiResponse = (createCall() ?: return) as LiveData<ApiResponse<RequestType>?>
        withContext(Dispatchers.Main) {
            result.addSource(apiResponse) { response ->
                when (response) {
                    is ApiSuccessResponse -> {
                        // Both the network and the old database sources are dropped, so the old
                        // listener stops publishing while the save runs.
                        result.removeSource(apiResponse)
                        result.removeSource(dataSource)
                        GlobalScope.launch(Dispatchers.IO) {
                            val requestType = processResponse(response)
                            saveCallResult(requestType)
                            // The saved data is read back through a newly loaded LiveData rather
                            // than the removed one.
                            val dataBaseLiveData = loadFromDb()
                            withContext(Dispatchers.Main) {
                                result.addSource(dataBaseLiveData) { newData ->
                                    setValue(Resource.Success(newData))
                                }
                            }
                        }

                    }
                    is ApiFailureResponse -> {
                        // The network source stays attached and result is not changed here; the
                        // status argument is always -1.
                        onFetchFail(response.errorCode, -1, response.errorMessage)
                    }
                    // A null response is ignored and the listener keeps waiting for the next
                    // emission.
                    null -> Unit
                }
            }
        }
    }

    /**
     * Returns the mediator itself, not a read-only view.
     */
    fun asLiveData(): MediatorLiveData<Resource<ResultType>> {
        return result
    }

    /**
     * By default passes response.result through unchanged to saveCallResult.
     */
    @WorkerThread
    protected open fun processResponse(response: ApiSuccessResponse<RequestType>) = response.result

    @WorkerThread
    protected abstract suspend fun saveCallResult(result: HttpResult)

    @WorkerThread
    protected abstract fun shouldFetchRemoteData(data: ResultType?): Boolean

    /**
     * Called on IO at construction and again after each successful save.
     */
    @WorkerThread
    protected abstract fun loadFromDb(): LiveData<ResultType>

    @WorkerThread
    protected abstract fun createCall(): LiveData<out ApiResponse<RequestType>?>?

    protected open fun onFetchFail(errorCode: Int, status: Int, errorMsg: String?) {

    }
}
