/*
 * Runs the pin-list query off the main thread and reports the result through a listener. An
 * AsyncTask on a shared pool calls PinSyncNetService.queryPins in doInBackground. onPostExecute
 * runs on the main thread: it turns a successful result into a list of records, and any other
 * outcome into a failure with a status code.
 */
package com.selnotro.atwork.api.sdk.pin

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask

import com.velbevan.threadGear.AsyncTaskThreadPool
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.pin.model.PinDataListResponse
import com.selnotro.atwork.api.sdk.pin.model.PinDataResponseItem
import com.google.gson.Gson

import java.util.ArrayList

object PinAsyncNetService {
    /**
     * The anonymous AsyncTask keeps a reference to context and listener until it finishes, and
     * this annotation silences the lint warning about that.
     */
    @SuppressLint("StaticFieldLeak")
    fun getPinList(context: Context, pinType: String, ownerId: String, beginTime: Long, skip: Int, limit: Int,
                   listener: BaseNetWorkListener<ArrayList<PinDataResponseItem>?>) {

        object : AsyncTask<Void, Void, HttpResult>() {
            override fun doInBackground(vararg params: Void?): HttpResult {
                return PinSyncNetService.queryPins(context, pinType, ownerId, beginTime, skip, limit)
            }

            override fun onPostExecute(httpResult: HttpResult?) {
                if (httpResult != null && httpResult.isRequestSuccess) {
                    // The response is parsed with a new Gson, and the listener receives only the
                    // records from its result.
                    val response = Gson().fromJson(httpResult.result, PinDataListResponse::class.java)
                    listener.onSuccess(response.result.records)

                } else {
                    // When there is no HttpResult or no response status, -1 is reported as the
                    // failure status.
                    val status = httpResult?.resultResponse?.status ?: -1
                    listener.networkFail(NetWorkFailReason(status))
                }
            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())

    }

}
