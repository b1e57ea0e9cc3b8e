package com.selnotro.atwork.infrastructure.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The chat a screen (e.g. giving a red envelope) was opened from.
 */
@Parcelize
class SourceInfo(
    var mSourceType: SourceType? = null,
    var mSession: Session? = null,
) : Parcelable
