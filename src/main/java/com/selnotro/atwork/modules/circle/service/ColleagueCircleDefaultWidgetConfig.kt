package com.selnotro.atwork.modules.circle.service

import com.selnotro.atwork.modules.widget.model.IWidgetConfig

/**
 * The colleague circle's widget with its built-in entries: the main page and the "detail" and
 * "share" pages, as paths in the widget's release with {{placeholders}} filled in when opened.
 */
open class ColleagueCircleDefaultWidgetConfig : IWidgetConfig {

    override val widget: String = "colleague_circle"

    open val mainEntry: String = "index.html#/?orgId={{orgCode}}"

    open val multiEntries: HashMap<String, String> = hashMapOf(
        "detail" to "index.html#/detail/?userId={{userId}}&domainId={{domainId}}&orgId={{orgCode}}&accountName={{username}}",
        "share" to "index.html#/publish/share?summary={{{summary}}}&orgId={{{orgCode}}}&type={share}&icon={{{icon}}}&url={{{url}}}&forwardMode={{{forwardMode}}}"
    )
}
