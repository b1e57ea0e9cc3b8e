package com.w6s.inter

/** Hears what was written on the handwriting panel, or that it was closed without writing. */
interface OnPenalResultCallback {
    fun onResult(resultStr: String)

    fun onCancel()
}
