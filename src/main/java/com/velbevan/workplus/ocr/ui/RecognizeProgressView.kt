/*
 * A dialog with a spinner and a cancel label. A tap on cancel sets cancelRecognize, which the code
 * running the recognition can check to drop a late result. If a listener is set, the decision
 * passes to it; if not, the dialog dismisses itself.
 */
package com.velbevan.workplus.ocr.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment

/**
 * The dialog shown while a recognition runs. Its cancel button marks the recognition cancelled
 * ([cancelRecognize]), so a late result is dropped, and tells the listener.
 */
class RecognizeProgressView : DialogFragment() {

    interface CancelCallbackListener {
        fun cancelRecognize(cancel: Boolean)
    }

    /**
     * Set only by the cancel tap and only to true, so it stays true for the life of this instance.
     */
    var cancelRecognize = false
        private set

    private var cancelCallbackListener: CancelCallbackListener? = null

    fun setCancelCallbackListener(listener: CancelCallbackListener?) {
        cancelCallbackListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(ProgressBar(context))
            addView(TextView(context).apply {
                setText(android.R.string.cancel)
                setOnClickListener {
                    cancelRecognize = true
                    // cancelRecognize returns Unit, never null, so dismiss runs only when no
                    // listener is set; with a listener, the dialog stays open until the listener
                    // acts.
                    cancelCallbackListener?.cancelRecognize(true) ?: dismiss()
                }
            })
        }
    }
}
