/*
 * Adapts an X5ReaderCallback to TbsReaderView.ReaderCallback, forwarding each onCallBackAction
 * call with its action type, args and result unchanged.
 */
package com.velbevan.workplus.file.office.x5.sdk

import com.velbevan.workplus.file.office.x5.model.X5ReaderCallback
import com.tencent.smtt.sdk.TbsReaderView

class RealX5ReaderCallbackProxy(private val x5ReaderCallback: X5ReaderCallback):
    TbsReaderView.ReaderCallback {

    override fun onCallBackAction(actionType: Int, args: Any?, result: Any?) {
        x5ReaderCallback.onCallBackAction(actionType, args, result)
    }
}
