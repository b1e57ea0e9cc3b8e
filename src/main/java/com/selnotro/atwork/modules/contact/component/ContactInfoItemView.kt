package com.selnotro.atwork.modules.contact.component

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velbevan.workplus.resources.skin.R as SkinR

/**
 * One row of a contact's details: a label and its value. Mobile and email rows open the dialer or
 * the mail app when tapped.
 */
class ContactInfoItemView(context: Context) : LinearLayout(context) {

    val tvInfoName = TextView(context)
    val tvInfoValue = TextView(context)

    init {
        orientation = HORIZONTAL
        addView(tvInfoName, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(tvInfoValue, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        tvInfoValue.setPadding(24, 0, 0, 0)
    }

    fun setInfoData(name: String?, value: String?) {
        tvInfoName.text = name ?: ""
        tvInfoValue.text = value ?: ""
    }

    /** The value in the plain text colour (not a link). */
    fun revertTvInfoValueUI() {
        tvInfoValue.setTextColor(ContextCompat.getColor(context, SkinR.color.skin_primary_text))
        setOnClickListener(null)
        isClickable = false
    }

    /** The value as a link that writes a mail to email. */
    fun registerEmailListenerRefreshUI(email: String) {
        linkTo(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")))
    }

    /** The value as a link that dials mobile. */
    fun registerMobileListenerAndRefreshUI(mobile: String) {
        linkTo(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$mobile")))
    }

    private fun linkTo(intent: Intent) {
        tvInfoValue.setTextColor(ContextCompat.getColor(context, SkinR.color.skin_secondary))
        setOnClickListener {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            runCatching { context.startActivity(intent) }
        }
    }
}
