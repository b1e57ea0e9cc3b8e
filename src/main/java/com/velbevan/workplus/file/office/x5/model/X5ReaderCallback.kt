package com.velbevan.workplus.file.office.x5.model

/** What the X5 reader reports: an action type with its arguments and result. */
interface X5ReaderCallback {
    fun onCallBackAction(actionType: Int, args: Any?, result: Any?)
}
