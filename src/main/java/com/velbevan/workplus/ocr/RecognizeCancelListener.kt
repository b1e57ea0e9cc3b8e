/*
 * Links the progress view's cancel callback to the request. On a cancel signal it closes the view
 * and cancels the RecognitionRequestTask, allowing it to be interrupted if already running, unless
 * it is already cancelled.
 */
package com.velbevan.workplus.ocr

import com.velbevan.workplus.ocr.ui.RecognizeProgressView

class RecognizeCancelListener(private val textRecognizeProgressView: RecognizeProgressView,
                              private val requestTask: RecognitionRequestTask): RecognizeProgressView.CancelCallbackListener {
    override fun cancelRecognize(cancel: Boolean) {
        if(cancel) {
            textRecognizeProgressView.dismiss()
            if(!requestTask.isCancelled) {
                requestTask.cancel(true)
            }
        }
    }

}
