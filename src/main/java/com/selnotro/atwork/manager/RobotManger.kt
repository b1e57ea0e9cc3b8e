package com.selnotro.atwork.manager

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import com.selnotro.atwork.api.sdk.robot.RobotAsyncNetService
import com.selnotro.atwork.api.sdk.robot.RobotSyncNetService
import com.selnotro.atwork.api.sdk.robot.response.GetInstructResponse
import com.velbevan.db.service.repository.RobotRepository
import com.velbevan.threadGear.AsyncTaskThreadPool

/** Keeps the voice assistant's instructions: fetches them from the server into the local table. */
class RobotManger {

    companion object {
        val sInstance = RobotManger()
    }

    /**
     * Fetches a page of instructions ([skip], [limit]) and stores them; the listener hears on the
     * main thread whether both worked.
     */
    @SuppressLint("StaticFieldLeak")
    fun queryInstruct(context: Context, skip: Int, limit: Int, listener: RobotAsyncNetService.OnSqlListener?) {
        val appContext = context.applicationContext
        object : AsyncTask<Void, Void, Boolean>() {
            override fun doInBackground(vararg params: Void?): Boolean = queryInstructSync(appContext, skip, limit)

            override fun onPostExecute(success: Boolean) {
                listener?.onCallback(success)
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

    /** The work of [queryInstruct], on the calling thread. */
    fun queryInstructSync(context: Context, skip: Int, limit: Int): Boolean {
        val httpResult = RobotSyncNetService.sInstance.queryRobotInstructionsBasicInfo(context, 0, skip, limit)
        val response = httpResult.resultResponse as? GetInstructResponse
        if (!httpResult.isRequestSuccess || response == null) {
            return false
        }
        return RobotRepository.sInstance.batchInsertRobotInstruct(response.robotDataList())
    }
}
