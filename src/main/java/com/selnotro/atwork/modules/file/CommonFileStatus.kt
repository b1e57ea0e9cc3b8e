package com.selnotro.atwork.modules.file

/** What happened to a file a page opened. */
enum class CommonFileStatus {
    /** Its viewer was closed. */
    VIEW_CLOSE
}
