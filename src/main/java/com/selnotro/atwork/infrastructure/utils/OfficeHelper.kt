package com.selnotro.atwork.infrastructure.utils

object OfficeHelper {

    private val OFFICE_EXTENSIONS = setOf("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt")

    /** Whether the file is an office document (Word, Excel, PowerPoint, PDF, text). */
    @JvmStatic
    fun isOfficeSupportType(path: String?): Boolean =
        path?.substringAfterLast('.', "")?.lowercase() in OFFICE_EXTENSIONS
}
