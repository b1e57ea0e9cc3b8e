package com.selnotro.atwork.infrastructure.model.workbench.content

/** What tapping a workbench item does: open a url, or open an app. */
enum class WorkbenchContentEventType {
    URL,
    APP,
    NONE;

    companion object {
        @JvmStatic
        fun parse(value: String?): WorkbenchContentEventType = values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: NONE
    }
}
