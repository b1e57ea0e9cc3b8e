/*
 * A small factory for the code-built form views shared by the register and organisation fragments.
 * Each helper makes one styled view and, where given, sets its tag so the view can be looked up by
 * that tag. column() stacks the views vertically at full width with 24 dp padding. mainScreen()
 * builds the intent used after a successful join or organisation creation.
 */
package com.selnotro.atwork.modules.login.fragment

import android.content.Context
import android.content.Intent
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.modules.main.activity.MainActivity

/** The views of the register and organisation forms, built in code like the password login's. */
internal object LoginForms {

    fun title(context: Context, text: String) = TextView(context).apply {
        this.text = text
        textSize = 22f
        val padding = dp(context, 24)
        setPadding(0, padding, 0, padding)
    }

    fun edit(context: Context, tag: String, hint: String, password: Boolean = false) = EditText(context).apply {
        this.tag = tag
        this.hint = hint
        setSingleLine()
        // Password fields combine TYPE_CLASS_TEXT with the password variation so the input is
        // masked; other fields are plain single-line text.
        inputType = if (password) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD else InputType.TYPE_CLASS_TEXT
    }

    fun tip(context: Context, tag: String) = TextView(context).apply {
        this.tag = tag
        setTextColor(0xFFE54545.toInt())
    }

    fun button(context: Context, tag: String, text: String) = Button(context).apply {
        this.tag = tag
        this.text = text
    }

    fun column(context: Context, vararg views: View) = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val padding = dp(context, 24)
        setPadding(padding, padding, padding, padding)
        // Each child gets its own LayoutParams, MATCH_PARENT wide and WRAP_CONTENT high.
        views.forEach { addView(it, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)) }
    }

    /** The main screen alone, as after a login. */
    fun mainScreen(context: Context): Intent =
        MainActivity.getMainActivityIntent(context, true)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

    /**
     * Converts dp to pixels, truncated, e.g. 24 dp at density 2.75 gives 66 px.
     */
    private fun dp(context: Context, value: Int) = (value * context.resources.displayMetrics.density).toInt()
}
