/*
 * A dialog that inflates a shared pop-up layout, puts the two given labels on its first two text
 * views and reports which one was tapped. The report goes through an optional listener that is set
 * before the dialog is shown.
 */
package com.selnotro.atwork.modules.calendar.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment

/**
 * A choice between two answers ([firstText], [secondText]) and cancel: the listener hears
 * onResult(true) for the first, onResult(false) for the second; cancel or a tap outside closes it
 * with no answer.
 */
class ChoiceOneAllDialog(private val firstText: String, private val secondText: String) : BasicUIDialogFragment() {

    interface ChoiceListener {
        fun onResult(choiceOne: Boolean)
    }

    private var choiceListener: ChoiceListener? = null

    fun setChoiceListener(listener: ChoiceListener) {
        choiceListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.component_rebuild_pop, null)
        val tvFirst = view.findViewById<TextView>(R.id.tvRebuild)
        val tvSecond = view.findViewById<TextView>(R.id.tvRebuildAll)
        tvFirst.text = firstText
        tvSecond.text = secondText
        tvFirst.setOnClickListener {
            // In both answers the dialog is dismissed before the callback runs. With no listener
            // set, a tap only closes it.
            dismiss()
            choiceListener?.onResult(true)
        }
        tvSecond.setOnClickListener {
            dismiss()
            choiceListener?.onResult(false)
        }
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        // Tapping rlItem also closes the dialog with no answer, just like cancel.
        view.findViewById<RelativeLayout>(R.id.rlItem).setOnClickListener { dismiss() }
        return view
    }
}
