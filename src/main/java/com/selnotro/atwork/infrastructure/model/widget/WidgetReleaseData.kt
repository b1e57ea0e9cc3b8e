package com.selnotro.atwork.infrastructure.model.widget

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import java.io.File

/**
 * One release of a widget (a web package the app shows): its package and its entry pages by name.
 */
class WidgetReleaseData(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("version")
    val version: String? = null,
    @SerializedName("media_id")
    val mediaId: String? = null,
    /** Entry pages by name; the main page is under "index". */
    @SerializedName("entries")
    val entries: Map<String, String>? = null,
    @SerializedName("disabled")
    val disabled: Boolean = false,
    @SerializedName("create_time")
    val createTime: Long = 0L,
) {

    /** The page for an entry (the main page when entry is null); null when the release has none. */
    fun getEntryValue(entry: String?): String? = entries?.get(entry ?: ENTRY_INDEX)

    /** Where the release's package is unpacked. */
    fun getWidgetReleaseDataPath(widgetAlias: String): String =
        File(AtWorkDirUtils.getInstance().getWidgetPathPrimary(widgetAlias), "release_$id").path + File.separator

    companion object {
        const val ENTRY_INDEX = "index"
    }
}
