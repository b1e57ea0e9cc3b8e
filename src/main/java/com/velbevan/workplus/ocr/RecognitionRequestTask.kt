/*
 * Sends an image to a server-side OCR service off the main thread and routes the reply to
 * TextRecognizeInterfaceManager. doInBackground reads the file at path, Base64-encodes it and
 * posts it through OcrSyncNetService. onPostExecute then runs on the main thread, closes the
 * progress view and walks the JSON from status to result to data to results. It reports a failure
 * message at the first level that is missing or marks an error, or passes the whole JSON to the
 * success handler. RecognizeCancelListener shares the progress view and can dismiss it and cancel
 * this task.
 */
package com.velbevan.workplus.ocr

import android.content.Context
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import com.velbevan.workplus.character.recognition.R
import com.velbevan.workplus.encryption.base64.Base64Util
import com.velbevan.workplus.ocr.ui.RecognizeProgressView
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.ocr.OcrSyncNetService
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.w6s.ctxApp
import org.json.JSONException
import org.json.JSONObject

class RecognitionRequestTask(private val path: String, private val textRecognizeProgressView: RecognizeProgressView, private val context: Context): AsyncTask<Void, Void, HttpResult?>() {

    override fun doInBackground(vararg params: Void?): HttpResult? {
        val encodeImg = Base64Util.encode(FileUtil.readFile(path))

        return try {
            val httpResult = OcrSyncNetService().postOrcSyncV2(ctxApp, "AI_Ocr_Bank",
                "common_character_recognize", "direct", encodeImg)
            httpResult
        } catch (e: Exception) {
            e.printStackTrace()
            // doInBackground runs on a worker thread, so the view is dismissed through the main
            // looper; the null returned next sends onPostExecute to its else branch.
            Handler(Looper.getMainLooper()).post { textRecognizeProgressView.dismiss() }
            null
        }
    }

    override fun onPostExecute(httpResult: HttpResult?) {
        super.onPostExecute(httpResult)
        // A null result and a result that is not a network success both fall through to the else
        // branch, which only closes the view.
        if(httpResult?.isNetSuccess == true) {
            textRecognizeProgressView.dismiss()
            try {
                val jsonObj = JSONObject(httpResult.result)
                // A status equal to this code counts as a server-side failure, and its message is
                // shown as given.
                if (jsonObj.optString("status") == "100000") {
                    TextRecognizeInterfaceManager.handleFailureResult(jsonObj.optString("message"))
                    return
                }
                val resultJsonObj = jsonObj.optJSONObject("result")
                // A reply without a result object is reported as a timeout.
                if(resultJsonObj == null) {
                    // 超时
                    TextRecognizeInterfaceManager.handleFailureResult(ctxApp.resources.getString(R.string.text_recognition_timeout))
                    return
                }
                val dataJsonObj = resultJsonObj.optJSONObject("data")
                if(dataJsonObj == null) {
                    val error = resultJsonObj.optString("error")
                    // An error containing either phrase becomes the localized timeout text; any
                    // other error string, even an empty one, is passed on unchanged.
                    if(error.contains("Read timed out") || error.contains("timeout")) {
                        // 超时
                        TextRecognizeInterfaceManager.handleFailureResult(ctxApp.resources.getString(R.string.text_recognition_timeout))
                        return
                    } else {
                        // 其他错误
                        TextRecognizeInterfaceManager.handleFailureResult(error)
                        return
                    }
                }
                val resultsArray = dataJsonObj.optJSONArray("results")
                if(resultsArray != null && resultsArray.length() > 0) {
                    // The whole reply, not just the results array, goes to
                    // generateTextRecognitionData.
                    TextRecognizeInterfaceManager.handlerSuccessResult(context, path,
                        TextRecognizeInterfaceManager.generateTextRecognitionData(jsonObj.toString()))
                } else {
                    // 无结果
                    TextRecognizeInterfaceManager.handleFailureResult(ctxApp.resources.getString(R.string.text_recognition_no_result))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                textRecognizeProgressView.dismiss()
            }
        } else {
            textRecognizeProgressView.dismiss()
        }

    }
}
