package com.velbevan.workplus.module.file_share

import android.os.Parcelable
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox
import kotlinx.parcelize.Parcelize

/** What to share by link: a file (type "file_id", fileId) of a user, discussion or organisation. */
@Parcelize
class FileShareAction(
    var domainId: String? = null,
    var opsId: String? = null,
    var type: String? = null,
    var sourceType: Dropbox.SourceType? = null,
    var fileId: String? = null,
) : Parcelable
