/*
 * Builds settings rows in code without layout files. column gives a vertical layout topped by a
 * centred title. entry and switch each append one padded, full-width row to a given parent and
 * return it, so a caller builds a column and then adds its rows. Text sizes are in sp and padding
 * is turned from dp into pixels by dp().
 */
package com.selnotro.atwork.modules.setting.component

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat

/** The rows of the settings screens, built in code: a title bar, entries and switches. */
object SettingRows {

    /**
     * The title is the column's first child; rows added later stack below it in call order.
     */
    fun column(context: Context, title: String): LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        addView(TextView(context).apply {
            text = title
            textSize = 18f
            gravity = Gravity.CENTER
            val padding = dp(context, 14)
            setPadding(padding, padding, padding, padding)
        }, matchWidth())
    }

    /** An entry that runs [onClick]; its tag is [tag]. */
    fun entry(parent: LinearLayout, tag: String, label: String, onClick: (View) -> Unit): TextView {
        val context = parent.context
        // The tag lets a caller find this row later by tag.
        val row = TextView(context).apply {
            this.tag = tag
            text = label
            textSize = 16f
            val padding = dp(context, 16)
            setPadding(padding, padding, padding, padding)
            setOnClickListener(onClick)
        }
        parent.addView(row, matchWidth())
        return row
    }

    /** A switch row; [onChange] hears the new state when the user flips it. */
    fun switch(parent: LinearLayout, tag: String, label: String, checked: Boolean, onChange: (Boolean) -> Unit): SwitchCompat {
        val context = parent.context
        val row = SwitchCompat(context).apply {
            this.tag = tag
            text = label
            textSize = 16f
            // The checked state is set before the listener is attached, so the starting value
            // never reaches onChange; only a later change does.
            isChecked = checked
            val padding = dp(context, 16)
            setPadding(padding, padding, padding, padding)
            setOnCheckedChangeListener { _, isChecked -> onChange(isChecked) }
        }
        parent.addView(row, matchWidth())
        return row
    }

    private fun matchWidth() = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    /**
     * Multiplies by the screen density and truncates; at density 1.5, 14 dp gives 21 px and 16 dp
     * gives 24 px.
     */
    private fun dp(context: Context, value: Int) = (value * context.resources.displayMetrics.density).toInt()
}
