package com.selnotro.atwork.modules.app

/** A web page screen as web plug-ins drive it. */
interface WebViewBaseListener {

    /**
     * Shows ([show] true) or removes the watermark over the page: its text, the organisation it
     * is for, colour, font size, vertical spacing, alpha (0 to 255) and an extra text.
     */
    fun setWatermark(show: Boolean, content: String, orgId: String, textColor: String, fontSize: Int, verticalPadding: Int, alpha: Int, addValue: String)
}
